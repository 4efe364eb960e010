// Base of the statement blocks of the index.
package prism.framework.index;

/**
 * A block of statements inside a method.
 */
public abstract class Block extends SourceElement {
	public String toString() {
		return fullName();
	}

	public boolean isSameAs(SourceElement d) {
		return d != null && d.getClass() == getClass() && d.toString().equals(toString());
	}
}
