// A method of the index.
package prism.framework.index;

import java.util.Vector;

/**
 * A method or constructor ("einit") of a class. Printed "returnType class.name(t1,t2)".
 */
public abstract class Method extends SourceElement {
	public String mName;
	protected String mReturnType;
	/**
	 * Holds Variables; getArgTypes reads their types, so each entry must be a Variable.
	 */
	protected Vector mParameters = new Vector();
	/**
	 * Calls sent from the body, added by the builder in visit order.
	 */
	Vector mMessages = new Vector();

	public int getParaNum() {
		return mParameters.size();
	}

	public String[] getArgTypes() {
		String[] s = new String[mParameters.size()];
		for (int i = 0; i < s.length; i++)
			s[i] = ((Variable) mParameters.get(i)).getVarType();
		return s;
	}

	public SentMessage[] getSentMessages() {
		return (SentMessage[]) mMessages.toArray(new SentMessage[0]);
	}

	public String getReturnType() {
		return mReturnType;
	}

	public Vector getParameters() {
		return mParameters;
	}

	public abstract DU getParent();

	public String fullName() {
		// For example void a.B.run(int,java.lang.String); isSameAs compares this printed form, so
		// two methods with the same signature in the same class count as the same.
		return mReturnType + " " + getParent().fullName() + "." + mName + "(" + String.join(",", getArgTypes()) + ")";
	}

	public String toString() {
		return fullName();
	}

	public boolean isSameAs(SourceElement d) {
		return d instanceof Method && d.toString().equals(toString());
	}
}
