// The condition of a control block that holds no call and no field reference.
package prism.framework.index;

/**
 * Null element standing for a missing block condition; prints as "void".
 */
public class Void extends SourceElement {
	public String fullName() {
		return "void";
	}

	public String toString() {
		return fullName();
	}

	public boolean isSameAs(SourceElement d) {
		return d instanceof Void;
	}
}
