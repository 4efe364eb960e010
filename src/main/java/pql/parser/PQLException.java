package pql.parser;

/**
 * Unchecked error of the query language; its message is the answer to the query.
 */
public class PQLException extends RuntimeException {
	public PQLException(String message) {
		super(message);
	}
}
