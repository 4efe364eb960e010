package prism.framework.footprint;

import java.io.Serializable;

import prism.framework.index.SourceElement;

/**
 * Base class of prism footprints.
 */
public abstract class PrismFootprint implements Serializable {

	private SourceElement mScope;

	private Object mFootprint;

	/**
	 * Position in file, -1 if not set.
	 */
	private int start_ = -1, end_ = -1;

	public int getStartPosition() {
		return start_;
	}

	public int getEndPosition() {
		return end_;
	}

	/**
	 * The footprint starts null; it is set only through setFootprint.
	 */
	public PrismFootprint(SourceElement scope, int start, int end) {
		mScope = scope;
		start_ = start;
		end_ = end;
	}

	/**
	 * Return the scope.
	 */
	public SourceElement getScope() {
		return mScope;
	}

	/**
	 * Set the scope.
	 */
	public void setScope(SourceElement scope) {
		mScope = scope;
	}

	/**
	 * Return what is in the footprint.
	 */
	public Object getFootprint() {
		return mFootprint;
	}

	/**
	 * Set what is in the footprint.
	 */
	public void setFootprint(Object footprint) {
		mFootprint = footprint;
	}

	/**
	 * @param p
	 */
	public void setStartPosition(int p) {
		start_ = p;
	}

	/**
	 * @param p
	 */
	public void setEndPosition(int p) {
		end_ = p;
	}

	/**
	 * Stores additional information as a string, such as an operator or a type.
	 * @param o
	 */
	public void setAuxilary(Object o) {
		// Only the text form is kept; a null argument throws NullPointerException.
		auxilary_ = o.toString();
	}

	public Object getAuxilary() {
		return auxilary_;
	}

	private String auxilary_;

	public abstract String toString();

	/**
	 * Takes a PrismFootprint rather than Object, so hash-based collections still compare by
	 * identity; FootprintSet removes duplicates by hashString.
	 */
	public abstract boolean equals(PrismFootprint fp);

	public abstract String hashString();

}
