/*
 * Tests any object straight against the pattern, with no type check. getElements casts the given
 * object to SourceElement and returns it alone in a one-element array, so only that element is
 * examined.
 */
package prism.callex;

import prism.framework.Mergable;
import prism.framework.PrismMask;
import prism.framework.Scope;
import prism.framework.index.SourceElement;
import prism.pattern.PrismPattern;

public class REMask extends PrismMask {

  protected boolean matched(Object o, PrismPattern p)  {
		return p.matches(o);
	}

  public boolean isMergable() { return true; }
  public Mergable merge(Mergable e, int i) { return null;}
  public SourceElement[] getElements(Object o) {
    SourceElement[] elems = new SourceElement[1];
    elems[0] = (SourceElement)o;
    return elems;
  }

	public int getScope() {return Scope.ajc$interMethod$prism_framework_Scope$prism_callex_REMask$getScope(this);}

}
