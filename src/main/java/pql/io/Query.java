package pql.io;

/**
 * One line of query text.
 */
public class Query {
	private String text_;

	public Query(String text) {
		text_ = text;
	}

	public String getText() {
		return text_;
	}
}
