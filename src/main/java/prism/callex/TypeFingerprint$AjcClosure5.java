/*
 * Wraps the method-matching step as an AspectJ around closure, so advice can run the match and box
 * its boolean.
 */
package prism.callex;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import prism.pattern.PrismPattern;

public class TypeFingerprint$AjcClosure5 extends AroundClosure {
	public TypeFingerprint$AjcClosure5(Object[] os) {
		super(os);
	}

	/**
	 * Takes the fingerprint from slot 0, the pattern from slot 2 and the matched element from slot
	 * 1.
	 */
	public Object run(Object[] os) {
		return Conversions.booleanObject(TypeFingerprint.matchMethod((TypeFingerprint) os[0],
				(PrismPattern) os[2], os[1]));
	}
}
