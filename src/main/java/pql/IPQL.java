package pql;

import java.util.Vector;

import pql.io.IResult;
import prism.framework.footprint.FootprintSet;

/**
 * A query engine: local or reached over a socket.
 */
public interface IPQL {
	void init(String[] args);

	FootprintSet execute(String query);

	IResult processQuery(String query);

	Vector executeBatch(String file);

	String retrieveInfo(String query);
}
