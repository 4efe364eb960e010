// A call or a field reference of the index.
package prism.framework.index;

import java.util.Arrays;
import java.util.Vector;

import prism.framework.Util;

/**
 * A message sent from a method: a call, or with isFieldRef_ a field reference. Printed
 * "returnType receiver.name(t1,t2)", a field reference "type class.name".
 */
public class SentMessage extends SourceElement implements Cloneable {
	public boolean isFieldRef_;
	private String mName, mReceiver, mReturn;
	private Vector mArgs = new Vector();

	public void setArgType(String type) {
		mArgs.add(type);
	}

	public void setMsgName(String name) {
		mName = name;
	}

	public void setReceiverName(String name) {
		mReceiver = name;
	}

	public void setReturnType(String type) {
		mReturn = type;
	}

	public String getReceiverName() {
		return mReceiver;
	}

	public String getMsgName() {
		return mName;
	}

	public String getReturnType() {
		return mReturn;
	}

	public String[] getVarTypes() {
		return (String[]) mArgs.toArray(new String[0]);
	}

	public Method getDeclaration() {
		return Util.getDeclaration(this);
	}

	/**
	 * The declaration and the same method (name and argument types) in every sub type of its
	 * class; null without a declaration.
	 */
	public Vector getPossibleDefinitions(int index) {
		Method d = getDeclaration();
		if (d == null)
			return null;
		Vector v = new Vector();
		v.add(d);
		Vector subs = Util.getAllSubTypes((OODU) d.getParent());
		for (int i = 0; subs != null && i < subs.size(); i++) {
			Method[] ms = ((DU) subs.get(i)).getMethods();
			for (int j = 0; j < ms.length; j++)
				if (ms[j].mName.equals(d.mName) && Arrays.equals(ms[j].getArgTypes(), d.getArgTypes()))
					v.add(ms[j]);
		}
		return v;
	}

	public SentMessage getCopy() {
		try {
			SentMessage m = (SentMessage) clone();
			m.mArgs = new Vector(mArgs);
			return m;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A missing return type prints as "*", as in an InvocationPattern; a field reference prints as
	 * its field, with no parentheses.
	 */
	public String fullName() {
		return (mReturn == null ? "*" : mReturn) + " " + mReceiver + "." + mName + (isFieldRef_ ? "" : "(" + String.join(",", mArgs) + ")");
	}

	public String toString() {
		return fullName();
	}

	public boolean isSameAs(SourceElement d) {
		return d instanceof SentMessage && d.toString().equals(toString());
	}
}
