// A field or a method parameter of the index.
package prism.framework.index;

import prism.framework.Util;

/**
 * A variable: printed "type class.name"; its scope is its class (a parameter's, its method).
 */
public class Variable extends SourceElement {
	private String mName, mType;

	public void setVarName(String name) {
		mName = name;
	}

	public void setVarType(String type) {
		mType = type;
	}

	public String getVarName() {
		return mName;
	}

	public String getVarType() {
		return mType;
	}

	public String fullName() {
		SourceElement c = Util.getScopeAtLevel(getScope(), 2);
		return mType + " " + (c == null ? "" : c.fullName() + ".") + mName;
	}

	public String toString() {
		return fullName();
	}

	public boolean isSameAs(SourceElement d) {
		return d instanceof Variable && d.toString().equals(toString());
	}
}
