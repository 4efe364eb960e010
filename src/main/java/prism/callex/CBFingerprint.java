/*
 * Gathers the control blocks of a DU that the fingerprint's pattern matches. evaluate on any
 * source element either handles a DU directly or goes down to every scope at level 2 and evaluates
 * each one. Each control block that the mask does not exclude is matched through the Confinement
 * around method. A matching block's location is pointed at the block and collected into the
 * footprint set. After that collection, Confinement's after method stamps the location with its
 * enclosing scope.
 */
package prism.callex;

import prism.error.PrismException;
import prism.framework.AtomicFingerprint;
import prism.framework.Scope;
import prism.framework.Util;
import prism.framework.footprint.FootprintSet;
import prism.framework.footprint.PrismFootprint;
import prism.framework.index.ControlBlock;
import prism.framework.index.DU;
import prism.framework.index.SourceElement;
import prism.pattern.PrismPattern;

/**
 * The CBFingerprint is a combination of ControlBlock and a pattern.
 * Used to get a pattern's associated control block
 */
public class CBFingerprint extends AtomicFingerprint {
    public CBFingerprint(PrismPattern pattern) {
        super(pattern);
    }

    public void negate() {
        getPattern().negate();
    }

    public void evaluate(DU du, FootprintSet fs)
    {
        
        // The set is marked as branch footprints before any block is examined, so it carries this
        // type even when nothing matches.
        fs.setType(FootprintSet.BRANCH);
        ControlBlock cbs[] = du.getCBs();
        for (int i = 0; i < cbs.length; i++)
        {
            // A PrismException from the mask check or from the match skips only this block, and
            // the loop goes on with the next one.
            try
            {
                if (getMask() == null || !getMask().isMaskedOut(cbs[i].getScope())) {
                    // the pattern match is routed through the Confinement aspect
                    PrismPattern pattern = getPattern();
                    ControlBlock cb = cbs[i];
                    Confinement confinement = Confinement.aspectOf();
                    // The state array holds this fingerprint, the pattern and the block, which the
                    // closure keeps for the match.
                    Object[] state = new Object[] {this, pattern, cb};
					if (confinement.ajc$around$prism_callex_Confinement$1$4fab1fbc(this, cb, pattern,
                            new CBFingerprint$AjcClosure1(state))) 
                        gatherCB(fs, cbs[i]);
				}
            } catch (PrismException e) {}
        }
    }

    private void gatherCB(FootprintSet fs, ControlBlock cb) {
        // Setting the footprint first makes the collected location refer to this control block.
        cb.getLocation().setFootprint(cb);
        PrismFootprint location = cb.getLocation();
        try {
            fs.collect(location);
        } finally {
            // This runs in finally, so the location is stamped even if collect throws.
            Confinement.aspectOf().ajc$after$prism_callex_Confinement$2$186e674e(location);
        }
    }

    private void gatherFootprint(FootprintSet fs, FootprintSet ufs) {
        fs.collect(ufs);
    }

    public void evaluate(SourceElement se, FootprintSet fs) {
        if (se instanceof DU) {
            this.evaluate((DU)se, fs);
        } else {
            // An element that is not a DU is replaced by its level-2 scopes, and each of them is
            // evaluated in turn.
            SourceElement scopes[] = Util.getAllScopesofLevel(se, 2);
            for (int i = 0; i < scopes.length; i++) {
                this.evaluate(scopes[i], fs);
            }
        }
    }

    static final boolean matches_aroundBody0(CBFingerprint fingerprint, PrismPattern pattern, Object o) {
        return pattern.matches(o);
    }

    public int getScope() {
        return Scope.ajc$interMethod$prism_framework_Scope$prism_callex_CBFingerprint$getScope(this);
    }
}
