/*
 * Built once per field-reference method in InvocationFingerprint.evaluateFieldUsages; run passes
 * entries of its argument array to matches_aroundBody8 and boxes the boolean result.
 */
package prism.callex;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import prism.pattern.PrismPattern;

public class InvocationFingerprint$AjcClosure9 extends AroundClosure {
	public InvocationFingerprint$AjcClosure9(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		return Conversions.booleanObject(
			InvocationFingerprint.matches_aroundBody8(
				(InvocationFingerprint)args[0],
				(PrismPattern)args[2],
				args[1]
			)
		);
	}
}
