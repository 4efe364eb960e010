// ToFieldRef: converts footprints to field references.
package prism.converter;

import java.util.Vector;

import prism.Prism;
import prism.error.PrismException;
import prism.framework.DUSequentialIterator;
import prism.framework.footprint.FootprintSet;
import prism.framework.footprint.PrismFootprint;
import prism.framework.index.DU;
import prism.framework.index.JMethod;
import prism.framework.index.Method;
import prism.framework.index.OODU;
import prism.framework.index.SentMessage;
import prism.framework.index.Variable;

/**
  ToFieldRef converts fields to their references in every class of the world (each reference
  carries the field, as a field reference query gives it), and classes and methods to the field
  references they make; field references stay.
  */
public class ToFieldRef {

    /**
     * Converts in place and returns the set, of type CALLSITE.
     */
    public static FootprintSet convert(FootprintSet fps)
    {
	PrismFootprint[] fp = fps.getFootprints();
	fps.setType(FootprintSet.CALLSITE);
	fps.clear();
	DU[] dus = ((DUSequentialIterator)Prism.getInstance().getCurrentWorld().getIterator()).getDUs();
	for(int i=0; i<fp.length; i++)
	{
	    Object e = fp[i].getFootprint();
	    if(e instanceof Variable)
	    {
		for(int j=0; j<dus.length; j++)
		{
		    Vector usage = ((OODU)dus[j]).getUsage((Variable)e);
		    for(int k=0; usage != null && k<usage.size(); k++)
		    {
			PrismFootprint l = (PrismFootprint)usage.get(k);
			l.setFootprint(e);
			fps.collect(l);
		    }
		}
	    }
	    else if(e instanceof SentMessage && ((SentMessage)e).isFieldRef_)
		fps.collect(fp[i]);
	    else if(e instanceof DU || e instanceof Method)
	    {
		Method[] ms = (e instanceof Method) ? new Method[] {(Method)e} : ((OODU)e).getFieldReference();
		for(int j=0; j<ms.length; j++)
		{
		    SentMessage[] refs = ((JMethod)ms[j]).getFieldRefs();
		    for(int k=0; refs != null && k<refs.length; k++)
		    {
			refs[k].getLocation().setFootprint(refs[k]);
			fps.collect(refs[k].getLocation());
		    }
		}
	    }
	    else
		throw new PrismException("Cannot convert type :"+e.getClass().toString());
	}
	return fps;
    }
}
