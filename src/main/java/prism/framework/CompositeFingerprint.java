package prism.framework;

import org.aspectj.runtime.internal.Conversions;

import prism.callex.RegExpFingerprint;
import prism.framework.footprint.FootprintSet;
import prism.framework.index.DU;

public class CompositeFingerprint extends PrismFingerprint implements IRelationship 
{
	private PrismFingerprint[] mFingerprints = new PrismFingerprint[2];
	private int mRelationship = 0;
	
	public CompositeFingerprint(PrismFingerprint left, PrismFingerprint right, int kind)
	{		
		mFingerprints[0] = left;
		mFingerprints[1] = right;	
		this.mRelationship = kind;
	}
	
	/**
	 * Relationship 2 reads as "&&"; every other value reads as "||", as in toString.
	 */
	public String getStatus()
	{		
		switch(mRelationship)
		{
		 case 2:			 
			 return "&&";
		 case 3:
			 return "||";								
		}
		return "||";		
	}
	public PrismFingerprint[] getFingerprints()
	{
		return mFingerprints;
	}
	
	public int kind()
	{
		return mRelationship;
	}
	
	public String toString()
	{
		String rel = "||";
		// Here only relationship 2 prints as "&&".
		if(mRelationship == 2)
			rel = "&&";
		return mFingerprints[0].toString() + rel + mFingerprints[1].toString();
	}
	
	/**
	 * The mask is pushed to both children so they filter with the same mask as this composite.
	 */
	public void setMask(PrismMask mask)
	{
		mMask = mask;
		for(int i = 0; i < mFingerprints.length; i++)
			mFingerprints[i].setMask(mask);
	}

	/**
	 * Each side is evaluated into its own set, and the two are merged through ScopeMerge's around
	 * advice with a closure over Util.merge.
	 */
	public void evaluate(DU du, FootprintSet results)
	{		
		FootprintSet left = new FootprintSet();		
		FootprintSet right = new FootprintSet();
		
		//use the finer grained partition.
		adjustPrecedence(mFingerprints);
		PrismFingerprint first = mFingerprints[0];
		PrismFingerprint second = mFingerprints[1];
		first.evaluate(du, left);
		second.evaluate(du, right);	
		int kind = this.kind();
		//the merge is routed through the ScopeMerge around advice
		ScopeMerge merge = ScopeMerge.aspectOf();
		// Slot order matters: the closure reads the boxed kind back from slot 3.
		Object[] state = new Object[4];
		state[0] = this;
		state[1] = left;
		state[2] = right;
		state[3] = Conversions.intObject(kind);
		results.collect(merge.ajc$around$prism_framework_ScopeMerge$1$766d11d0(this, left, right,
				new CompositeFingerprint$AjcClosure1(state)));	
	}
	
	public void evaluate(prism.framework.index.SourceElement element, FootprintSet results)
	{
		FootprintSet left = null;
		FootprintSet right = null;
		
		//use the finer grained partition.
		adjustPrecedence(mFingerprints);
		PrismFingerprint first = mFingerprints[0];
		PrismFingerprint second = mFingerprints[1];
		left = new FootprintSet();
		right = new FootprintSet();
		
		first.evaluate(element, left); 
		second.evaluate(element, right);
		
		// Differing result types give the combined set the mixed type.
		if(left.getType() != right.getType())
			results.setType(FootprintSet.MIX);
		else
			results.setType(left.getType());
		int kind = this.kind();
		//the merge is routed through the ScopeMerge around advice
		ScopeMerge merge = ScopeMerge.aspectOf();
		Object[] state = new Object[4];
		state[0] = this;
		state[1] = left;
		state[2] = right;
		state[3] = Conversions.intObject(kind);
		results.collect(merge.ajc$around$prism_framework_ScopeMerge$1$766d11d0(this, left, right,
				new CompositeFingerprint$AjcClosure3(state)));
	}

	
	/**
	 * Moves a RegExpFingerprint to the second position.
	 * @param fingers the two fingerprints
	 * @return true if exactly one of them is a RegExpFingerprint
	 */
	public boolean adjustPrecedence(PrismFingerprint[] fingers)
	{
		// When both or neither are RegExpFingerprint, the order is left as it is and false is
		// returned.
		if (fingers[0] instanceof RegExpFingerprint
				&& !(fingers[1] instanceof RegExpFingerprint)) 
		{
			PrismFingerprint t = fingers[1];
			fingers[1] = fingers[0];
			fingers[0] = t;
			return true;
		}
		else if (!(fingers[0] instanceof RegExpFingerprint)
				&& fingers[1] instanceof RegExpFingerprint)
			return true;
		return false;
	}
	
	/**
	 * Only relationship 2 short-circuits, and only on a non-null empty left set.
	 */
	public boolean skip (FootprintSet left, PrismFingerprint right, int kind)
	{
		//an empty left set under relationship 2 needs no further evaluation
		if(left != null
				&& left.size() == 0  && kind == 2)
			return true;
		return false;
	}

	public void negate() 
	{
		// 2 becomes 3 and 3 becomes 2, so that not (a and b) is not a or not b.
		// Other values stay, and both children are negated.
		if(mRelationship == 2)
			mRelationship = 3;					
		else if(mRelationship == 3)
			mRelationship = 2;
		
		mFingerprints[0].negate();
		mFingerprints[1].negate();		
	}

	/**
	 * Field accessors for the Scope aspect; the setter replaces the whole array.
	 */
	public static PrismFingerprint[] ajc$privFieldGet$prism_framework_Scope$prism_framework_CompositeFingerprint$mFingerprints(CompositeFingerprint fingerprint)
	{
		return fingerprint.mFingerprints;
	}

	public static void ajc$privFieldSet$prism_framework_Scope$prism_framework_CompositeFingerprint$mFingerprints(CompositeFingerprint fingerprint,
			PrismFingerprint[] mFingerprints)
	{
		fingerprint.mFingerprints = mFingerprints;
	}

	/**
	 * Both bodies only delegate to Util.merge with the given kind.
	 */
	static final FootprintSet merge_aroundBody0(CompositeFingerprint fingerprint, FootprintSet left, FootprintSet right,
			int kind)
	{
		return Util.merge(left, right, kind);
	}

	static final FootprintSet merge_aroundBody2(CompositeFingerprint fingerprint, FootprintSet left, FootprintSet right,
			int kind)
	{
		return Util.merge(left, right, kind);
	}

	public int getScope()
	{
		return Scope.ajc$interMethod$prism_framework_Scope$prism_framework_CompositeFingerprint$getScope(this);
	}
}
