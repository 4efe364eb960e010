/*
 * Filters targets with a pattern obtained by running a converted task. The first mask check runs
 * the task and turns its footprints into a pattern. That pattern is added as an include, or as an
 * exclude when the mask is negated, and then the inherited check decides.
 */
package prism.framework;

import prism.converter.ConvertedTask;
import prism.error.PrismException;
import prism.pattern.PrismPattern;

/*
 * filters out source elements. If the target matches the Fingerprint pattern,
 * then return true
 */

public class AutoFingerprintMask extends PrismMask 
{	
	private ConvertedTask task_;

	public AutoFingerprintMask(ConvertedTask t)
	{
		task_ = t;
	}
	
	public prism.framework.index.SourceElement[] getElements(Object target) 
	{
		return null;
	}

	protected boolean maskedOut(Object o) 
	{
		this.computePattern();
		return super.maskedOut(o);
	}

	private void computePattern()
	{
		// Once the task reports state 4 the pattern has already been added, so this returns early
		// and only the inherited check runs.
		if(task_.getState() == 4)return;		
		PrismEngine.runTask(task_);
		
		//process the result, get the footprint pattern
		PrismPattern p = Util
				.convertToPattern(task_.getFootprints());
		if (!this.isNegated())
			this.includes(p);
		else
			this.excludes(p);
	}	
	protected boolean matched(Object target, PrismPattern pattern) 
			throws PrismException
	{
		return pattern.matches(target);
	}

	@Override
	public boolean isMergable() {
		return false;
	}

	@Override
	public Mergable merge(Mergable mergable, int condition) {
		return null;
	}

	public void ajc$privMethod$prism_framework_Scope$prism_framework_AutoFingerprintMask$computePattern()
	{
		computePattern();
	}

	public int getScope()
	{
		return Scope.ajc$interMethod$prism_framework_Scope$prism_framework_AutoFingerprintMask$getScope(this);
	}
}
