/*
 * Base for tasks that wrap one inner task; reset marks this task state 1 and resets the inner task
 * as well.
 */
package prism.framework;

/**
 * A CompositeTask
 * 
 */

public abstract class CompositeTask extends PrismTask 
{
	
	public CompositeTask(PrismFingerprint fp)
	{
		super(fp);
	}

	public abstract PrismTask getTask();
	
	public void reset()
	{
		this.setState(1);
		PrismTask task = this.getTask();
		task.reset();
	}
}
