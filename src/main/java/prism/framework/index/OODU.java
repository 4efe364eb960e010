// An object-oriented unit of the index.
package prism.framework.index;

import java.util.Vector;

import prism.framework.footprint.AbsLocation;

/**
 * A class or interface: fields, super types and sub types.
 */
public abstract class OODU extends DU {
	Vector mVars = new Vector();
	Vector mParents = new Vector();
	Vector mChildren = new Vector();

	public Vector getClassVars() {
		return mVars;
	}

	/**
	 * New locations of the references to the field v made in this class, or null.
	 */
	public Vector getUsage(Variable v) {
		Vector u = new Vector();
		for (int i = 0; i < mMethods.size(); i++) {
			SentMessage[] r = ((JMethod) mMethods.get(i)).getFieldRefs();
			for (int j = 0; j < r.length; j++) {
				if (r[j].getMsgName().equals(v.getVarName()) && r[j].getReceiverName().equals(v.getScope().fullName())) {
					AbsLocation l = (AbsLocation) r[j].getLocation();
					u.add(new AbsLocation(l.getScope(), l.getStartPosition(), l.getEndPosition()));
				}
			}
		}
		return u.isEmpty() ? null : u;
	}

	public Method[] getFieldReference() {
		Vector v = new Vector();
		for (int i = 0; i < mMethods.size(); i++)
			if (!((JMethod) mMethods.get(i)).mFieldRefs.isEmpty())
				v.add(mMethods.get(i));
		return (Method[]) v.toArray(new Method[0]);
	}

	public DU[] getChildren() {
		return (DU[]) mChildren.toArray(new DU[0]);
	}

	public DU[] getParents() {
		return (DU[]) mParents.toArray(new DU[0]);
	}
}
