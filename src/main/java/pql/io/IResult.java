package pql.io;

/**
 * The answer to one query.
 */
public interface IResult {
	Object getValue();

	void setValue(Object value);
}
