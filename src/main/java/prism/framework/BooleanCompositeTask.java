/*
 * Runs two subtasks through the engine and merges their footprint sets by the relationship code.
 * It is iterative when either side is, and its selection is both sides' selections joined.
 */
package prism.framework;

import prism.framework.footprint.FootprintSet;
import prism.framework.index.DU;

/**
 * A composite analysis task that merges the results of two tasks.
 *  
 */

public class BooleanCompositeTask extends PrismTask implements IRelationship
{
	private PrismTask[] tasks_ = new PrismTask[2];
	private int relationship_ = 1;
	
	public BooleanCompositeTask(PrismTask left, PrismTask right, int relationship) 
	{
		super(null);
		tasks_[0] = left;
		tasks_[1] = right;
		relationship_ = relationship;		
	}

	/**
	 * Leaves both sides null, so setLeft and setRight must be called before reset, execute,
	 * isIterative or getSelected.
	 */
	public BooleanCompositeTask(int relation) {
		super(null);
		relationship_ = relation;
	}

	public void reset()
	{
		this.setState(1);
		tasks_[0].reset();
		tasks_[1].reset();
	}
	
	public void setLeft(PrismTask t)
	{
		tasks_[0] = t;
	}
	public void setRight(PrismTask t)
	{
		tasks_[1] = t;
	}

	public PrismTask getLeft()
	{
		return tasks_[0];
	}
	public PrismTask getRight()
	{
		return tasks_[1];
	}
	public int getRelationship()
	{
		return relationship_;
	}
	public FootprintSet execute(DU du)
	{
		// Only the first call merges; it sets state 4, so later calls return null until reset
		// restores state 1.
		if (this.getState() != 4) 
		{
			//merge the left task results with the right task results
			PrismEngine.runTask(tasks_[0]);
			PrismEngine.runTask(tasks_[1]);
			this.setState(4);
			FootprintSet left = tasks_[0].getFootprints();
			FootprintSet right = tasks_[1].getFootprints();
			FootprintSet merged = 
				Util.merge(left, right, relationship_);
			
			this.setState(4);
			return merged;
		}
		return null;			
	}

	public boolean isIterative() 
	{
		if (tasks_[0].isIterative() || tasks_[1].isIterative())
			return true;
		else
			return false;
	}

	public DU[] getSelected() 
	{		
		DU[] left = tasks_[0].getSelected();
		DU[] right = tasks_[1].getSelected();
		// Left entries come first, then right ones: with 2 left and 3 right, indices 0 to 1 copy
		// left and indices 2 to 4 copy right[i - 2].
		DU[] dus = new DU[left.length + right.length];
		for(int i = 0; i < dus.length; i++)
			if(i < left.length)
				dus[i] = left[i];
			else
				dus[i] = right[i - left.length];
	
		return dus;
	}	
}
