// ToExtension: converts classes to their super types, sub types, or whole hierarchy.
package prism.converter;

import java.util.Vector;

import prism.framework.Util;
import prism.framework.footprint.FootprintSet;
import prism.framework.footprint.PrismFootprint;
import prism.framework.index.ForeignDU;
import prism.framework.index.OODU;
import prism.framework.index.SourceElement;

/**
  ToExtension converts the class of each footprint to its super types (mode 1), its sub types
  (mode 2) or every type of its hierarchy, itself included (mode 3). Library types are dropped.
  */
public class ToExtension {

    /**
     * Converts in place and returns the set, of type TYPE.
     */
    public static FootprintSet convert(FootprintSet fps, int mode)
    {
	PrismFootprint[] fp = fps.getFootprints();
	fps.setType(FootprintSet.TYPE);
	fps.clear();
	for(int i=0; i<fp.length; i++)
	{
	    Object o = fp[i].getFootprint();
	    OODU du = (OODU)Util.getScopeAtLevel((o instanceof SourceElement) ? o : fp[i].getScope(), 2);
	    if(du == null) continue;
	    Vector v = (mode == 1) ? Util.getAllSuperTypes(du)
		: (mode == 2) ? Util.getAllSubTypes(du) : Util.getAllTypesInSameHierarchy(du);
	    for(int j=0; v != null && j<v.size(); j++)
	    {
		SourceElement t = (SourceElement)v.get(j);
		if(t instanceof ForeignDU) continue;
		t.getLocation().setFootprint(t);
		fps.collect(t.getLocation());
	    }
	}
	return fps;
    }
}
