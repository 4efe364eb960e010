/*
 * Collects the namespaces that the pattern matches. evaluate first skips any element the mask
 * excludes. A namespace is tested through the Confinement around method, and its location is
 * collected when it matches. Any other element is replaced by its enclosing level-0 scope and
 * evaluated again, so the search climbs until it reaches a namespace.
 */
package prism.callex;

import prism.error.PrismException;
import prism.framework.AtomicFingerprint;
import prism.framework.Mergable;
import prism.framework.PrismMask;
import prism.framework.Scope;
import prism.framework.Util;
import prism.framework.footprint.FootprintSet;
import prism.framework.index.INameSpace;
import prism.framework.index.SourceElement;
import prism.pattern.PrismPattern;

/**
 * The GroupFingerprint is a combination of a namespace and a pattern.
 * Used to get the namespaces matching a pattern
 */
public class GroupFingerprint extends AtomicFingerprint {
    public GroupFingerprint(PrismPattern pattern) {
        super(pattern);
    }
	public boolean isMergable() {
		return false;
	}
	public Mergable merge(Mergable m, int kind) {
        return null;
    }
    
    public String toString(){
        return getPattern().toString();
    }

    public void evaluate(SourceElement e, FootprintSet fs)
    {
        PrismMask m = getMask();
        try {
            if ((m != null) && m.isMaskedOut(e))
                return;
        } catch (PrismException ex) {}
        if (e instanceof INameSpace) {
            // the pattern match is routed through the Confinement aspect
            PrismPattern pattern = getPattern();
            Confinement confinement = Confinement.aspectOf();
            Object[] state = new Object[] {this, pattern, e};
            if (confinement.ajc$around$prism_callex_Confinement$1$4fab1fbc(this, e, pattern,
                    new GroupFingerprint$AjcClosure1(state))) {
                // The location is pointed at the namespace itself before it is collected.
                e.getLocation().setFootprint(e);        
                fs.collect(e.getLocation());
            }
        } else {
            // climb to the enclosing namespace
            SourceElement namespace = Util.getScopeAtLevel(e, 0);
            // If there is no enclosing scope, the index is inconsistent and a PrismException ends
            // the evaluation.
            if (namespace == null)
                throw new PrismException("The index is wrong. Can not find component associated with "+
                                         e.toString());
            // The enclosing namespace goes through the mask check again before its pattern is
            // matched.
            evaluate(namespace, fs);
        }
    }

    static final boolean matches_aroundBody0(GroupFingerprint fingerprint, PrismPattern pattern, Object o) {
        return pattern.matches(o);
    }

    public int getScope() {
        return Scope.ajc$interMethod$prism_framework_Scope$prism_callex_GroupFingerprint$getScope(this);
    }
}
