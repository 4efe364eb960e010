/*
 * Holds a before method on DU values that has no visible effect. It only offers a line for a
 * breakpoint when the DU's full name contains "Ajde". When the class loads, it first creates a
 * control-flow stack and then the single instance. aspectOf returns that instance, or throws with
 * the stored failure cause.
 */
package prism.callex;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.runtime.internal.CFlowStack;

import prism.framework.index.DU;

/** 
 *  Debugging aspect: a hook to place a break point on units
 *  whose full name contains "Ajde".
 */
public class Debug {
    private static Throwable ajc$initFailureCause;
    public static Debug ajc$perSingletonInstance;
    public static CFlowStack ajc$cflowStack$0;

    static {
        // The control-flow stack is created outside the try, so it exists even if creating the
        // instance fails.
        ajc$preClinit();
        try {
            ajc$postClinit();
        } catch (Throwable t) {
            ajc$initFailureCause = t;
        }
    }

    Debug() {}

    public void ajc$before$prism_callex_Debug$1$f238a7d5(DU du) {
        // The empty print is only a statement to put a breakpoint on; it writes nothing.
        if (du.fullName().indexOf("Ajde") >= 0)
            System.out.print(""); // set break point here.
    }    

    public static Debug aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("prism_callex_Debug", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        if (ajc$perSingletonInstance != null) {
            return true;
        }
        return false;
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new Debug();
    }

    static void ajc$preClinit() {
        ajc$cflowStack$0 = new CFlowStack();
    }
}
