/*
 * Wraps a converted task whose footprints become this task's fingerprint; the first execute runs
 * it, and later calls reuse that outcome until reset.
 */
package prism.framework;

import prism.converter.ConvertedTask;
import prism.framework.footprint.FootprintSet;
import prism.framework.index.DU;

public class AutoFingerprintTask extends PrismTask 
{
	private ConvertedTask task_;
	private FootprintSet default_;
	
	public AutoFingerprintTask(ConvertedTask task)
	{
		super(null);
		task_ = task;
	}
	
	public void reset()
	{
		this.setState(1);
		task_.reset();
	}
	
	public boolean isIterative()
	{
		return true;
	}
	
	public FootprintSet execute(DU du)
	{
		if(task_.getState() != 4)
		{
			PrismEngine.runTask(task_);
			FootprintSet results = task_.getFootprints();
			// An empty result leaves no fingerprint, so it is kept in default_ and returned on
			// every later call.
			if(results.size() == 0)
			{
				default_ = results;
				return default_;
			}
			this.setFingerprint(Util.composeFingerprint(results, getMask()));
			return super.execute(du);
		}
		else//already executed once
		{
			if(this.getFingerprint() != null)
				return super.execute(du);
			else
				return default_;
		}
	}
}
