package prism.converter;

import prism.framework.CompositeTask;
import prism.framework.PrismFingerprint;
import prism.framework.PrismTask;
import prism.framework.footprint.FootprintSet;
import prism.framework.index.DU;

/**
 * Converts the footprint of the target task to specified type and adhere these conversions to the ongoing task.
 * ConvertedTask provides a way to change the view of a task.
 */

public class ConvertedTask extends CompositeTask{

    private String name_;
    private PrismTask target_;
    
    /**
     * The task runs the fingerprint and converts nothing.
     */
    public ConvertedTask(PrismFingerprint fp)
    {
	super(fp);
	target_ = new PrismTask(fp);
    }
    
    /**
     * No fingerprint is given, so results come only from the wrapped task. type must be one of the
     * names MasterConverter accepts.
     */
    public ConvertedTask(String type, PrismTask task)
    {
	super(null);	
	target_ = task;
	name_ = type;
    }
    
    /**
     * The target task runs first and its footprints are then converted. A null result passes
     * through unchanged.
     */
    public FootprintSet execute(DU du)
    {
	FootprintSet fps = target_.execute(du);
	//adhere all conversions
	return (name_ == null) ? fps : MasterConverter.convert(name_, fps);
    }

    public PrismTask getTask()
    {
	return target_;
    }
}
