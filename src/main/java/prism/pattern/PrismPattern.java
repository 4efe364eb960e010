package prism.pattern;

/**
 * Base of all patterns: matches(o) is matched(o), inverted while negated.
 */
public abstract class PrismPattern {
	private boolean negated_ = false;

	public void negate() {
		negated_ = !negated_;
	}

	public boolean matches(Object target) {
		return matched(target) != negated_;
	}

	protected abstract boolean matched(Object target);
}
