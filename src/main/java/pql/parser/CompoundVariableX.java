/*
 * Joins two query variables under an integer relationship code into one variable that has the name
 * "intermediate" and the NONE kind.
 */
package pql.parser;

import prism.framework.IRelationship;

public class CompoundVariableX extends VariableX implements IRelationship
{
	private VariableX left_;
	private VariableX right_;
	private int relationship_;
	
	public CompoundVariableX(int relationship, VariableX left, VariableX right)
	{
		super(NONE,"intermediate");
		relationship_ = relationship;
		left_ = left;
		right_ = right;
	}
	
	public int getRelationship()
	{
		return relationship_;
	}
	
	public VariableX getLeft()
	{
		return left_;
	}
	
	public VariableX getRight()
	{
		return right_;
	}
	
	public String toString()
	{
		// Code 2 prints as "and" and every other code as "or": left "a", right "b", code 2 gives
		// "a and b".
		return left_.toString() + (relationship_==2?" and ":" or ") + right_.toString();
	}
}
