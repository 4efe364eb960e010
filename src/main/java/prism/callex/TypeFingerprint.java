/*
 * Matches one pattern against index elements and gathers each match's location into a
 * FootprintSet. A JDU is handled in one of two ways: when isField is set its class variables are
 * matched, otherwise the class itself is matched. If matching the class throws PrismException, the
 * methods returned by getMethodsByType(3) are tried one by one instead. Every match goes through
 * the Confinement aspect's around advice with a closure that calls a static match helper. After
 * each collect, the after advice runs in a finally block.
 */
package prism.callex;

import java.util.Vector;

import prism.error.PrismException;
import prism.framework.AtomicFingerprint;
import prism.framework.PrismMask;
import prism.framework.Scope;
import prism.framework.footprint.FootprintSet;
import prism.framework.footprint.PrismFootprint;
import prism.framework.index.DU;
import prism.framework.index.JDU;
import prism.framework.index.Method;
import prism.framework.index.SourceElement;
import prism.framework.index.Variable;
import prism.pattern.InvocationPattern;
import prism.pattern.PrismPattern;

/**
 * Type fingerprint matches a type declaration name pattern with a class declaration.
 * Unlike method footprint, type fingerprint, when matched successfully, returns the type declaration information computed in index.
 */

public class TypeFingerprint extends AtomicFingerprint {

	/**
	 * When true, a DU is evaluated by its class variables instead of the class, and toString
	 * reports a field declaration.
	 */
	public boolean isField = false;
	
	public TypeFingerprint(PrismPattern pattern) {
		super(pattern);
		// Only invocation patterns are set to kind 1; other pattern types keep their kind.
		if(pattern instanceof InvocationPattern)
		{
			((InvocationPattern)pattern).setKind(1);
		}
	}
	
	public TypeFingerprint(String pattern)
	{
		// The text is parsed as an invocation pattern, then set to kind 1 like in the other
		// constructor.
		super(new InvocationPattern(pattern));
		PrismPattern p = this.getPattern();
		if(p instanceof InvocationPattern)
		{
			((InvocationPattern)p).setKind(1);
		}
	}

	/**
	 * Each entry must be a Variable or the cast throws ClassCastException; an empty vector
	 * collects nothing.
	 */
	private void evaluate(Vector vars, FootprintSet set)
	{
		for(int i=0; i<vars.size(); i++)
		{
		     PrismPattern pattern = getPattern();
		     Variable v = (Variable)vars.get(i);
		     // matching is routed through the Confinement aspect's around advice
		     Confinement confinement = Confinement.aspectOf();
		     Object[] os = new Object[3];
		     os[0] = this;
		     os[1] = pattern;
		     os[2] = v;
		     // The advice decides whether the closure runs; only a true result records the
		     // variable's location, with the variable stored as its footprint.
		     if(confinement.ajc$around$prism_callex_Confinement$1$4fab1fbc(this, v, pattern,
		    		 new TypeFingerprint$AjcClosure1(os)))
		     {
		    	 PrismFootprint footprint = v.getLocation();
		    	 footprint.setFootprint(v);
			 // The finally block hands the footprint to the after advice whether or not collect
			 // completes.
			 try
			 {
		    	 set.collect(footprint);
			 }
			 finally
			 {
				Confinement.aspectOf().ajc$after$prism_callex_Confinement$2$186e674e(footprint);
			 }
		     }
		}
	}

	public void evaluate(DU du, FootprintSet set)
	{
		// The type is set before the JDU check, so a non-JDU leaves the set marked TYPE with
		// nothing collected.
		set.setType(FootprintSet.TYPE);
		
		if(!(du instanceof JDU)) return;
		JDU jdu = (JDU)du;
		if(isField)
		{
			// The mask is checked on the class once, before any of its variables are tried.
			if(getMask()!=null && getMask().isMaskedOut(du)) return;
			Vector vars = jdu.getClassVars();
			evaluate(vars, set);
			return;
		}
		
		PrismPattern pattern = getPattern();
		PrismMask mask = this.getMask();
		try
		{			
		    // A masked-out class is skipped outright, with no fallback to its methods.
		    if(mask!=null && mask.isMaskedOut(du)) return;
		    Confinement confinement = Confinement.aspectOf();
		    Object[] os = new Object[3];
		    os[0] = this;
		    os[1] = pattern;
		    os[2] = jdu;
		    if(confinement.ajc$around$prism_callex_Confinement$1$4fab1fbc(this, jdu, pattern,
		    		new TypeFingerprint$AjcClosure3(os)))
		    {			 
			du.getLocation().setFootprint(du);
			PrismFootprint location = du.getLocation();
	    	    try
		    {
            set.collect(location);
		    }
		    finally
		    {
			Confinement.aspectOf().ajc$after$prism_callex_Confinement$2$186e674e(location);
		    }
		    }
		}
		catch(PrismException e)
		{
		    // Any PrismException from the mask, the match or collect leads here, and the class's
		    // methods are then matched one by one; a null array skips the loop.
		    Method[] methods = jdu.getMethodsByType(3);
		    for(int i=0; methods!=null && i<methods.length; i++)
		    {
			Method method = methods[i];
			evaluate(method, set);
		    }
		}
	}

	public void evaluate(Method method, FootprintSet set)
	{
		PrismMask mask = this.getMask();
	        // Methods are masked by their scope, not by the method itself.
	        if(mask!=null && mask.isMaskedOut(method.getScope())) return;
		PrismPattern pattern = getPattern();
		Confinement confinement = Confinement.aspectOf();
		Object[] os = new Object[3];
		os[0] = this;
		os[1] = pattern;
		os[2] = method;
		if(confinement.ajc$around$prism_callex_Confinement$1$4fab1fbc(this, method, pattern,
				new TypeFingerprint$AjcClosure5(os)))
		{
		    PrismFootprint footprint = method.getLocation();
		    footprint.setFootprint(method);
		    try
		    {
            set.collect(footprint);
		    }
		    finally
		    {
			Confinement.aspectOf().ajc$after$prism_callex_Confinement$2$186e674e(footprint);
		    }
		}
	}

	/**
	 * Method is tested before DU; any other element throws PrismException after the set is already
	 * marked TYPE.
	 */
	public void evaluate(SourceElement element, FootprintSet set)
	{
		set.setType(FootprintSet.TYPE);

		if(element instanceof Method)
		{
			evaluate((Method)element, set);
		}
		else if(element instanceof DU)
		{
			evaluate((DU)element, set);
		}
		else throw new PrismException("Cannot evaluate "
			      +element.getClass().toString()
			      +" in type fingerprint");
	}

	public String toString()
	{
		if(isField) return "field declaration: " + getPattern().toString();
		else return "type declaration: " + getPattern().toString();
	}

	/**
	 * The fingerprint argument is unused; each of the three helpers is the call target of one
	 * closure.
	 */
	static final boolean matchVariable(TypeFingerprint fp, PrismPattern p, Object o)
	{
		return p.matches(o);
	}
	
	static final boolean matchDu(TypeFingerprint fp, PrismPattern p, Object o)
	{
		return p.matches(o);
	}
	
	static final boolean matchMethod(TypeFingerprint fp, PrismPattern p, Object o)
	{
		return p.matches(o);
	}

	public int getScope()
	{
		// Delegates to the getScope method that the Scope aspect adds to this class.
		return Scope.ajc$interMethod$prism_framework_Scope$prism_callex_TypeFingerprint$getScope(this);
	}

}
