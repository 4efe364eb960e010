/*
 * Matches a control block whose kind equals the given kind and whose condition satisfies a nested
 * pattern.
 */
package prism.pattern;

import prism.error.PrismException;
import prism.framework.index.ControlBlock;

public class CBPattern extends PrismPattern {
	private int kind_;

	private PrismPattern condition_;

	public CBPattern(int kind, PrismPattern cond) {
		kind_ = kind;
		condition_ = cond;
	}

	protected boolean matched(Object target) {
		if (!(target instanceof ControlBlock))
			throw new PrismException("Can't handle target of type :" + target.getClass().toString());
		ControlBlock cb = (ControlBlock) target;
		// A block with a Void condition never matches, so condition_ is never asked to handle that
		// value.
		if(cb.getCondition() instanceof prism.framework.index.Void)
			return false;
		if (cb.getKind() == kind_ && condition_.matches(cb.getCondition()))
			return true;
		else
			return false;

	}

	public int hashCode() {
		String s = new StringBuffer().append(kind_).append(condition_.hashCode()).toString();
		return s.hashCode();
	}
}
