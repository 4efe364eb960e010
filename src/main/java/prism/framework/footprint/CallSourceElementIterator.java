package prism.framework.footprint;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import prism.framework.IFootprintSourceElementIterator;
import prism.framework.index.DU;
import prism.framework.index.INameSpace;
import prism.framework.index.SentMessage;
import prism.framework.index.SourceElement;
import prism.framework.index.Variable;

/**
 * Pre-condition for such iterator: the footprint set must be an absolute set
 * with each footprint having a source element. That is, d=fp->getScope() != null
 */
public class CallSourceElementIterator implements IFootprintSourceElementIterator {

	private FootprintSet fps_;
	private INameSpace space_;

	private int pos_;
	private SourceElement next_;
	private DU du_ = null;

	private Iterator it_;

	/**
	 * Source elements still to be returned for the current footprint.
	 */
	private Vector bundle_ = new Vector();
	private HashSet visited_ = new HashSet();

	public CallSourceElementIterator(INameSpace space, FootprintSet fps) {
		space_ = space;
		it_ = fps.getIterator();
	}

	/**
	 * Returns what the last hasNext call chose; it never advances by itself, so hasNext must come
	 * first.
	 */
	public SourceElement next() {
		pos_++;
		return next_;
	}

	/**
	 * Pops the bundle head and skips elements already returned, so each element is yielded at most
	 * once over the whole iteration.
	 */
	private boolean hasNextInBundle() {
		if (bundle_.size() == 0)
			return false;
		next_ = (SourceElement) bundle_.get(0);
		bundle_.remove(0);
		if (visited_.contains(next_)) {
			return hasNextInBundle();
		} else {
			visited_.add(next_);
			return true;
		}
	}

	private void fillBundle(SentMessage m) {
	}

	public boolean hasNext() {
		if (hasNextInBundle())
			return true;
		//if does not have
		if (!it_.hasNext()) {
			return false;
		}
		//if has more
		AbsLocation currentlocation = (AbsLocation) it_.next();
		if (currentlocation.getScope() == null) {
			return hasNext();
		}
		Object o = currentlocation.getFootprint();
		// A variable contributes the DU of its declared type; an unresolved type skips the
		// footprint.
		if (o instanceof Variable) { //Variable 
			bundle_ = new Vector();
			DU du = space_.lookUp(((Variable) o).getVarType());

			if (du == null) {
				return hasNext();
			}
			bundle_.add(du);
		} else if (o instanceof SentMessage) { //SM
			SentMessage m = (SentMessage) currentlocation.getFootprint();

			String key = m.getReceiverName();

			DU du = space_.lookUp(key);

			if (du == null) {
				return hasNext();
			}
			// The possible definitions at index 0 become the bundle; null skips this footprint.
			Vector v = m.getPossibleDefinitions(0);
			if (v == null)
				return hasNext();
			else
				bundle_ = v;
		}

		// Recurse so the freshly filled bundle is drained before the next footprint is read.
		return hasNext();

	}

}
