/*
 * Tagged element of a PQL query: an integer kind, a name, a value and a free info slot, with kind
 * ids 1 to 12 and keyword names for all of them except UNKNOWN. getTypeID and getTypeName convert
 * between keyword and id, and both throw PQLException on anything they do not know. The two
 * conversions are not mirror images for two kinds. getTypeID accepts "fieldref" and "component",
 * while getTypeName returns "fieldreference" and "group", so passing those names back to getTypeID
 * throws.
 */
package pql.parser;

public class PQLElement {
	
	
	public static final int CALLPATTERN = 1;
	public static final int LEXPATTERN = 2;
	public static final int FILTER = 3;
	public static final int QUERY = 4;
	/**
	 * UNKNOWN has no name constant and no case in either conversion, so getTypeName(5) throws and
	 * getTypeID never returns 5.
	 */
	public static final int UNKNOWN = 5;
	public static final int GROUPPATTERN = 6;
	public static final int FINGERPRINT = 7;
	public static final int TYPEPATTERN = 8;
	public static final int FIELDPATTERN = 9;
	public static final int FIELDREFPATTERN = 10;
	
	public static final int BRANCH = 11;
	public static final int ANYPATTERN = 12;
	
	public static final String CALLPATTERN_NAME = "call";
	
	public static final String TYPEPATTERN_NAME = "type";
	public static final String LEXPATTERN_NAME = "lex";
	public static final String FILTER_NAME = "filter";
	
	public static final String QUERY_NAME = "query";
	public static final String GROUPPATTERN_NAME = "group";
	public static final String FINGERPRINT_NAME = "fingerprint";
	public static final String FIELDPATTERN_NAME = "field";
	public static final String FIELDREFPATTERN_NAME = "fieldreference";
	
	public static final String BRANCH_NAME = "branch";
	public static final String ANYPATTERN_NAME = "any";
	
	/**
	 * Public mutable fields; the constructor leaves info_ null.
	 */
	public int type_;
	public String name_;
	public Object value_;
	public Object info_;
	
	public PQLElement(int type, String name, Object value)
	{
	    type_ = type;
	    name_ = name;
	    value_ = value;
	}
	
	public int getType()
	{
		return type_;
	}
	
	/**
	 * Compares the keyword against each known name in turn, for example "call" gives 1. A null
	 * name throws NullPointerException from equals.
	 */
	public static int getTypeID(String name)
	{
		if (name.equals(TYPEPATTERN_NAME)) return TYPEPATTERN;
			if (name.equals(CALLPATTERN_NAME)) return CALLPATTERN;
			if (name.equals(FIELDPATTERN_NAME)) return FIELDPATTERN;
		
		// The literal "fieldref" is checked here, not FIELDREFPATTERN_NAME ("fieldreference").
		if (name.equals("fieldref")) return FIELDREFPATTERN;
		if (name.equals(LEXPATTERN_NAME)) return LEXPATTERN;
		if (name.equals(FILTER_NAME)) return FILTER;
			if (name.equals(QUERY_NAME)) return QUERY;
			// The literal "component" is checked here, not GROUPPATTERN_NAME ("group").
			if(name.equals("component")) return GROUPPATTERN;
			if(name.equals(FINGERPRINT_NAME)) return FINGERPRINT;
		if(name.equals(BRANCH_NAME)) return BRANCH;
		if(name.equals(ANYPATTERN_NAME)) return ANYPATTERN;
			
		throw new PQLException("Unknown data type " + name);
	}
	
	public static String getTypeName(int type)
	{
		switch(type)
		{
			case(TYPEPATTERN):
				return TYPEPATTERN_NAME;
			case(FIELDPATTERN):
				return FIELDPATTERN_NAME;
			case(FIELDREFPATTERN):
				return FIELDREFPATTERN_NAME;
			case(CALLPATTERN):
				return CALLPATTERN_NAME;
			case(LEXPATTERN):
				return LEXPATTERN_NAME;
			case(FILTER):
				return FILTER_NAME;
			case(QUERY):
				return QUERY_NAME;
			case(GROUPPATTERN):
				return GROUPPATTERN_NAME;
			case(FINGERPRINT):
				return FINGERPRINT_NAME;
			case(BRANCH):
				return BRANCH_NAME;
			case(ANYPATTERN):
				return ANYPATTERN_NAME;
		    default:
				// Reached for UNKNOWN and for any id outside 1 to 12.
				throw new PQLException("Alien type");	
		}
	}
	
	public String getName()
	{
		return name_;
	}
	
	public String toString()
	{
		// Gives "<kind> <name> <value>", for example "call x v". It throws for an UNKNOWN kind,
		// and a null value_ throws NullPointerException.
		return getTypeName(type_) + " " + name_ + " "+ value_.toString();
	}
	
}
