/*
 * Filters by sent message: matched accepts only a SentMessage and tests it against the pattern.
 * Any other object raises PrismException, which InvocationFingerprint either ignores or treats as
 * a skip. getElements returns the given element's scopes of level 16 from Util. It is not
 * mergable.
 */
package prism.callex;

import prism.error.PrismException;
import prism.framework.Mergable;
import prism.framework.PrismMask;
import prism.framework.Scope;
import prism.framework.Util;
import prism.framework.index.SentMessage;
import prism.framework.index.SourceElement;
import prism.pattern.PrismPattern;

public class MsgMask extends PrismMask {

  protected boolean matched(Object e, PrismPattern p) throws PrismException {
    if (e instanceof SentMessage) {
      SentMessage message = (SentMessage) e;
      return (p.matches(message));
    }
    // A non-SentMessage reaches this throw, so callers must handle PrismException.
    throw new PrismException("Can't handle " + e.getClass().toString() + " message mask");
  }

  public boolean isMergable() { return false; }
  public Mergable merge(Mergable e, int i) { return null;}

	public int getScope() {return Scope.ajc$interMethod$prism_framework_Scope$prism_callex_MsgMask$getScope(this);}

  public SourceElement[] getElements(Object o) {
    return Util.getAllScopesofLevel((SourceElement)o, 16);
  }

}
