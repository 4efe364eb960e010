// The world: every component of the index.
package prism.framework.index;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import prism.framework.DUIterator;
import prism.framework.DUSequentialIterator;

/**
 * The loaded components. Links the classes of all components to their super types, which are
 * source classes or ForeignDUs kept here.
 */
public class PrismWorld implements INameSpace {
	private Vector mSpaces = new Vector();
	private SingleNameSpace mCurrent;
	private Hashtable mClasses = new Hashtable();
	private Hashtable mForeign = new Hashtable();
	private DU[] mDUs = new DU[0];

	/**
	 * Loads one component per immediate sub-directory of path; the classes of every component
	 * resolve in each.
	 */
	public void init(String path) {
		File[] fs = new File(path).listFiles(File::isDirectory);
		Arrays.sort(fs);
		String[] dirs = new String[fs.length];
		for (int i = 0; i < fs.length; i++)
			dirs[i] = fs[i].getPath();
		for (int i = 0; i < fs.length; i++)
			storeSpace(SingleNameSpace.initialize(dirs[i], dirs));
	}

	public void storeSpace(SingleNameSpace space) {
		mSpaces.add(space);
		link();
	}

	public void setCurrentSpace(SingleNameSpace space) {
		mCurrent = space;
	}

	public SingleNameSpace[] getAllSpaces() {
		return (SingleNameSpace[]) mSpaces.toArray(new SingleNameSpace[0]);
	}

	public int getSize() {
		return mDUs.length;
	}

	public DU lookUp(String name) {
		DU d = (DU) mClasses.get(name);
		return d != null ? d : (DU) mForeign.get(name);
	}

	public DUIterator getIterator() {
		return new DUSequentialIterator(this, mDUs);
	}

	/**
	 * Replaces each super type by the class or ForeignDU of its name and fills the sub types;
	 * receivers not in the sources become ForeignDUs too.
	 */
	private void link() {
		Vector all = new Vector();
		mClasses.clear();
		for (int i = 0; i < mSpaces.size(); i++) {
			DU[] dus = ((SingleNameSpace) mSpaces.get(i)).mDUs;
			for (int j = 0; j < dus.length; j++) {
				mClasses.put(dus[j].fullName(), dus[j]);
				all.add(dus[j]);
				((OODU) dus[j]).mChildren.clear();
			}
		}
		mDUs = (DU[]) all.toArray(new DU[0]);
		for (Object f : mForeign.values())
			((OODU) f).mChildren.clear();
		for (int i = 0; i < mDUs.length; i++) {
			OODU d = (OODU) mDUs[i];
			for (int j = 0; j < d.mParents.size(); j++) {
				OODU p = type(d.mParents.get(j).toString());
				d.mParents.set(j, p);
				p.mChildren.add(d);
			}
			for (int j = 0; j < d.mMethods.size(); j++) {
				JMethod m = (JMethod) d.mMethods.get(j);
				Vector v = new Vector(m.mMessages);
				v.addAll(m.mFieldRefs);
				for (int k = 0; k < v.size(); k++)
					type(((SentMessage) v.get(k)).getReceiverName());
			}
		}
	}

	private OODU type(String name) {
		OODU d = (OODU) lookUp(name);
		if (d == null)
			mForeign.put(name, d = new ForeignDU(name));
		return d;
	}
}
