// A component of the index: the classes of one source tree.
package prism.framework.index;

import java.io.File;

import prism.framework.DUSequentialIterator;
import prism.framework.footprint.AbsLocation;

/**
 * A component, named after its directory or file; the scope of its top-level classes.
 */
public class SingleNameSpace extends SourceElement implements INameSpace {
	private String mName;
	DU[] mDUs;

	/**
	 * Builds the component of the Java sources at path (a directory searched recursively, or one
	 * .java file).
	 */
	public static SingleNameSpace initialize(String path) {
		return initialize(path, null);
	}

	/**
	 * The same, with the classes of the directories of sourcePath (null: its own) resolved.
	 */
	public static SingleNameSpace initialize(String path, String[] sourcePath) {
		SingleNameSpace s = new SingleNameSpace();
		File f = new File(path).getAbsoluteFile();
		s.mName = f.getName();
		s.setLocation(new AbsLocation(null, 0, 0));
		JavaBuilder b = new JavaBuilder(s, sourcePath);
		b.buildDUs(f.getPath());
		s.mDUs = ((DUSequentialIterator) b.getIterator()).getDUs();
		return s;
	}

	public DU lookUp(String name) {
		for (int i = 0; i < mDUs.length; i++)
			if (mDUs[i].fullName().equals(name))
				return mDUs[i];
		return null;
	}

	public String fullName() {
		return mName;
	}

	public String toString() {
		return mName;
	}

	public boolean isSameAs(SourceElement d) {
		return d instanceof SingleNameSpace && d.toString().equals(mName);
	}
}
