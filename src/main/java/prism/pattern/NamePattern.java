// NamePattern: a type-name pattern (see InvocationPattern.matchTypename).
package prism.pattern;

import prism.framework.index.SourceElement;

/**
 * Matches a type name, or an element's full name; prints as its text.
 */
public class NamePattern extends PrismPattern {
	private String name_;

	public NamePattern(String name) {
		name_ = name;
	}

	protected boolean matched(Object target) {
		String s = (target instanceof SourceElement) ? ((SourceElement) target).fullName() : target.toString();
		return InvocationPattern.matchTypename(name_, s);
	}

	public String toString() {
		return name_;
	}
}
