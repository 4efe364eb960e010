package prism.callex;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

import prism.framework.footprint.FootprintSet;

/**
 * A bounded collection of footprint sets, ordered with the largest first.
 */
public class ResultSet {

  private int mSize;
  private TreeSet mSet;

  private class ResultCompare  implements Comparator {
    ResultCompare() { }
    /**
     * Sizes 5 and 3 give -5+3=-2, so the set of 5 sorts first. Different sets of equal size are
     * told apart by identity, so the TreeSet keeps each of them.
     */
    public int compare(Object o1, Object o2) { //larger footprint sets come first
      int c = (-((FootprintSet)o1).size() +
              ((FootprintSet)o2).size());
      return c != 0 ? c : Integer.compare(System.identityHashCode(o1), System.identityHashCode(o2));
    }
    public boolean equals(Object o) {
      return (o instanceof ResultCompare);
    }
  }

  public ResultSet(int size) {
    mSize = size;
    mSet = new TreeSet(new ResultCompare());
  }

  public void Insert(FootprintSet s) {
    // Past capacity the smallest set, which may be the new one, is evicted.
    mSet.add(s);
    if (mSet.size() > mSize) {
      mSet.remove(mSet.last());
    }
  }

  /**
   * Adds without enforcing the size limit.
   */
  void insert(FootprintSet s) {
    mSet.add(s);
  }

  void Size(int s) {
    mSize = s;
  }

  Iterator Iterator() {
    return mSet.iterator();
  }

  public String ToText() {
    String s = new String();
    for(Iterator it = mSet.iterator(); it.hasNext(); ) {
      FootprintSet set = (FootprintSet)it.next();
      // Writes one line per set: its name, a space, then its size.
      s =  s + set.name() + " " + set.size() + "\n";
    }
    return s;
  }

  FootprintSet[] toArray() {
    FootprintSet[] set = new FootprintSet[mSet.size()];
    return (FootprintSet[])mSet.toArray(set);
  }

}
