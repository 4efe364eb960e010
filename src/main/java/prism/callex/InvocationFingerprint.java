/*
 * Collects footprints of call sites, variables and field references that match an invocation
 * pattern into a FootprintSet. evaluate(SourceElement) sorts elements by kind: a Method yields its
 * sent messages or field refs, a DU yields each unmasked method or, when fieldref is set, its
 * field usages, and a lone SentMessage or Variable is matched directly. Every pattern test goes
 * through the Confinement aspect's around advice, with a closure whose body is a plain
 * pattern.matches call. Every collect is followed in a finally block by Confinement's after advice
 * on the same footprint.
 */
package prism.callex;

import java.util.Vector;

import prism.error.PrismException;
import prism.framework.AtomicFingerprint;
import prism.framework.PrismMask;
import prism.framework.Scope;
import prism.framework.Util;
import prism.framework.footprint.FootprintSet;
import prism.framework.footprint.PrismFootprint;
import prism.framework.index.Block;
import prism.framework.index.DU;
import prism.framework.index.JMethod;
import prism.framework.index.Method;
import prism.framework.index.OODU;
import prism.framework.index.SentMessage;
import prism.framework.index.SourceElement;
import prism.framework.index.Variable;
import prism.pattern.InvocationPattern;
import prism.pattern.PrismPattern;

public class InvocationFingerprint  extends AtomicFingerprint  {

  GroupMask groupmask_;
	/**
	 * Tested before any other filter in evaluate; an element it masks out is dropped whatever its
	 * kind, and null turns this check off.
	 */
	public PrismMask typemask_;

  /**
   * Only an InvocationPattern gets its kind set to 0; any other pattern type is stored unchanged.
   */
  public InvocationFingerprint(PrismPattern pattern)   {
    super(pattern);
		if (pattern instanceof InvocationPattern) {
			InvocationPattern p = (InvocationPattern)pattern;
			p.setKind(0);
		}
  }

  /**
   * Parses the string as an InvocationPattern, then reads it back through getPattern before
   * setting its kind to 0.
   */
  public InvocationFingerprint(String pattern)  {
		super(new InvocationPattern(pattern));
		PrismPattern p = this.getPattern();
		if (p instanceof InvocationPattern) {
			((InvocationPattern)p).setKind(0);
		}
  }

  /**
   * The result type is set to CALLSITE before any filtering, so it is set even when the element is
   * masked out or ignored. Exceptions from typemask_ are not caught here, unlike those from the
   * regular mask.
   */
  public void evaluate(SourceElement element, FootprintSet results)   {
		PrismMask mask = this.getMask();
    results.setType(FootprintSet.CALLSITE);
		if (this.typemask_ != null) {
			if (this.typemask_.isMaskedOut(element)) {
				return;
			}
		}
    if (element instanceof Method) {
      evaluate( (Method) element, results);
    }
    else if (element instanceof DU) {
      evaluate( (DU) element, results);
    }
    else if (element instanceof SentMessage) {
			try {
				if (mask != null && mask.isMaskedOut(element)) {
					return;
				}
			}
			catch (PrismException e) {
				//if there is a problem this is a different issue; evaluate it
			}
      PrismPattern pattern = getPattern();
      // the match is routed through the Confinement aspect's around advice
      Confinement confinement = Confinement.aspectOf();
      // The array holds this fingerprint, the pattern and the element, for the closure that runs
      // if the advice proceeds.
      Object[] args = new Object[3];
      args[0] = this;
      args[1] = pattern;
      args[2] = element;
      if (confinement.ajc$around$prism_callex_Confinement$1$4fab1fbc(this, element, pattern,
          new InvocationFingerprint$AjcClosure1(args))) {
        // The element becomes the footprint of its own location before that location is collected.
        element.getLocation().setFootprint(element);
        PrismFootprint location = element.getLocation();
        try {
          results.collect(location);
        }
        finally {
          // Runs even if collect throws, so the advice sees each collected location.
          Confinement.aspectOf().ajc$after$prism_callex_Confinement$2$186e674e(location);
        }
      }
    }
    else if (element instanceof Variable) {
			try { 
				// As in the SentMessage branch, a mask failure is ignored and the variable is
				// still tested.
				if (mask != null && mask.isMaskedOut(element)) {
					return;
				}
			}
			catch (PrismException e) {
			}

			PrismPattern pattern = getPattern();
      Confinement confinement = Confinement.aspectOf();
      Object[] args = new Object[3];
      args[0] = this;
      args[1] = pattern;
      args[2] = element;
      if (confinement.ajc$around$prism_callex_Confinement$1$4fab1fbc(this, element, pattern,
          new InvocationFingerprint$AjcClosure3(args))) {
        element.getLocation().setFootprint(element);
        PrismFootprint location = element.getLocation();
        try {
          results.collect(location);
        }
        finally {
          Confinement.aspectOf().ajc$after$prism_callex_Confinement$2$186e674e(location);
        }
      }
    }
    else if(element instanceof prism.framework.index.Void) {
    	return;
    }
    else {
      throw new PrismException("Unknown index type " + element.getClass().toString());
    }

  }


	
  /**
   * A null array counts as empty. Unlike evaluate, a PrismException from the mask here skips the
   * message rather than testing it.
   */
  private void evaluateSentMessages(SentMessage[] callees, FootprintSet results)  {
    for(int j=0; callees != null && (j < callees.length); j++) {
			PrismMask mask = this.getMask();
			boolean skip = false;
			if (mask != null) {
				try { 
					// The mask judges the message's enclosing scope, not the message itself.
					if (mask.isMaskedOut(callees[j].getScope())) {
						continue;
					}
				}
				catch (PrismException e) {
					skip = true;
				}
			}
			if (!skip) {
        PrismPattern pattern = getPattern();
        SentMessage message = callees[j];
        Confinement confinement = Confinement.aspectOf();
        Object[] args = new Object[3];
        args[0] = this;
        args[1] = pattern;
        args[2] = message;
        if (confinement.ajc$around$prism_callex_Confinement$1$4fab1fbc(this, message, pattern,
            new InvocationFingerprint$AjcClosure5(args))) {
          // Each matching message is stored as the footprint of its own location before
          // collection.
          PrismFootprint loc = callees[j].getLocation();
          loc.setFootprint(callees[j]);
          try {
            results.collect(loc);
          }
          finally {
            Confinement.aspectOf().ajc$after$prism_callex_Confinement$2$186e674e(loc);
          }
        }
			}
    }

	}



  /**
   * The method must be a JMethod or the cast fails.
   */
  public void evaluate(Method method, FootprintSet results)  {
    JMethod m = (JMethod)method;
		SentMessage[] callees = null;
		// In field-reference mode only the field refs are matched, not the sent messages.
		if (this.fieldref) {
			callees = m.getFieldRefs();
    	this.evaluateSentMessages(callees, results);
    	return;
		}
		SentMessage[] msgs = m.getSentMessages();
    this.evaluateSentMessages(msgs, results);
  }

	/**
	 * Does nothing for a DU that is not an OODU. First, each class variable that matches has its
	 * usage footprints collected, skipping any whose scope is masked. Then each field-reference
	 * method is converted to a SentMessage, and if that matches, the method's own field refs go
	 * through evaluateSentMessages.
	 */
	public void evaluateFieldUsages(DU du, FootprintSet set) {
		if (!(du instanceof OODU)) {
			return;
		}
		Vector vars = ((OODU)du).getClassVars();
		PrismMask mask = this.getMask();
		for (int i = 0; i<vars.size(); i++) {
	  	PrismPattern pattern = this.getPattern();
	  	Object var = vars.get(i);
	  	Confinement confinement = Confinement.aspectOf();
	  	Object[] args = new Object[3];
	  	args[0] = this;
	  	args[1] = pattern;
	  	args[2] = var;
    	if (confinement.ajc$around$prism_callex_Confinement$1$4fab1fbc(this, var, pattern,
    	    new InvocationFingerprint$AjcClosure7(args))) {
      	// Usages are looked up for the matched variable; each footprint is then tagged with that
      	// variable.
      	Vector ls = ((OODU)du).getUsage((Variable)vars.get(i));
				for (int j = 0; ls != null && j < ls.size(); j++) { //shouldnt need null test here
        	PrismFootprint fp = ((PrismFootprint)ls.get(j));
					if (mask != null) {
          	try {
              // When a usage sits in a Block, the mask tests the Block's scope instead of the
              // Block; a mask failure keeps the footprint.
              if (mask.isMaskedOut( (fp.getScope() instanceof Block) ? ( (Block) fp.getScope()).getScope() : fp.getScope())) {
            		continue;
							}
          	}
          	catch (PrismException e) {
          	}
        	}

					fp.setFootprint(vars.get(i));
					try {
        		set.collect(fp);
					}
					finally {
						Confinement.aspectOf().ajc$after$prism_callex_Confinement$2$186e674e(fp);
					}
				}
      }
    }
		Method[] ms = ((OODU)du).getFieldReference();
		for (int i=0; i<ms.length; i++) {
			PrismPattern pattern = this.getPattern();
			SentMessage message = Util.convert(ms[i]);
			Confinement confinement = Confinement.aspectOf();
			Object[] args = new Object[3];
			args[0] = this;
			args[1] = pattern;
			args[2] = message;
    	if (confinement.ajc$around$prism_callex_Confinement$1$4fab1fbc(this, message, pattern,
    	    new InvocationFingerprint$AjcClosure9(args))) {
				// The method must be a JMethod here for its field refs to be read.
				SentMessage[] msgs = ((JMethod)ms[i]).getFieldRefs();
				this.evaluateSentMessages(msgs, set);
			}
		}
	}

  /**
   * In field-reference mode the whole DU goes to evaluateFieldUsages and its methods are not
   * walked. Otherwise each method the mask keeps is evaluated, and a mask failure lets the method
   * through.
   */
  public void evaluate(DU du, FootprintSet results)   {
		if (this.fieldref) {
			this.evaluateFieldUsages(du, results);
      return;
		}
  	Method[] methods = du.getMethods();
		PrismMask mask = this.getMask();
  	for (int i=0; i<methods.length; i++) {
    	try { 
      	if (mask != null && mask.isMaskedOut(methods[i])) {
        	continue;
				}
			}
			catch (PrismException e) {
			}
    	Method method = methods[i];
    	this.evaluate(method, results);
  	}
 	}

	/**
	 * Public and false by default; when set, methods and DUs are searched for field references
	 * instead of sent messages, and toString adds a prefix.
	 */
	public boolean fieldref=false;
  public String toString() {
		if (fieldref) {
			return "field reference : " + this.getPattern().toString();
		}
		return this.getPattern().toString();
	}

  /**
   * Each of these five bodies returns pattern.matches(o) and does not use the fingerprint
   * argument; each one is reached through its own closure class.
   */
  static final boolean matches_aroundBody0(InvocationFingerprint fingerprint, PrismPattern pattern, Object o) {
    return pattern.matches(o);
  }

  static final boolean matches_aroundBody2(InvocationFingerprint fingerprint, PrismPattern pattern, Object o) {
    return pattern.matches(o);
  }

  static final boolean matches_aroundBody4(InvocationFingerprint fingerprint, PrismPattern pattern, Object o) {
    return pattern.matches(o);
  }

  static final boolean matches_aroundBody6(InvocationFingerprint fingerprint, PrismPattern pattern, Object o) {
    return pattern.matches(o);
  }

  static final boolean matches_aroundBody8(InvocationFingerprint fingerprint, PrismPattern pattern, Object o) {
    return pattern.matches(o);
  }

  /**
   * The scope value comes from Scope rather than from this class.
   */
  public int getScope() {
    return Scope.ajc$interMethod$prism_framework_Scope$prism_callex_InvocationFingerprint$getScope(this);
  }

}
