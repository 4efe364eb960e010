package prism.framework;

import prism.framework.footprint.FootprintSet;
import prism.framework.index.DU;
import prism.framework.index.SourceElement;

/**
 * What a query looks for: evaluated on an element, it collects the footprints that match.
 */
public abstract class PrismFingerprint {
	/** Fingerprint that the class enclosing a match must satisfy, or null. */
	public PrismFingerprint confinement_;
	protected PrismMask mMask;

	public abstract void negate();

	public void setMask(PrismMask mask) {
		mMask = mask;
	}

	public PrismMask getMask() {
		return mMask;
	}

	public abstract void evaluate(SourceElement element, FootprintSet results);

	public void evaluate(DU du, FootprintSet results) {
		evaluate((SourceElement)du, results);
	}

	/** The scope level the fingerprint works at, as Util.getScope gives it. */
	public abstract int getScope();
}
