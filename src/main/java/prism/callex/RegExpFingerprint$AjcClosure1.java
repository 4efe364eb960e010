package prism.callex;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import prism.pattern.PrismPattern;

public class RegExpFingerprint$AjcClosure1 extends AroundClosure {
	public RegExpFingerprint$AjcClosure1(Object[] args) {
		super(args);
	}

	/**
	 * Proceed body for the per-line match; it returns the boxed boolean.
	 */
	public Object run(Object[] args) {
		return Conversions.booleanObject(
			RegExpFingerprint.matches_aroundBody0(
				(RegExpFingerprint)args[0],
				(PrismPattern)args[2],
				args[1]
			)
		);
	}
}
