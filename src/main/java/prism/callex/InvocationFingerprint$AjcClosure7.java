/*
 * Built once per class variable in InvocationFingerprint.evaluateFieldUsages; run passes entries
 * of its argument array to matches_aroundBody6 and boxes the boolean with
 * Conversions.booleanObject.
 */
package prism.callex;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import prism.pattern.PrismPattern;

public class InvocationFingerprint$AjcClosure7 extends AroundClosure {
	public InvocationFingerprint$AjcClosure7(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		return Conversions.booleanObject(
			InvocationFingerprint.matches_aroundBody6(
				(InvocationFingerprint)args[0],
				(PrismPattern)args[2],
				args[1]
			)
		);
	}
}
