/*
 * Filters pattern matches by a fingerprint's confinement and stamps collected footprints with an
 * enclosing scope. The around method finds the DU an element belongs to and evaluates the
 * fingerprint's confinement_ on it. It lets the wrapped match run through the closure only when
 * that evaluation yields at least one footprint. The after method runs once a footprint location
 * has been collected. One shared instance is created when the class loads; aspectOf returns it, or
 * throws if creating it failed.
 */
package prism.callex;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import prism.Prism;
import prism.framework.PrismFingerprint;
import prism.framework.Util;
import prism.framework.footprint.FootprintSet;
import prism.framework.footprint.PrismFootprint;
import prism.framework.index.Block;
import prism.framework.index.DU;
import prism.framework.index.ForeignDU;
import prism.framework.index.Method;
import prism.framework.index.SentMessage;
import prism.framework.index.SourceElement;
import prism.framework.index.Variable;
import prism.pattern.PrismPattern;

/** 
 *  This class is an aspect for handling confinement data on a fingerprint.
 *  Confinement is stored on the fingerprint.  The aspect wraps pattern
 *  matches of a fingerprint and filters them by confinement data. 
 */
public class Confinement {
	private static Throwable ajc$initFailureCause;
	public static Confinement ajc$perSingletonInstance;

	static {
		try {
			// A failure while creating the instance is kept here so that aspectOf can report it as
			// the cause.
			ajc$postClinit();
		} catch (Throwable t) {
			ajc$initFailureCause = t;
		}
	}

	/**
	 * Around advice for a pattern match: a match only counts if the unit
	 * enclosing the element satisfies the fingerprint's confinement.
	 */
	public boolean ajc$around$prism_callex_Confinement$1$4fab1fbc(PrismFingerprint fingerprint, Object elem, PrismPattern pat,
			AroundClosure closure) {
		try {
			// When there is no confinement, or the element is not a SourceElement, the match
			// proceeds without any filtering.
			if ((fingerprint.confinement_ != null) && (elem instanceof SourceElement)) {
				DU scope = null;
				if (elem instanceof SentMessage){
					SentMessage m = (SentMessage)elem;
					// For a field reference the scope is looked up in the current world by the
					// field's return type; otherwise it is looked up by the receiver name.
					if(m.isFieldRef_){
						scope = Prism.getInstance().getCurrentWorld().lookUp(m.getReturnType());
					}
					else
						scope = Prism.getInstance().getCurrentWorld().lookUp(m.getReceiverName());

				}
				else if((elem instanceof Variable) ||(elem instanceof Block) ||(elem instanceof Method)){
					scope = (DU)Util.getScopeAtLevel(elem, 2);
				}
				else if (elem instanceof DU) {
					scope = (DU)elem;
				}
				// While a confinement is set, an element whose scope cannot be found, or whose
				// scope is a ForeignDU, never matches.
				if (scope != null) {
					if (scope instanceof ForeignDU)
						return false;
					FootprintSet s = new FootprintSet();
					fingerprint.confinement_.evaluate(scope, s);
					// For example, if the confinement yields one footprint for the scope, the
					// closure's match result is returned; if it yields zero, the result is false
					// and the pattern is never tested.
					if (s.size() > 0){
						return ajc$around$prism_callex_Confinement$1$4fab1fbcproceed(fingerprint, elem, pat, closure);
					}
					return false;
				}
				return false;
			}
			return ajc$around$prism_callex_Confinement$1$4fab1fbcproceed(fingerprint, elem, pat, closure);
		} catch (Throwable t) {
			// Any throwable, checked or not, is passed on unchanged instead of being wrapped.
			throw rethrow(t);
		}
	}

	static boolean ajc$around$prism_callex_Confinement$1$4fab1fbcproceed(PrismFingerprint fingerprint, Object elem,
			PrismPattern pat, AroundClosure closure) throws Throwable {
		return Conversions.booleanValue(closure.run(new Object[]{fingerprint, elem, pat}));
	}

	public void ajc$after$prism_callex_Confinement$2$186e674e(PrismFootprint fp) {
		// A footprint that is already a DU gets no auxiliary; any other footprint gets its level-0
		// scope.
		if (!(fp.getFootprint() instanceof DU)) {
			fp.setAuxilary(Util.getScopeAtLevel(fp.getFootprint(), 0));
		}
	}

	public static Confinement aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("prism_callex_Confinement", ajc$initFailureCause);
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
		ajc$perSingletonInstance = new Confinement();
	}

	// rethrows any throwable unchanged, without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
