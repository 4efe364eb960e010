// NestedTask: the within / iwithin clause: a fingerprint evaluated inside a target task's results.
package prism.framework;

import java.util.HashSet;

import prism.framework.footprint.FootprintSet;
import prism.framework.footprint.PrismFootprint;
import prism.framework.index.DU;
import prism.framework.index.SourceElement;

/**
 * Keeps the matches (of the fingerprint, or of the automatic task) that lie inside an element of
 * the target's results, or outside all of them when the target is negated. Inferred (iwithin),
 * the target's results become a mask on the fingerprint instead. With neither fingerprint nor
 * automatic task the target's results pass through.
 */
public class NestedTask extends CompositeTask {
	private PrismTask target_;
	private AutoFingerprintTask auto_;
	private boolean inferred_ = false;
	private HashSet within_;

	public NestedTask(PrismTask task, PrismFingerprint fingerprint) {
		super(fingerprint);
		target_ = task;
	}

	public NestedTask(PrismTask task, AutoFingerprintTask auto) {
		super(null);
		target_ = task;
		auto_ = auto;
	}

	public void inferred(boolean inferred) {
		inferred_ = inferred;
	}

	public PrismTask getTask() {
		return target_;
	}

	public FootprintSet execute(DU du) {
		if (getFingerprint() == null && auto_ == null)
			return target_.execute(du);
		PrismTask inner = (auto_ != null) ? auto_ : this;
		if (within_ == null || target_.getState() != 4) {
			PrismEngine.runTask(target_);
			within_ = new HashSet();
			if (inferred_)
				inner.setMask(new Util().convertToMask(Util.convertToPattern(target_.getFootprints()), !target_.negated()));
			else {
				PrismFootprint[] fps = target_.getFootprints().getFootprints();
				for (int i = 0; i < fps.length; i++)
					within_.add(element(fps[i]));
			}
		}
		FootprintSet s = (auto_ != null) ? auto_.execute(du) : super.execute(du);
		if (inferred_ || s == null)
			return s;
		FootprintSet kept = new FootprintSet(s.getType());
		PrismFootprint[] fps = s.getFootprints();
		for (int i = 0; i < fps.length; i++) {
			boolean inside = false;
			for (SourceElement e = element(fps[i]); e != null && !inside; e = e.getScope())
				inside = within_.contains(e);
			if (inside != target_.negated())
				kept.collect(fps[i]);
		}
		return kept;
	}

	/** The footprint's element, or its scope when the footprint is not an element (a line). */
	private static SourceElement element(PrismFootprint fp) {
		return (fp.getFootprint() instanceof SourceElement) ? (SourceElement) fp.getFootprint() : fp.getScope();
	}
}
