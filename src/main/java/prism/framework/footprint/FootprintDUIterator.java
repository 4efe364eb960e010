/*
 * Walks a footprint set and yields the DU that each footprint names, resolved through the given
 * namespace. hasNext does all the work: it advances the set's iterator and stores the match in
 * lastdu_, which next only returns, so each next call must follow a true hasNext.
 */
package prism.framework.footprint;

import java.util.Iterator;

import prism.framework.IFootprintTypeIterator;
import prism.framework.index.DU;
import prism.framework.index.INameSpace;
import prism.framework.index.SentMessage;
import prism.framework.index.SourceElement;

/**
 * Iterates over the distinct DUs that the footprints of a set refer to.
 */
public class FootprintDUIterator implements IFootprintTypeIterator {

	private int pos_ = 0;
	private PrismFootprint[] fps_;
	private Iterator it_;
	private DU lastdu_;
	private INameSpace space_;

	public FootprintDUIterator(INameSpace space, FootprintSet set) {
		space_ = space;
		it_ = set.getIterator();
	}

	public boolean hasNext() {
		//if does not have
		if (!it_.hasNext()) {
			return false;
		}

		//if has more
		AbsLocation currentlocation = (AbsLocation) it_.next();

		// A String footprint is itself the key; any other footprint is cast to SentMessage and
		// keyed by its receiver name.
		String key = null;
		if (currentlocation.getFootprint() instanceof String) {
			key = (String) currentlocation.getFootprint();
		} else {
			SentMessage m = (SentMessage) currentlocation.getFootprint();
			key = m.getReceiverName();
		}

		DU du = space_.lookUp(key);
		if (du == null) {
			return hasNext();
		}

		if (lastdu_ == null) {
			lastdu_ = du;
			return true;
		}

		// Only the DU returned last is compared, so a repeat separated by another DU is returned
		// again.
		if (du.isSameAs(lastdu_)) {
			return hasNext();
		}
		
		lastdu_ = du;
		return true;
	}

	public SourceElement next() {
		return lastdu_;
	}

	public void reset() {
	}

	public void remove() {}

	public int size() {
		return 0;
	}
}
