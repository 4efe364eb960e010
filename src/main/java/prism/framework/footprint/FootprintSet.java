package prism.framework.footprint;

import java.io.OutputStream;
import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import prism.Prism;
import prism.error.PrismException;
import prism.framework.IFootprintSourceElementIterator;
import prism.framework.PrismMask;
import prism.framework.Util;
import prism.framework.index.SourceElement;

/**
 * Implementation of set data structure that collects a set of footprints.
 */
public class FootprintSet implements Serializable {

	private OutputStream mOutput;
	/**
	 * The string indicating the typename of the footprints currently contained
	 * in the set.
	 */
	private String mTypename;

	private PrismMask mMask;

	/**
	 * This set is of PrismFootprint.
	 */
	private HashSet mFootprints = new HashSet();
	/**
	 * This hashset stores footprint keys (String), as returned by
	 * PrismFootprint.hashString(). It is used to avoid inserting footprints
	 * with the same key twice.
	 */
	private HashSet mKeys = new HashSet();

	int numberOfUniqueTypes;

	/**
	 * Should always be initialized from the outside.
	 */
	private int type_ = -1;

	/**
	 * Leaves the type at -1, so getTypeIterator throws until setType is called.
	 */
	public FootprintSet() {
	}

	/**
	 * Constructor for initializing the type.
	 * 
	 * @param type
	 */
	public FootprintSet(int type) {
		type_ = type;
	}

	/**
	 * @return the type_
	 */
	public int getType() {
		return type_;
	}

	/**
	 * @param i
	 */
	public void setType(int i) {
		type_ = i;
	}

	/**
	 * Type codes read by getTypeIterator; only TYPE and CALLSITE produce an iterator.
	 */
	public final static int TYPE = 1;
	public final static int CALLSITE = 2;
	public final static int LEX = 3;
	public final static int BRANCH = 4;

	public final static int MIX = 5;

	public void setName(String n) {
		mTypename = n;
	}

	/**
	 * Perform union operation for footprints.
	 */
	public void collect(FootprintSet set) {
		// An error is printed and ends the union; footprints already copied stay in this set.
		try {
			for (Iterator it = set.getIterator(); it.hasNext();) {
				collect((PrismFootprint) (it.next()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Function overloading to take one footprint instead of a set.
	 * 
	 * @param data
	 */
	public void collect(PrismFootprint data) {
		// Duplicates are found by hashString, not equals, so two AbsLocations for one method at
		// different positions count once.
		if (!(mKeys.contains(data.hashString()))) {
			mKeys.add(data.hashString());
			mFootprints.add(data);
		}
	}

	/**
	 * 
	 * @return Typename String.
	 */
	public String name() {
		return mTypename;
	}

	/**
	 * To get the footprint location iterator.
	 * 
	 * @return an Iterator
	 */
	public Iterator getIterator() {
		return mFootprints.iterator();
	}

	public IFootprintSourceElementIterator getTypeIterator() {
		switch (type_) {
		case TYPE:
			return new TypeSourceElementIterator(Prism.getInstance().getCurrentWorld(), this);
		case CALLSITE:
			return new CallSourceElementIterator(Prism.getInstance().getCurrentWorld(), this);
		}
		// Any other type, including the default -1, throws.
		throw new PrismException("Unable to handle footprint set type " + type_);
	}

	/**
	 * 
	 * @return
	 */
	public PrismFootprint[] getFootprints() {
		PrismFootprint[] locations = new PrismFootprint[mFootprints.size()];
		mFootprints.toArray(locations);
		return locations;
	}

	/**
	 * 
	 * @return
	 */
	public LightFootprint[] getLightFootprints() {
		LightFootprint[] locations = new LightFootprint[mFootprints.size()];
		int count = 0;
		for (Iterator i = mFootprints.iterator(); i.hasNext();) {
			// Every footprint must be an AbsLocation; each conversion loads its DU's file to
			// compute the row.
			locations[count++] = new LightFootprint((AbsLocation)i.next());
		}
		return locations;
	}

	/**
	 * 
	 * @return LocationSet[], an array of location sets sorted by type name,
	 *         or null if a footprint has no scope or is a String.
	 */
	public LocationSet[] getLocationSet() {
		//use collator to sort locale-sensitive String
		Collator myCollator = Collator.getInstance();

		Hashtable table = new Hashtable();
		for (Iterator it = mFootprints.iterator(); it.hasNext();) {
			PrismFootprint temp = (PrismFootprint) it.next();
			// One unscoped or String footprint makes the whole result null, even after others were
			// grouped.
			if(temp.getScope() == null||temp.getFootprint() instanceof String) return null;
			
			// Groups by the full name of the footprint's level-2 scope, so the footprint
			// itself must be a SourceElement.
			String key = Util.getScopeAtLevel((SourceElement) temp.getFootprint(), 2).fullName();
			// A null group name leaves the footprint out of every group.
			if (key == null) {
				continue;
			}else if(table.get(key) == null){
				ArrayList al = new ArrayList();
				al.add(temp);
				table.put(key, al);
				continue;
			}else{
				ArrayList al = (ArrayList)table.get(key);
				al.add(temp);
			}
		}

		//sort by key
		Vector v = new Vector();
		for (Enumeration e = table.keys(); e.hasMoreElements();) {
			v.add(e.nextElement());
		}
		
		// Kept for numberOfUniqueTypes.
		numberOfUniqueTypes = table.size();
		// Group names are sorted with the default locale's collator.
		Collections.sort(v, myCollator);

		LocationSet[] sets = new LocationSet[table.size()];
		for (int i = 0; i < table.size(); i++) {
			String key = (String) v.elementAt(i);
			sets[i] = new LocationSet(key, (ArrayList) table.get(key));
		}

		return sets;
	}

	/**
	 * Rebuilds every group on each call only to count them.
	 */
	public int numberOfUniqueTypes() {
		// A set that has no groups counts no types.
		return getLocationSet() == null ? 0 : numberOfUniqueTypes;

	}

	/**
	 * 
	 * @return
	 */
	public int size() {
		return mFootprints.size();
	}

	/**
	 * Removes a footprint from this set.
	 * @param fp
	 */
	public void remove(PrismFootprint fp){
		// Its key goes with it, so collect takes a footprint with that key again.
		if (mFootprints.remove(fp))
			mKeys.remove(fp.hashString());
	}
	
	/**
	 * Clear the set.
	 */
	public void clear() {
		// Both collections are cleared together so keys stay in step with footprints.
		mFootprints.clear();
		mKeys.clear();
	}
}
