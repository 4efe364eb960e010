/*
 * Wraps the class-matching step as an AspectJ around closure, so advice can run the match and box
 * its boolean.
 */
package prism.callex;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import prism.pattern.PrismPattern;

public class TypeFingerprint$AjcClosure3 extends AroundClosure {
	public TypeFingerprint$AjcClosure3(Object[] os) {
		super(os);
	}

	/**
	 * Takes the fingerprint from slot 0, the pattern from slot 2 and the element from slot 1.
	 */
	public Object run(Object[] os) {
		return Conversions.booleanObject(TypeFingerprint.matchDu((TypeFingerprint) os[0],
				(PrismPattern) os[2], os[1]));
	}
}
