package prism.framework;

import prism.framework.index.INameSpace;

/**
 * Iterates the units of a name space.
 */
public abstract class DUIterator {
	protected INameSpace mNameSpace;

	public DUIterator(INameSpace nameSpace) {
		mNameSpace = nameSpace;
	}

	public abstract boolean hasNext();

	public abstract Object next();
}
