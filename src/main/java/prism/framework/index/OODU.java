// An object-oriented unit of the index.
package prism.framework.index;

import java.util.LinkedHashMap;
import java.util.Vector;

import prism.Prism;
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

	/**
	 * One entry per field that this class references: named, typed and held (its class from the
	 * current world) as that field; its field references are this class's references to it.
	 */
	public Method[] getFieldReference() {
		LinkedHashMap t = new LinkedHashMap();
		for (int i = 0; i < mMethods.size(); i++) {
			SentMessage[] r = ((JMethod) mMethods.get(i)).getFieldRefs();
			for (int j = 0; j < r.length; j++) {
				JMethod f = (JMethod) t.get(r[j].fullName());
				if (f == null) {
					t.put(r[j].fullName(), f = new JMethod());
					f.mName = r[j].getMsgName();
					f.setReturnType(r[j].getReturnType());
					f.mParent = Prism.getInstance().getCurrentWorld().lookUp(r[j].getReceiverName());
					f.setScope(f.mParent);
				}
				f.mFieldRefs.add(r[j]);
			}
		}
		return (Method[]) t.values().toArray(new Method[0]);
	}

	public DU[] getChildren() {
		return (DU[]) mChildren.toArray(new DU[0]);
	}

	public DU[] getParents() {
		return (DU[]) mParents.toArray(new DU[0]);
	}
}
