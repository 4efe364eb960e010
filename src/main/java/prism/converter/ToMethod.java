// ToMethod: converts footprints to method declarations.
package prism.converter;

import prism.error.PrismException;
import prism.framework.footprint.FootprintSet;
import prism.framework.footprint.PrismFootprint;
import prism.framework.index.DU;
import prism.framework.index.Method;
import prism.framework.index.SentMessage;

/**
  ToMethod converts calls to the declarations they resolve to (calls without one in the sources are
  dropped) and classes to their methods; methods stay.
  */
public class ToMethod {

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
	    Object e = fp[i].getFootprint();
	    Method[] ms;
	    if(e instanceof SentMessage)
		ms = new Method[] {((SentMessage)e).getDeclaration()};
	    else if(e instanceof DU)
		ms = ((DU)e).getMethods();
	    else if(e instanceof Method)
		ms = new Method[] {(Method)e};
	    else
		throw new PrismException("Cannot convert type :"+e.getClass().toString());
	    for(int j=0; j<ms.length; j++)
	    {
		if(ms[j] == null) continue; // a call with no declaration in the sources
		ms[j].getLocation().setFootprint(ms[j]);
		fps.collect(ms[j].getLocation());
	    }
	}
	return fps;
    }
}
