/*
 * Masks control blocks by their kind and by the source element that forms the block's condition.
 * The constructor copies the parent mask's include and exclude patterns. matched asks each level-2
 * scope around the target for the block's condition, stopping at the first scope that has one. It
 * then requires the block's kind to equal kind_ and tests the condition against the include
 * pattern, or against the exclude pattern when no include pattern is set.
 */
package prism.callex;

import prism.error.PrismException;
import prism.framework.Mergable;
import prism.framework.PrismMask;
import prism.framework.Scope;
import prism.framework.Util;
import prism.framework.index.ControlBlock;
import prism.framework.index.DU;
import prism.framework.index.SourceElement;
import prism.pattern.PrismPattern;

/**
 * A mask on Control Blocks, matched by block kind and block condition.
 */
public class CBMask extends PrismMask {
	private int kind_;
	public CBMask(int kind, PrismMask parent) {
			this.includes(parent.getIncludes());
			this.excludes(parent.getExcludes());
            kind_ = kind;
	}

	protected boolean matched(Object target, PrismPattern pattern) throws PrismException {
        SourceElement scopes[] = Util.getAllScopesofLevel((SourceElement)target, 2);
		PrismPattern p = getIncludes() == null? getExcludes() : getIncludes();
		SourceElement src = null;
        for (int i = 0; i < scopes.length; i++) {
            src = ((DU)scopes[i]).getCBCondition((ControlBlock)target);
            if (src != null) break;
        }
        // A block with no condition in any of its scopes raises a PrismException instead of
        // returning false, and this check comes before the kind check.
        if (src == null)
            throw new PrismException ("No condition on block "+target.toString());

        if (kind_ != ((ControlBlock)target).getKind())
            return false;
		return (p.matches(src));
	}

    public void setKind(int kind) {
         kind_ = kind;
     }

    public boolean isMergable() {
        return false;
    }
    public Mergable merge(Mergable m, int t) 
		{
            return null;
        }

    public SourceElement[] getElements(Object o) {
        SourceElement se = (SourceElement)o;
        return Util.getAllScopesofLevel(se, 14);
    }

    public int getScope() {
        return Scope.ajc$interMethod$prism_framework_Scope$prism_callex_CBMask$getScope(this);
    }
}
