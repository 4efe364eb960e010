/*
 * AspectJ around closure whose run calls CompositeFingerprint.merge_aroundBody0 with the
 * fingerprint and both sets from run's arguments, and the kind unboxed from the stored state.
 */
package prism.framework;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import prism.framework.footprint.FootprintSet;

public class CompositeFingerprint$AjcClosure1 extends AroundClosure {

        public CompositeFingerprint$AjcClosure1(Object[] args) {
               super(args);
        }

        public Object run(Object[] args) {
               return CompositeFingerprint.merge_aroundBody0((CompositeFingerprint)args[0], (FootprintSet)args[1], (FootprintSet)args[2], Conversions.intValue(state[3]));
        }
}
