package prism.framework.footprint;

import java.util.Iterator;

import prism.framework.IFootprintSourceElementIterator;
import prism.framework.Util;
import prism.framework.index.DU;
import prism.framework.index.INameSpace;
import prism.framework.index.Method;
import prism.framework.index.SourceElement;
import prism.framework.index.Variable;

/**
 * Iterates over the distinct source elements that the footprints of a set
 * refer to.
 */
public class TypeSourceElementIterator implements IFootprintSourceElementIterator {

	private int pos_ = 0;
	private PrismFootprint[] fps_;
	private Iterator it_;
	private SourceElement lastelement_;
	private INameSpace space_;

	public TypeSourceElementIterator(INameSpace space, FootprintSet set) {
		space_ = space;
		it_ = set.getIterator();
	}

	public boolean hasNext() {
		//if has more; skipped footprints loop on, so a long run of them needs no deeper stack
		while (it_.hasNext()) {
			AbsLocation currentlocation = (AbsLocation) it_.next();

			SourceElement el = getSourceElement(currentlocation);
			if (el == null)
				continue;

			if (lastelement_ == null) {
				lastelement_ = el;
				return true;
			}

			// Only consecutive repeats are skipped; order follows the set's iteration order.
			if (el.isSameAs(lastelement_)) {
				continue;
			}

			lastelement_ = el;
			return true;
		}
		//if does not have
		return false;
	}

	/**
	 * Returns the element set by the last hasNext call.
	 */
	public SourceElement next() {
		return lastelement_;
	}

	/**
	 * DUs and methods map to themselves, variables to their declared type and Strings to their
	 * second ':'-separated field; anything else is null and skipped.
	 */
	private SourceElement getSourceElement(PrismFootprint p) {

		Object fp = p.getFootprint();
		if (fp instanceof DU)
			return (DU) fp;
		if (fp instanceof Method)
			return (Method) fp;
		if (fp instanceof Variable) {
			return space_.lookUp(((Variable) fp).getVarType());
		}
		if (fp instanceof String) {
			return space_.lookUp(Util.split(fp.toString(), ":")[1]);
		}
		return null;
	}

	public void reset() {
	}

	public void remove() {}

	public int size() {
		return 0;
	}
}
