/*
 * Matches the pattern against each line of a DU's source file and collects an AbsLocation for
 * every matching line. Each test goes through the Confinement aspect's around advice, with a
 * closure whose body is pattern.matches. It handles only DUs, skips ForeignDU, and throws
 * PrismException for any other element.
 */
package prism.callex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import prism.error.PrismException;
import prism.framework.AtomicFingerprint;
import prism.framework.Scope;
import prism.framework.footprint.AbsLocation;
import prism.framework.footprint.FootprintSet;
import prism.framework.index.DU;
import prism.framework.index.ForeignDU;
import prism.framework.index.SourceElement;
import prism.pattern.PrismPattern;

public class RegExpFingerprint extends AtomicFingerprint {

  public RegExpFingerprint(PrismPattern p) {
    super(p);
  }

  public String toString() {
    return this.getPattern().toString();
  }

  /**
   * pos is the running end offset, counting one character for each line end. For lines "ab" then
   * "cde", pos becomes 3 and then 7, giving spans 0..3 and 3..7.
   */
  public void evaluate(DU du, FootprintSet set) {
    if (du instanceof ForeignDU) {
      return;
    }
    try (FileInputStream reader = new FileInputStream(new File(du.getFileName()))) {
      BufferedReader br = new BufferedReader(new InputStreamReader(reader));
      int linenum = 0;
      int pos = 0;
      String line = null;
      while ((line = br.readLine()) != null) {
        linenum++;
        pos += (line.length() + 1);
        PrismPattern pattern = getPattern();
        // the match is routed through the Confinement aspect's around advice
        Confinement confinement = Confinement.aspectOf();
        Object[] args = new Object[3];
        args[0] = this;
        args[1] = pattern;
        args[2] = line;
        if (confinement.ajc$around$prism_callex_Confinement$1$4fab1fbc(this, line, pattern,
            new RegExpFingerprint$AjcClosure1(args))) {
          AbsLocation l = new AbsLocation(du,line,pos - line.length() -1, pos);
          set.collect(l);
        }
      }
    }
    catch (Exception e) {
      System.out.println(e);
    }
  }

  /**
   * Only DUs are scanned; any other element ends in a PrismException naming it.
   */
  public void evaluate(SourceElement element, FootprintSet set) {
    if (element instanceof DU) {
      this.evaluate((DU)element, set);
    }
    else {
      throw new PrismException("Cannot handle element type "
        + element.fullName());
    }
  }

  static final boolean matches_aroundBody0(RegExpFingerprint fingerprint, PrismPattern pattern, Object o) {
    return pattern.matches(o);
  }

  public int getScope() {
    return Scope.ajc$interMethod$prism_framework_Scope$prism_callex_RegExpFingerprint$getScope(this);
  }

}
