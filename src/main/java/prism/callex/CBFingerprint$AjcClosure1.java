/*
 * Wraps a pattern match as a closure that the Confinement around method can run. run expects its
 * args in the order fingerprint, element, pattern and returns the match result as a boxed boolean.
 */
package prism.callex;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import prism.pattern.PrismPattern;

public class CBFingerprint$AjcClosure1 extends AroundClosure {

    public CBFingerprint$AjcClosure1(Object[] inst) {
        super(inst);
    }

    public Object run(Object[] args) {
        return Conversions.booleanObject(CBFingerprint.matches_aroundBody0(
                (CBFingerprint) args[0], (PrismPattern) args[2],
                args[1]));
    }
}
