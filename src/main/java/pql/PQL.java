// The local query engine: one symbol table for the session, one parse per query line.
package pql;

import java.io.File;
import java.io.StringReader;
import java.util.Vector;

import pql.io.IResult;
import pql.io.KeyboardConsole;
import pql.io.Query;
import pql.io.Result;
import pql.io.SocketConsole;
import pql.parser.PQLLexer;
import pql.parser.PQLParser;
import pql.parser.SymbolTable;
import pql.remote.IPrismTaskListener;

import prism.Prism;
import prism.framework.footprint.FootprintSet;
import prism.framework.index.PrismWorld;
import prism.framework.index.SingleNameSpace;

/**
 * Runs PQL statements on the current world: an eval answers its footprints, a batch its
 * Vector, the line "list" the symbols, a declaration null, an error its message.
 */
public class PQL implements IPQL, IPrismTaskListener {
	private SymbolTable symboltable_ = new SymbolTable();
	private FootprintSet found_;

	public PQL() {
		symboltable_.registerListener(this);
	}

	/** Loads the world at args[0]: a file is one component, a directory one per sub-directory. */
	public void init(String[] args) {
		File f = new File(args[0]);
		PrismWorld w = new PrismWorld();
		if (f.isFile()) {
			SingleNameSpace space = SingleNameSpace.initialize(f.getAbsolutePath());
			w.storeSpace(space);
			w.setCurrentSpace(space);
		} else
			w.init(f.getAbsolutePath());
		Prism.getInstance().setCurrentWorld(w);
	}

	public void finished() {
		found_ = symboltable_.currentresults_;
	}

	public IResult processQuery(Query query) {
		if (query.getText().trim().equals("list")) {
			// the symbols as text, so that the answer also goes through a socket
			Vector v = new Vector();
			for (Object e : (Vector) symboltable_.listSymbol().getValue())
				v.add(e.toString());
			return new Result(v);
		}
		found_ = null;
		try {
			PQLParser parser = new PQLParser(new PQLLexer(new StringReader(query.getText())));
			parser.symboltable_ = symboltable_;
			parser.program();
			return new Result(parser.batchresult_ != null ? parser.batchresult_ : found_);
		} catch (Exception e) {
			return new Result(e.getMessage());
		}
	}

	public IResult processQuery(String query) {
		return processQuery(new Query(query));
	}

	public FootprintSet execute(String query) {
		return (FootprintSet) processQuery(query).getValue();
	}

	public Vector executeBatch(String file) {
		return (Vector) processQuery(file).getValue();
	}

	public String retrieveInfo(String query) {
		return processQuery(query).toString();
	}

	/** PQL index [port]: a keyboard console, or a socket server on the port. */
	public static void main(String[] args) {
		PQL pql = new PQL();
		pql.init(args);
		if (args.length > 1)
			new SocketConsole(pql, Integer.parseInt(args[1])).run();
		else
			new KeyboardConsole(pql).run();
	}
}
