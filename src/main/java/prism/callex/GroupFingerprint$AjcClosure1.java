package prism.callex;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import prism.pattern.PrismPattern;

public class GroupFingerprint$AjcClosure1 extends AroundClosure {

    public GroupFingerprint$AjcClosure1(Object[] inst) {
        super(inst);
    }

    public Object run(Object[] i) {
        Object[] state = this.state;
        return Conversions.booleanObject(GroupFingerprint.matches_aroundBody0((GroupFingerprint)i[0],
                (PrismPattern) i[2], i[1]));
    }

}
