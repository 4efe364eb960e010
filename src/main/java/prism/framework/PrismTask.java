// PrismTask: a query task that evaluates a fingerprint on each class of the world.
package prism.framework;

import java.util.Iterator;

import prism.Prism;
import prism.framework.footprint.FootprintSet;
import prism.framework.footprint.PrismFootprint;
import prism.framework.index.DU;
import prism.framework.index.SourceElement;

/**
 * State 1 after reset(), 4 once PrismEngine has run it; the engine stores the footprints it
 * collected on the task.
 */
public class PrismTask {
	private PrismFingerprint fingerprint_;
	private PrismMask mask_;
	private FootprintSet footprints_;
	private int state_ = 1;
	private int kind_;
	private boolean negated_ = false;

	public PrismTask(PrismFingerprint fingerprint) {
		fingerprint_ = fingerprint;
	}

	/** Evaluates the fingerprint, with the task's mask (if any), on one class. */
	public FootprintSet execute(DU du) {
		FootprintSet set = new FootprintSet();
		if (mask_ != null)
			fingerprint_.setMask(mask_);
		fingerprint_.evaluate((SourceElement) du, set);
		return set;
	}

	public boolean isIterative() {
		return true;
	}

	/** The classes of the current world. */
	public DU[] getSelected() {
		return ((DUSequentialIterator) Prism.getInstance().getCurrentWorld().getIterator()).getDUs();
	}

	public void reset() {
		state_ = 1;
	}

	public void negate() {
		negated_ = !negated_;
	}

	public boolean negated() {
		return negated_;
	}

	public void setKind(int kind) {
		kind_ = kind;
	}

	public void setMask(PrismMask mask) {
		mask_ = mask;
	}

	public PrismMask getMask() {
		return mask_;
	}

	public void setFingerprint(PrismFingerprint fingerprint) {
		fingerprint_ = fingerprint;
	}

	public PrismFingerprint getFingerprint() {
		return fingerprint_;
	}

	public void setState(int state) {
		state_ = state;
	}

	public int getState() {
		return state_;
	}

	void setFootprints(FootprintSet set) {
		footprints_ = set;
	}

	public FootprintSet getFootprints() {
		return footprints_;
	}

	/** The footprints as text, one a line. */
	public Object getResult() {
		StringBuffer b = new StringBuffer();
		if (footprints_ == null)
			return b.toString();
		for (Iterator it = footprints_.getIterator(); it.hasNext();) {
			PrismFootprint fp = (PrismFootprint) it.next();
			b.append(fp).append(fp.getAuxilary() == null ? "" : ":" + fp.getAuxilary()).append('\n');
		}
		return b.toString();
	}
}
