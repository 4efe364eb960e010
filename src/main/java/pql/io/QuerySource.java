/*
 * Abstract runnable base for query inputs; setPQL stores the engine in a private field.
 */
package pql.io;

import pql.PQL;

public abstract class QuerySource implements Runnable
{
	private PQL pql_;	
	
	public void setPQL(PQL pql)
	{
		pql_ = pql;
	}
	
	public abstract void run();
	
}
