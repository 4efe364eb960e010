// ScopeMerge: the ScopeMerge aspect, woven by hand: and/xor merges of a composite by scope.
package prism.framework;

import java.util.HashSet;
import java.util.Iterator;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.runtime.internal.AroundClosure;

import prism.framework.footprint.FootprintSet;
import prism.framework.footprint.PrismFootprint;
import prism.framework.index.SourceElement;

/**
 * Around the merge of a CompositeFingerprint's two sides: "and" (2) keeps the footprints whose
 * enclosing element at the composite's level occurs on both sides, "xor" (4) those whose
 * enclosing element occurs on one side only; any other relationship proceeds to Util.merge.
 */
public class ScopeMerge {
	private static Throwable ajc$initFailureCause;
	public static ScopeMerge ajc$perSingletonInstance;

	static {
		try {
			ajc$postClinit();
		} catch (Throwable t) {
			ajc$initFailureCause = t;
		}
	}

	public FootprintSet ajc$around$prism_framework_ScopeMerge$1$766d11d0(CompositeFingerprint fingerprint, FootprintSet left,
			FootprintSet right, AroundClosure closure) {
		try {
			if (fingerprint.kind() == 2)
				return Util.andMergeWithScope(left, right, fingerprint.getScope());
			if (fingerprint.kind() == 4)
				return Util.xorMergeWithScope(left, right, fingerprint.getScope());
			return ajc$around$prism_framework_ScopeMerge$1$766d11d0proceed(fingerprint, left, right, closure);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	static FootprintSet ajc$around$prism_framework_ScopeMerge$1$766d11d0proceed(CompositeFingerprint fingerprint, FootprintSet left,
			FootprintSet right, AroundClosure closure) throws Throwable {
		return (FootprintSet) closure.run(new Object[] {fingerprint, left, right});
	}

	/** Util.genericAndScopeMerge: footprints of either side whose enclosing element is on both. */
	public static void ajc$interMethod$prism_framework_ScopeMerge$prism_framework_Util$genericAndScopeMerge(FootprintSet left,
			FootprintSet right, int kind, FootprintSet results) {
		select(left, scopes(right, kind), kind, true, results);
		select(right, scopes(left, kind), kind, true, results);
	}

	/** Util.genericXORScopeMerge: footprints of either side whose enclosing element is on one only. */
	public static void ajc$interMethod$prism_framework_ScopeMerge$prism_framework_Util$genericXORScopeMerge(FootprintSet left,
			FootprintSet right, int kind, FootprintSet results) {
		select(left, scopes(right, kind), kind, false, results);
		select(right, scopes(left, kind), kind, false, results);
	}

	public static FootprintSet ajc$interMethod$prism_framework_ScopeMerge$prism_framework_Util$andMergeWithScope(FootprintSet left,
			FootprintSet right, int kind) {
		FootprintSet results = new FootprintSet((left.getType() == -1) ? right.getType() : left.getType());
		Util.ajc$interMethodDispatch2$prism_framework_ScopeMerge$genericAndScopeMerge(left, right, kind, results);
		return results;
	}

	public static FootprintSet ajc$interMethod$prism_framework_ScopeMerge$prism_framework_Util$xorMergeWithScope(FootprintSet left,
			FootprintSet right, int kind) {
		FootprintSet results = new FootprintSet((left.getType() == -1) ? right.getType() : left.getType());
		Util.ajc$interMethodDispatch2$prism_framework_ScopeMerge$genericXORScopeMerge(left, right, kind, results);
		return results;
	}

	/** The enclosing element at the level: of the footprint's element, else of its scope. */
	private static SourceElement enclosing(PrismFootprint fp, int level) {
		Object el = fp.getFootprint();
		return Util.getScopeAtLevel(el instanceof SourceElement ? el : fp.getScope(), level);
	}

	private static HashSet scopes(FootprintSet set, int level) {
		HashSet keys = new HashSet();
		for (Iterator it = set.getIterator(); it.hasNext();) {
			SourceElement e = enclosing((PrismFootprint) it.next(), level);
			if (e != null)
				keys.add(e.toString());
		}
		return keys;
	}

	private static void select(FootprintSet set, HashSet other, int level, boolean both, FootprintSet results) {
		for (Iterator it = set.getIterator(); it.hasNext();) {
			PrismFootprint fp = (PrismFootprint) it.next();
			SourceElement e = enclosing(fp, level);
			if ((e != null && other.contains(e.toString())) == both)
				results.collect(fp);
		}
	}

	public static ScopeMerge aspectOf() {
		if (ajc$perSingletonInstance == null)
			throw new NoAspectBoundException("prism_framework_ScopeMerge", ajc$initFailureCause);
		return ajc$perSingletonInstance;
	}

	private static void ajc$postClinit() {
		ajc$perSingletonInstance = new ScopeMerge();
	}

	// rethrows any throwable unchanged, without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
