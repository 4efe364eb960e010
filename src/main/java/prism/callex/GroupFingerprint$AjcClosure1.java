/*
 * Wraps a namespace pattern match as a closure that the Confinement around method can run. run
 * reads its args in the order fingerprint, element, pattern and returns the result as a boxed
 * boolean.
 */
package prism.callex;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import prism.pattern.PrismPattern;

public class GroupFingerprint$AjcClosure1 extends AroundClosure {

    public GroupFingerprint$AjcClosure1(Object[] inst) {
        super(inst);
    }

    public Object run(Object[] args) {
        return Conversions.booleanObject(GroupFingerprint.matches_aroundBody0((GroupFingerprint)args[0],
                (PrismPattern) args[2], args[1]));
    }

}
