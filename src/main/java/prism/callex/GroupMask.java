/*
 * Masks namespaces by matching their full name against a regular-expression pattern. It handles
 * only REPattern patterns and SingleNameSpace targets; any other pattern or target raises a
 * PrismException. getElements supplies the level-0 scopes of an element as the targets that the
 * mask checks.
 */
package prism.callex;

import prism.error.PrismException;
import prism.framework.Mergable;
import prism.framework.PrismMask;
import prism.framework.Scope;
import prism.framework.Util;
import prism.framework.index.SingleNameSpace;
import prism.framework.index.SourceElement;
import prism.pattern.PrismPattern;
import prism.pattern.REPattern;

/**
 * A mask matching the full names of namespaces against a regular
 * expression pattern.
 */
public class GroupMask extends PrismMask {
	protected boolean matched(Object target, PrismPattern pattern) throws PrismException {
		// The type check comes first, so a non-RE pattern fails even for a target that would
		// otherwise be handled.
		if (!(pattern instanceof REPattern))
			throw new PrismException("Group mask cannot handle non-RE patterns. Given "+pattern.getClass().toString());
		REPattern patt = (REPattern)pattern;
        if (target instanceof SingleNameSpace) {
            String targ = ((SourceElement)target).fullName();
            return (patt.matches(targ));
        }
        // Targets that are not SingleNameSpace raise an exception instead of simply not matching.
        throw new PrismException("Don't handle");
	}


	public boolean isMergable() {
		return false;
	}

	public Mergable merge(Mergable m, int t) {
        return null;
    }

    public SourceElement[] getElements(Object o) {
        return Util.getAllScopesofLevel((SourceElement)o, 0);
    }

    public int getScope() {
        return Scope.ajc$interMethod$prism_framework_Scope$prism_callex_GroupMask$getScope(this);
    }
}
