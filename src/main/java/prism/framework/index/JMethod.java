// A Java method of the index.
package prism.framework.index;

import java.util.Vector;

/**
 * A Java method: its class (mParent, also its scope), its calls and its field references.
 */
public class JMethod extends Method {
	public DU mParent;
	Vector mFieldRefs = new Vector();

	public DU getParent() {
		return mParent;
	}

	public SentMessage[] getFieldRefs() {
		return (SentMessage[]) mFieldRefs.toArray(new SentMessage[0]);
	}

	/**
	 * Takes the parameters' type names and makes a Variable of each.
	 */
	public void setParameters(Vector parameters) {
		mParameters = new Vector();
		for (int i = 0; i < parameters.size(); i++) {
			Variable v = new Variable();
			v.setVarType((String) parameters.get(i));
			v.setScope(this);
			mParameters.add(v);
		}
	}

	public void setReturnType(String type) {
		mReturnType = type;
	}
}
