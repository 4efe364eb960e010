// An if, while or switch statement of the index.
package prism.framework.index;

import java.util.Arrays;

/**
 * A control block: its kind (getID of "if", "while", "switch") and its condition, the first call
 * of the condition expression, else its first field reference, else a Void.
 */
public class ControlBlock extends Block {
	private static final String[] KINDS = {"", "if", "while", "switch"};
	private int mKind;
	SourceElement mCondition;

	public ControlBlock(int kind) {
		mKind = kind;
	}

	public static int getID(String name) {
		return Math.max(0, Arrays.asList(KINDS).indexOf(name));
	}

	public int getKind() {
		return mKind;
	}

	public SourceElement getCondition() {
		return mCondition;
	}

	public String fullName() {
		return KINDS[mKind] + "(" + mCondition + ")";
	}
}
