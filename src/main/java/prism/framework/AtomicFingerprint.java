package prism.framework;

import prism.pattern.PrismPattern;

/**
 * A fingerprint which represents an atomic/individual fingerprint.
 *  
 */


public abstract class AtomicFingerprint extends PrismFingerprint 
{
	private PrismPattern pattern_;
	/**
	 * Constructor 
	 * @param pattern the pattern of this fingerprint
	 */
	public AtomicFingerprint(PrismPattern pattern) 
	{			
		pattern_ = pattern;
	}	
	
	/**
	 * Negation goes to the pattern itself, so a null pattern fails here and a pattern shared with
	 * another holder is negated for both.
	 */
	public void negate()
	{
		getPattern().negate();
	}
	public void setPattern(PrismPattern p)
	{
		pattern_ = p;
	}
	public PrismPattern getPattern()
	{
		return pattern_;
	}
}
