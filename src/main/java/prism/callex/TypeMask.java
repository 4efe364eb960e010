package prism.callex;

import prism.error.PrismException;
import prism.framework.Mergable;
import prism.framework.PrismMask;
import prism.framework.Scope;
import prism.framework.Util;
import prism.framework.index.DU;
import prism.framework.index.INameSpace;
import prism.framework.index.JMethod;
import prism.framework.index.SourceElement;
import prism.pattern.ArrayPattern;
import prism.pattern.InvocationPattern;
import prism.pattern.PrismPattern;

/**
  * TypeMask excludes calls from classes that do not match the mask pattern provided.
  * The pattern can only be a class declaration name pattern.
  */

public class TypeMask extends PrismMask{

	/**
	 * Returns whether element lies within the mask pattern. Namespaces always match, classes and
	 * methods are checked, and anything else throws.
	 */
	public boolean matched(Object element, PrismPattern pattern)
	{
		int scope = Scope.ajc$interMethodDispatch1$prism_framework_Scope$prism_callex_TypeMask$getScope(this);
		// datum-level scopes are not handled by a type mask
		if(scope == 16 ||
		 scope == 32 ||
		 scope == 64)
		throw new PrismException("Can't handle non-type pattern in type mask");
		if(pattern instanceof ArrayPattern)
			return ((ArrayPattern)pattern).matched(element);
		// Any pattern that is neither an ArrayPattern nor an InvocationPattern fails this cast.
		InvocationPattern p = (InvocationPattern)pattern;
		if(element instanceof INameSpace) return true;
		if(element instanceof DU)
		{
			// A class can only be judged by a pattern with the wildcard method name. In that case
			// only the class's full name is compared.
			if(p.getMsgName().equals("__wild_method__"))
			{//if we can evaluate the class into a smaller pattern
				return p.matchTypeName(((DU)element).fullName());
			}
			else throw new PrismException("Cannot evaluate class within smaller pattern.");
		}
		if(element instanceof JMethod)
			return p.matches(element);
		else throw new PrismException("Don't handle non-type pattern in type mask");
	}

	/**
	 * Type masks are never merged, and merge always returns null.
	 */
	public boolean isMergable()
	{
		return false;
	}

	public Mergable merge(Mergable m, int kind)
	{
		return null;
	}

	/**
	 * Returns every scope under root at this mask's scope level. Any failure there is printed and
	 * rethrown as a PrismException.
	 */
	public SourceElement[] getElements(Object root)
	{
		SourceElement e = (SourceElement)root;
		try
		{
		    return Util.getAllScopesofLevel(e, Scope.ajc$interMethodDispatch1$prism_framework_Scope$prism_callex_TypeMask$getScope(this));
		}
		catch(Exception ex)
		{
		    ex.printStackTrace();
		    throw new PrismException("Non-type pattern found in type mask. This should be a compiler error");
		}
	}

	public int getScope()
	{
		return Scope.ajc$interMethod$prism_framework_Scope$prism_callex_TypeMask$getScope(this);
	}

}
