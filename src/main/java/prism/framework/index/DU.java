// A unit (class) of the index.
package prism.framework.index;

import java.util.Vector;

import prism.framework.FileCache;
import prism.framework.IFileCache;

/**
 * A unit of the index: its methods, control blocks and source file.
 */
public abstract class DU extends SourceElement {
	/**
	 * Filled lazily by loadFile; being transient, it is left out when a unit is serialized.
	 */
	public transient IFileCache mCache;
	protected String mFileName;
	Vector mMethods = new Vector();
	Vector mCBs = new Vector();

	public ControlBlock[] getCBs() {
		return (ControlBlock[]) mCBs.toArray(new ControlBlock[0]);
	}

	/**
	 * Null for a block not held in this unit's block list.
	 */
	public SourceElement getCBCondition(ControlBlock cb) {
		return mCBs.contains(cb) ? cb.getCondition() : null;
	}

	public String getFileName() {
		return mFileName;
	}

	public Method[] getMethods() {
		return (Method[]) mMethods.toArray(new Method[0]);
	}

	/**
	 * Reads the source file only on the first call; later calls keep the same cache.
	 */
	public void loadFile() {
		if (mCache == null) {
			FileCache c = new FileCache();
			c.loadFile(getFileName());
			mCache = c;
		}
	}

	public String toString() {
		return fullName();
	}

	/**
	 * Requires the same runtime class and the same printed name, so a ForeignDU never matches a
	 * JDU of equal name.
	 */
	public boolean isSameAs(SourceElement d) {
		return d != null && d.getClass() == getClass() && d.toString().equals(toString());
	}
}
