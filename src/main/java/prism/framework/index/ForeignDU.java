// A type named by the sources but not in them.
package prism.framework.index;

/**
 * A library type: a name with no members, no file and no location.
 */
public class ForeignDU extends OODU {
	private String mName;

	public ForeignDU(String name) {
		mName = name;
	}

	public String fullName() {
		return mName;
	}
}
