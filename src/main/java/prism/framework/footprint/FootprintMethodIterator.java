package prism.framework.footprint;

import java.util.Iterator;

import prism.framework.IFootprintTypeIterator;
import prism.framework.index.DU;
import prism.framework.index.INameSpace;
import prism.framework.index.JDU;
import prism.framework.index.Method;
import prism.framework.index.SentMessage;
import prism.framework.index.SourceElement;

/**
 * Iterates over the distinct methods that the sent messages of a footprint
 * set are declared by.
 */
public class FootprintMethodIterator implements IFootprintTypeIterator {

	private FootprintSet fps_;
	private INameSpace space_;

	private int pos_;
	private Method next_;
	private DU du_ = null;

	private Iterator it_;

	public FootprintMethodIterator(INameSpace space, FootprintSet fps) {
		space_ = space;
		it_ = fps.getIterator();
	}

	public SourceElement next() {
		pos_++;
		return next_;
	}

	public boolean hasNext() {
		//if does not have
		if (!it_.hasNext()) {
			return false;
		}

		//if has more
		AbsLocation currentlocation = (AbsLocation) it_.next();
		if (currentlocation.getScope() == null) {
			return hasNext();
		}
		// Every scoped footprint must hold a SentMessage; other kinds fail the cast.
		SentMessage m = (SentMessage) currentlocation.getFootprint();
		String key = m.getReceiverName();
		DU du = space_.lookUp(key);
		if (du == null) { //receiver type not found, skip this footprint
			return hasNext();
		}
		//this becomes finding the most specific method match
		Method[] methods = du.getMethods();
		Method method = m.getDeclaration();
		do {
			for (int i = 0; i < methods.length; i++) {
				if (method.isSameAs(methods[i])) {
					Method candidate = methods[i];
					if (next_ == null) {
						next_ = candidate;
						return true;
					}
					// A match equal to the previous result is skipped, so consecutive repeats
					// collapse to one.
					if (next_.isSameAs(candidate)) {
						return hasNext();
					}
					next_ = candidate;
					return true;
				}
			}
			// Only a JDU is followed to a parent; any other DU ends the search after its own
			// methods.
			if (du instanceof JDU) {
				//for a java class, continue the search in its first parent
				du = ((JDU) du).getParents()[0];
				if (du != null) {
					methods = du.getMethods();
				}
			} else {
				du = null;
			}
		} while (du != null);

		// No match anywhere in the chain, so move on to the next footprint.
		return hasNext();
	}

}
