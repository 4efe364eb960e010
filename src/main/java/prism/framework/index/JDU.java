// A Java class or interface of the index.
package prism.framework.index;

/**
 * A Java unit; kind 2 is an interface, 1 a class.
 */
public class JDU extends OODU {
	private String mName;
	private int mKind;

	public JDU(String packageName, String className, String fileName, PrismWorld world, int kind) {
		mName = packageName.length() == 0 ? className : packageName + "." + className;
		mFileName = fileName;
		mKind = kind;
	}

	public Method[] getMethodsByType(int type) {
		return getMethods();
	}

	public String getTypeString() {
		return mKind == 2 ? "I" : "C";
	}

	public String fullName() {
		return mName;
	}
}
