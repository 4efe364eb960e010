// ToType: converts footprints to the declarations of their classes.
package prism.converter;

import prism.framework.Util;
import prism.framework.footprint.FootprintSet;
import prism.framework.footprint.PrismFootprint;
import prism.framework.index.SourceElement;

/**
  ToType converts all footprints in the provided footprint set to the declarations of the classes
  that hold them (a source line to the class of its scope). Elements outside any class are dropped.
  */
public class ToType {

    /**
     * Converts in place and returns the set, of type TYPE.
     */
    public static FootprintSet convert(FootprintSet fps)
    {
	PrismFootprint[] fp = fps.getFootprints();
	fps.setType(FootprintSet.TYPE);
	fps.clear();
	for(int i=0; i<fp.length; i++)
	{
	    Object o = fp[i].getFootprint();
	    SourceElement du = Util.getScopeAtLevel((o instanceof SourceElement) ? o : fp[i].getScope(), 2);
	    if(du == null || du.getLocation() == null) continue;
	    du.getLocation().setFootprint(du);
	    fps.collect(du.getLocation());
	}
	return fps;
    }
}
