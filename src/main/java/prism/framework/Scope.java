// Scope: the Scope aspect, woven by hand: the getScope() levels of fingerprints and masks.
package prism.framework;

import prism.callex.CBFingerprint;
import prism.callex.CBMask;
import prism.callex.GroupFingerprint;
import prism.callex.GroupMask;
import prism.callex.InvocationFingerprint;
import prism.callex.MsgMask;
import prism.callex.REMask;
import prism.callex.RegExpFingerprint;
import prism.callex.TypeFingerprint;
import prism.callex.TypeMask;
import prism.pattern.FieldRefPattern;
import prism.pattern.InvocationPattern;
import prism.pattern.PrismPattern;
import prism.pattern.REPattern;

/**
 * Inter-type getScope() bodies: the level (as Util.getScope gives it) a fingerprint or mask works
 * at. Component 0, class 2, method 8, control block 14, call 16, field reference 64.
 */
public class Scope {
	/** 8 for a method pattern, else 2 (a type, an ArrayPattern, a field). */
	private static int level(PrismPattern p) {
		// An REPattern that has a target pattern is judged by that target, so a wrapped method
		// pattern still gives 8.
		if (p instanceof REPattern && ((REPattern) p).getTargetPattern() != null)
			p = ((REPattern) p).getTargetPattern();
		// A method pattern named "__wild_method__" falls through to 2, like any pattern that is
		// not a method pattern.
		if (p instanceof InvocationPattern && !((InvocationPattern) p).getMsgName().equals("__wild_method__"))
			return 8;
		return 2;
	}

	/**
	 * Each of these fixed levels ignores the instance, so every fingerprint or mask of that class
	 * reports the same level.
	 */
	public static int ajc$interMethod$prism_framework_Scope$prism_callex_CBFingerprint$getScope(CBFingerprint ajc$this_) {
		return 2;
	}

	public static int ajc$interMethod$prism_framework_Scope$prism_callex_CBMask$getScope(CBMask ajc$this_) {
		return 14;
	}

	public static int ajc$interMethod$prism_framework_Scope$prism_callex_GroupFingerprint$getScope(GroupFingerprint ajc$this_) {
		return 0;
	}

	public static int ajc$interMethod$prism_framework_Scope$prism_callex_GroupMask$getScope(GroupMask ajc$this_) {
		return 0;
	}

	public static int ajc$interMethod$prism_framework_Scope$prism_callex_InvocationFingerprint$getScope(InvocationFingerprint ajc$this_) {
		return 8;
	}

	public static int ajc$interMethod$prism_framework_Scope$prism_callex_MsgMask$getScope(MsgMask ajc$this_) {
		return 16;
	}

	public static int ajc$interMethod$prism_framework_Scope$prism_callex_REMask$getScope(REMask ajc$this_) {
		return 2;
	}

	public static int ajc$interMethod$prism_framework_Scope$prism_callex_RegExpFingerprint$getScope(RegExpFingerprint ajc$this_) {
		return 2;
	}

	public static int ajc$interMethod$prism_framework_Scope$prism_callex_TypeFingerprint$getScope(TypeFingerprint ajc$this_) {
		// A field fingerprint stays at class level 2; otherwise its pattern decides, so a named
		// method pattern gives 8.
		return ajc$this_.isField ? 2 : level(ajc$this_.getPattern());
	}

	public static int ajc$interMethod$prism_framework_Scope$prism_callex_TypeMask$getScope(TypeMask ajc$this_) {
		// The include pattern decides when it is set, else the exclude pattern; a FieldRefPattern
		// gives 64.
		PrismPattern p = ajc$this_.getIncludes() != null ? ajc$this_.getIncludes() : ajc$this_.getExcludes();
		return p instanceof FieldRefPattern ? 64 : level(p);
	}

	/**
	 * The call goes through the instance, so an override of getScope in a subclass is the one
	 * used.
	 */
	public static int ajc$interMethodDispatch1$prism_framework_Scope$prism_callex_TypeMask$getScope(TypeMask ajc$this_) {
		return ajc$this_.getScope();
	}

	/** The pattern is computed first; it is an ArrayPattern of the task's results: a type level. */
	public static int ajc$interMethod$prism_framework_Scope$prism_framework_AutoFingerprintMask$getScope(AutoFingerprintMask ajc$this_) {
		// The pattern is computed again on every call, so the level always reflects the current
		// include or exclude pattern.
		ajc$this_.ajc$privMethod$prism_framework_Scope$prism_framework_AutoFingerprintMask$computePattern();
		return level(ajc$this_.getIncludes() != null ? ajc$this_.getIncludes() : ajc$this_.getExcludes());
	}

	public static int ajc$interMethod$prism_framework_Scope$prism_framework_CompositeFingerprint$getScope(CompositeFingerprint ajc$this_) {
		PrismFingerprint[] fps = CompositeFingerprint.ajc$privFieldGet$prism_framework_Scope$prism_framework_CompositeFingerprint$mFingerprints(ajc$this_);
		// Only two sides are read, indexes 0 and 1, and the finer level wins: class 2 and method 8
		// give 8.
		return Math.max(fps[0].getScope(), fps[1].getScope());
	}

	public static int ajc$interMethod$prism_framework_Scope$prism_framework_CompositeMask$getScope(CompositeMask ajc$this_) {
		// Masks follow the same rule: a left side at 14 and a right side at 16 give 16.
		return Math.max(ajc$this_.getLeft().getScope(), ajc$this_.getRight().getScope());
	}
}
