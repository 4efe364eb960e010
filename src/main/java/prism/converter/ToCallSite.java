package prism.converter;

import prism.error.PrismException;
import prism.framework.Util;
import prism.framework.footprint.FootprintSet;
import prism.framework.footprint.PrismFootprint;
import prism.framework.index.DU;
import prism.framework.index.Method;
import prism.framework.index.SentMessage;
import prism.framework.index.SingleNameSpace;
import prism.framework.index.SourceElement;

/**
  ToCallSite converts all footprints in the provided footprint set to call sites.
  ToCallSite should not be used when the source elements in the original footprint set 
  are field declarations.
  */
  
public class ToCallSite{

    /**
     * The kind of the first footprint decides the conversion for every entry, so the set should
     * hold one kind only. The set is changed in place and returned.
     */
    public static FootprintSet convert(FootprintSet fps)
    {
	// The array is taken before clear, so the loop still reads the original footprints.
	PrismFootprint[] fp = fps.getFootprints();
	// CALLSITE is set even when the set is empty or already holds call sites.
	fps.setType(FootprintSet.CALLSITE);
	SourceElement e = null;
	if(fp.length>0)
	{
	    Object o = fp[0].getFootprint();
	    if(o instanceof String)
	    	throw new PrismException("Cannot convert String to Call");
	    else e = (SourceElement)o;
	}
	// An empty set also reaches this point with e null and comes back empty.
	if(e instanceof SentMessage) return fps;
	
	fps.clear();
	for(int i=0; i<fp.length;i++)
	{
		if(e instanceof Method)
		{
		    Method method = (Method)(fp[i].getFootprint());
		    method.getLocation().setFootprint(Util.convert(method));
		    fps.collect(method.getLocation());
		}
		else if(e instanceof DU)
		{
		    DU du = (DU)(fp[i].getFootprint());
		    // A class becomes a call to any method on that receiver. For example, receiver a.B
		    // gives message "*", args ".." and return "*".
		    SentMessage sm = new SentMessage();
		    sm.setArgType("..");
		    sm.setMsgName("*");
		    sm.setReceiverName(du.fullName());
		    sm.setReturnType("*");
		    du.getLocation().setFootprint(sm);
		    fps.collect(du.getLocation());
		}
		else if(e instanceof SingleNameSpace)
		{
		    SourceElement ns = (SourceElement)(fp[i].getFootprint());
		    // A namespace becomes a call pattern with every part wildcarded.
		    SentMessage sm = new SentMessage();
		    sm.setArgType("..");
		    sm.setMsgName("*");
		    sm.setReceiverName("*");
		    sm.setReturnType("*");
		    ns.getLocation().setFootprint(sm);
		    fps.collect(ns.getLocation());
		}
		else
		{
		    throw new PrismException("Cannot convert type :"+e.getClass().toString());
		}
	}
	
	return fps;
    }
    
    public FootprintSet convertToSourcoid(FootprintSet fps)
    {
	return null;
    }
}
