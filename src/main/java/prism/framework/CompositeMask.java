/*
 * Combines two masks by a relationship code: a target is masked out when either side masks it (2),
 * both do (3), or exactly one does (4), and negation flips the outcome. It also reports whether
 * any nested leaf is an REMask.
 */
package prism.framework;

import prism.callex.REMask;
import prism.callex.TypeMask;
import prism.pattern.PrismPattern;

/*
 * filters out source elements. If the target matches the Fingerprint pattern,
 * then return true
 */

public class CompositeMask extends PrismMask implements IRelationship
{
	private int relationship_;
	private PrismMask left_;
	private PrismMask right_;
	
	public CompositeMask (PrismMask left, PrismMask right, int relation)
	{
		left_ = left;
		right_ = right;
		relationship_ = relation;
	}
	
	/**
	 * Recurses through nested composites, so a single REMask anywhere in the tree makes the whole
	 * tree need lexical analysis.
	 */
	public boolean requireLexicalAnalysis()
	{
		boolean left = false;
		boolean right = false;
		if(left_ instanceof CompositeMask)
			left = ((CompositeMask)left_).requireLexicalAnalysis();
		else
			left = isLexical(left_);
		if(right_ instanceof CompositeMask)
			right = ((CompositeMask)right_).requireLexicalAnalysis();
		else
			right = isLexical(right_);
	
		if(left || right)
			return true;
		return false;
	}
	private boolean isLexical (PrismMask mask)
	{
		if(mask instanceof REMask)
			return true;	
		return false;
	}
	/**
	 * Puts a TypeMask on the left when only the right side is one; when both or neither are, the
	 * order stays.
	 */
	private void adjustPrecedence()
	{
		if(right_ instanceof TypeMask && !(left_ instanceof TypeMask))
		{
			PrismMask temp = null;
			temp = right_;
			right_ = left_;
			left_ = temp;
		}
	}
	public boolean isMaskedOut(Object target)
	{
		boolean b = left_.isMaskedOut(target);
		b = right_.isMaskedOut(target);
		boolean ret = false;
		switch(relationship_)
		{
			case 2:
			{
				ret = left_.isMaskedOut(target) || right_.isMaskedOut(target);
				break;
			}
			case 3:
			{
				ret = left_.isMaskedOut(target) && right_.isMaskedOut(target);
				break;
			}
			case 4:
			{
				ret = left_.isMaskedOut(target) != right_.isMaskedOut(target);
				break;
			}
			// Any other code masks nothing before negation, so a negated mask with an unknown code
			// masks every target out.
			default:
				ret = false;
				break;
		}
		if(this.isNegated()) 
			return (ret == false);
		return (ret == true);
	}

	public boolean isMergable()
	{
		return false;
	}
	
	public Mergable merge(Mergable mergable,int condition)
	{
		return null;
	}

	protected boolean matched(Object target, PrismPattern pattern) {
		return false;
	}
	
	public PrismMask getLeft()
	{
		return left_;
	}
	public PrismMask getRight()
	{
		return right_;
	}

	@Override
	public prism.framework.index.SourceElement[] getElements(Object target) {
		prism.framework.index.SourceElement[] es = new prism.framework.index.SourceElement[1];
		// The target must be a SourceElement, or the cast throws ClassCastException; it is
		// returned as the only element.
		es[0] = (prism.framework.index.SourceElement) target;
		return es;
	}

	public int getScope()
	{
		return Scope.ajc$interMethod$prism_framework_Scope$prism_framework_CompositeMask$getScope(this);
	}
}
