package prism.converter;

import prism.Prism;
import prism.error.PrismException;
import prism.framework.footprint.FootprintSet;
import prism.framework.footprint.PrismFootprint;
import prism.framework.index.DU;
import prism.framework.index.Method;
import prism.framework.index.SentMessage;
import prism.framework.index.SingleNameSpace;
import prism.framework.index.SourceElement;
import prism.framework.index.Variable;

/**
  ToField converts all footprints in the provided footprint set to field declarations.
  ToField should not be used when the source elements in the original footprint set 
  are method declarations or call sites.
  */

public class ToField{

    /**
     * Converts in place. Each footprint's location is reused and its footprint replaced by a
     * wildcard variable.
     */
    public static FootprintSet convert(FootprintSet fps)
    {
	// An empty set returns before its type is changed.
	if(fps.size()==0) return fps;
	
	PrismFootprint[] fp = fps.getFootprints();
	SourceElement e = null;
	
	fps.setType(FootprintSet.TYPE);
	if(fp.length>0)
	{
	    Object o = fp[0].getFootprint();
	    if(o instanceof String) 
	    	throw new PrismException("Cannot convert String to Call");
	    else e = (SourceElement)o;
	}
	// Only the first footprint is checked here; a later field stays as it is below.
	if(e instanceof Variable) return fps;
	
	// The array is taken before clear, so the loop still reads the original footprints.
	fps.clear();
	for(int i=0; i<fp.length;i++)
	{
	    e = (SourceElement)fp[i].getFootprint();
	    
	    if(e instanceof Variable)
		fps.collect(fp[i]);
	    else if(e instanceof SingleNameSpace)
	    {
		Variable var = new Variable();
		var.setVarName("*..*.*");
		var.setVarType("*");
		e.getLocation().setFootprint(var);
		fps.collect(e.getLocation());
	    }
	    
	    else if(e instanceof DU)
	    {
		Variable var = new Variable();
		// A class becomes any field whose type is that class. For example, type a.B gets the name
		// "*..*.*".
		var.setVarName("*..*.*");
		var.setVarType(e.fullName());
	    	e.getLocation().setFootprint(var);
		fps.collect(e.getLocation());
	    }
	    
	    else if(e instanceof SentMessage && ((SentMessage)e).isFieldRef_)
	    {
		// A field reference becomes the field it names, held by its class in the world.
		Variable var = new Variable();
		var.setVarName(((SentMessage)e).getMsgName());
		var.setVarType(((SentMessage)e).getReturnType());
		var.setScope(Prism.getInstance().getCurrentWorld().lookUp(((SentMessage)e).getReceiverName()));
		fp[i].setFootprint(var);
		fps.collect(fp[i]);
	    }
	    
	    else if(e instanceof Method || e instanceof SentMessage)
	    {
		throw new PrismException("Invalid conversion: converting methods to fields is not supported.");
	    }
	    
	    else
	    {
		throw new PrismException("Cannot convert type :"+e.getClass().toString());
	    }
	}
	
	return fps;
    }
    
}
