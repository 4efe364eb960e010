/*
 * Serializable holder for a query's result value, so it can be sent on an object stream; toString
 * maps a null value to "".
 */
package pql.io;

import java.io.Serializable;

public class Result implements IResult,Serializable
{
	private Object value_;
	public Object getValue()
	{return value_;}
	public void setValue(Object value)
	{value_ = value;}
	
	public Result(String value)
	{
		value_ = value;
	}
	
	public Result(Object value)
	{
		value_ = value;
	}
	public String toString()
	{
		if (value_==null) return "";
		return value_.toString();
	}	
}
