package prism.framework.footprint;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * LocationSet is a named container for locations.
 */
public class LocationSet implements Serializable {
	String name;
	List locations;

	/**
	 * Constructor of LocationSet.
	 * 
	 * @param name
	 * @param list
	 */
	public LocationSet(String name, List list) {
		super();
		this.name = name;
		// Keeps the caller's list, not a copy, so later changes to it show here.
		locations = list;
	}

	/**
	 * Returns the locations.
	 * @return List
	 */
	public List getLocations() {
		return locations;
	}

	/**
	 * Returns the name.
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the locations.
	 * @param list The locations to set
	 */
	public void setLocations(List list) {
		locations = list;
	}

	/**
	 * Sets the name.
	 * @param string The name to set
	 */
	public void setName(String string) {
		name = string;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Name on the first line, then one tab-indented line per location using its toString.
		String s = name+"\n";
		for(Iterator it=locations.iterator();it.hasNext();){
			s += ("\t "+ it.next()+"\n");
		}
		return s;
	}

}
