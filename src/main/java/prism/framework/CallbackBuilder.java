/*
 * Collects units passed one at a time to buildDU in mDUs; the file and path builders do nothing,
 * and subclasses supply the iterator.
 */
package prism.framework;

import java.util.Vector;

public abstract class CallbackBuilder extends DUBuilder
{
		private static CallbackBuilder mInstance = null;
		public Vector mDUs = new Vector();

		public void buildDUs(String[] files)
		{
		}

		public void buildDUs() 
		{
		}
		
		public void buildDUs(String path) {
		}
		
		public void buildDU(Object du) 
		{
			mDUs.add(du);
		}
		
		public abstract DUIterator getIterator();
}
