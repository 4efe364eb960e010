/*
 * Walks a fixed array of units with a cursor; next returns null instead of throwing at the end,
 * and reset rewinds to the start.
 */
package prism.framework;

import prism.framework.index.DU;
import prism.framework.index.INameSpace;

public class DUSequentialIterator extends DUIterator
{
	private int mCurrentPosition;
	private DU[] mDUs;
	
	public DUSequentialIterator(INameSpace nameSpace, DU[] dus)
	{
		super(nameSpace);
		mDUs = dus;
		mCurrentPosition = 0;
	}

	public boolean hasNext() 
	{
		if(mCurrentPosition != mDUs.length)
			return true;
		else
			return false;
	}

	public DU next() 
	{
		if(mCurrentPosition == mDUs.length)
			return null;
		else
			return mDUs[mCurrentPosition++];
	}

	public void remove() 
	{
		// Copies into an array one shorter, skipping the entry at the cursor index, which next
		// would have returned; the cursor stays where it is.
		DU[] newDUs = new DU[mDUs.length -1];
		for(int i = 0; i < mCurrentPosition; i++)
			newDUs[i] = mDUs[i];
		for(int i = mCurrentPosition; i < newDUs.length; i++)
			newDUs[i] = mDUs[i+1];
		mDUs = newDUs;
	}

	public void reset() {
		mCurrentPosition = 0;
	}

	public int size() {
		return mDUs.length;	
	}

	public DU[] getDUs() {
		return mDUs;
	}
}
