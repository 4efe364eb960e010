package prism.framework.index;

import java.io.Serializable;

import prism.framework.footprint.PrismFootprint;

/**
 * Abstract class to represent source code elements.
 */
public abstract class SourceElement implements Serializable {
	/** Unique name for this element. This is dependent on subclass
	 * implementation.
	 * @return full name
	 */
	public abstract String fullName();
	/** Comparison between two elements
	 * @param d
	 * @return
	 */
	public abstract boolean isSameAs(SourceElement d);

	/**
	 * Enclosing element of this one.
	 */
	private SourceElement scope_;
	
	/**
	 * Location of this element in the source.
	 */
	private PrismFootprint location_;

	/**
	 * @return the enclosing element
	 */
	public SourceElement getScope() {
		// Null when the element has no enclosing element; nothing here sets a default.
		return scope_;
	}

	/**
	 * @param el
	 *            the enclosing element to set
	 */
	public void setScope(SourceElement el) {
		// Replaces any earlier enclosing element without checking it.
		scope_ = el;
	}

	public PrismFootprint getLocation() {
		return location_;
	}
	
	/**
	 * Stores the location information of this element.
	 * @param l
	 */
	public void setLocation(PrismFootprint l) {
		// Stored as given, so null clears the location.
		location_ = l;
	}

}
