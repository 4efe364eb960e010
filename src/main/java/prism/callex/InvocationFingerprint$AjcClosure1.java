/*
 * Built with the fingerprint, pattern and element from the SentMessage branch of
 * InvocationFingerprint.evaluate; run passes entries of its argument array to matches_aroundBody0
 * and boxes the boolean.
 */
package prism.callex;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import prism.pattern.PrismPattern;

public class InvocationFingerprint$AjcClosure1 extends AroundClosure {
	public InvocationFingerprint$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		return Conversions.booleanObject(
			InvocationFingerprint.matches_aroundBody0(
				(InvocationFingerprint)args[0],
				(PrismPattern)args[2],
				args[1]
			)
		);
	}
}
