package prism.framework;

import prism.error.PrismException;
import prism.framework.index.SourceElement;
import prism.pattern.PrismPattern;

/**
 * A filter: one include and one exclude pattern tested on the elements of a target.
 */
public abstract class PrismMask implements Mergable {
	private PrismPattern includes_;
	private PrismPattern excludes_;
	private boolean negated_ = false;

	public void includes(PrismPattern p) {
		includes_ = p;
	}

	public void excludes(PrismPattern p) {
		excludes_ = p;
	}

	public PrismPattern getIncludes() {
		return includes_;
	}

	public PrismPattern getExcludes() {
		return excludes_;
	}

	public void setNegated(boolean negated) {
		negated_ = negated;
	}

	public boolean isNegated() {
		return negated_;
	}

	public boolean isMaskedOut(Object target) {
		return maskedOut(target) != negated_;
	}

	/**
	 * Masked out when an include pattern is set and no element matches it, or an exclude pattern
	 * is set and one does. A target with no element at the mask's level cannot be judged by an
	 * include pattern: that is an error, which the callers catch.
	 */
	protected boolean maskedOut(Object target) {
		Object[] es = getElements(target);
		// a mask without elements of its own tests the target itself
		if (es == null)
			es = new Object[] {target};
		if (includes_ != null) {
			if (es.length == 0)
				throw new PrismException("No element at scope " + getScope() + " in " + target);
			boolean found = false;
			for (int i = 0; i < es.length && !found; i++)
				found = matched(es[i], includes_);
			if (!found)
				return true;
		}
		if (excludes_ != null) {
			for (int i = 0; i < es.length; i++)
				if (matched(es[i], excludes_))
					return true;
		}
		return false;
	}

	protected abstract boolean matched(Object target, PrismPattern pattern);

	public abstract SourceElement[] getElements(Object target);

	public abstract int getScope();
}
