// Tests of the PQL language through pql.PQL over the sample index.
package pql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import pql.io.Query;
import pql.io.SocketConsole;
import pql.remote.PQLDriver;
import prism.framework.footprint.FootprintSet;

/**
 * All tests share one static PQL instance, so names declared in load, or inside any test, stay in
 * its symbol table for the tests that run after it; consoleAndServer's socket server answers from
 * this same instance.
 */
public class PQLTest {
	static PQL pql;

	@BeforeClass
	public static void load() {
		// The argument array has the same form as the command line that main receives: a single
		// path to the sample index.
		pql = new PQL();
		pql.init(new String[] {"sample/index"});
		// One line may hold several statements, each closed by a semicolon; these names are the
		// patterns the other tests match against.
		q("call setters = \"*.set*(..)\"; call areacalls = \"*.area()\"; call allcalls = \"*.*(..)\";");
		q("type drawing = \"geo.Drawing\"; type circle = \"geo.Circle\"; type geotypes = \"geo.*\";");
		// A stored query, later used as a within and around filter as well as evaluated on its
		// own.
		q("query drawingq = match drawing;");
	}

	/** The answer to a line: footprints one a line, else the value's text. */
	static String q(String text) {
		// Declarations answer null, which String.valueOf turns into "null"; errors answer their
		// message as a string; only footprint results are expanded line by line.
		Object v = pql.processQuery(new Query(text)).getValue();
		if (!(v instanceof FootprintSet))
			return String.valueOf(v);
		// Each footprint is followed by a newline, so an empty set gives "" and a single match
		// gives one line ending in "\n"; the exact assertEquals checks below depend on this.
		String s = "";
		for (Iterator it = ((FootprintSet) v).getIterator(); it.hasNext();)
			s += it.next() + "\n";
		return s;
	}

	static int count(String answer) {
		// split drops trailing empty strings, so "a\nb\n" counts 2; the isEmpty guard is needed
		// because "".split("\n") returns one empty element and would count 1.
		return answer.isEmpty() ? 0 : answer.split("\n").length;
	}

	static void has(String answer, String... parts) {
		// The whole answer is the failure message, so a failing check shows what was actually
		// returned.
		for (String p : parts)
			assertTrue(answer, answer.contains(p));
	}

	@Test
	public void declarationsListAndErrors() {
		// Each declaration kind answers null; the last one redefines c1 with a different pattern.
		for (String d : new String[] {"type t1 = \"geo.*\";", "call c1 = \"*.area()\";", "field f1 = \"* geo.*.*\";",
				"fieldref r1 = \"double geo.Circle.radius\";", "lex l1 = \"radius\";", "component g1 = \"bank\";",
				"any a1 = \"geo.Ring\";", "branch b1 = if r1;", "branch b2 = while c1;", "branch b3 = switch c1;",
				"filter x1 = not t1;", "fingerprint p1 = c1;", "query q1 = match c1;", "call c1 = \"*.get*(..)\";"})
			assertNull(d, pql.processQuery(new Query(d)).getValue());
		// the redefinition is the one used
		has(q("eval match c1;"), "java.util.Vector.get(int)");
		// Evaluating an unnamed pattern just before list checks that list hides the internal name
		// made for it.
		q("eval match call \"*.size()\";");
		String list = q("list");
		// A component declaration is listed under the word group, and each entry shows its value
		// kind, such as string literal or reference.
		has(list, "call c1 string literal:*.get*(..)", "branch b1 reference:r1", "group g1", "filter x1");
		assertFalse(list, list.contains("__var"));
		// Unknown kinds, undefined names and parse failures come back as answer text, not as
		// exceptions.
		assertEquals("Unknown data type foo", q("foo f = \"x\";"));
		assertEquals("Variable nothing is undefined.", q("eval match nothing;"));
		assertEquals("Filter nothing is undefined.", q("eval match setters within nothing;"));
		// Without the closing semicolon the statement does not parse.
		has(q("eval match setters"), "unexpected token");
		has(q("call pick = \"x\";"), "pick");
		has(q("eval @;"), "unexpected token: @");
	}

	@Test
	public void matchesOfEveryKind() {
		// A call footprint prints as enclosing method, two source positions and the matched call;
		// this exact string also pins setters to a single match.
		assertEquals("void geo.Drawing.main(java.lang.String[]):536:551:void geo.Ring.setRadius(double)\n",
				q("eval match setters;"));
		has(q("eval match geotypes;"), "geo.Circle:", "geo.Ring:", "geo.Shape:", "geo.Drawing:");
		has(q("eval match type \"geo.Circle.setRadius(..)\";"), "void geo.Circle.setRadius(double)");
		has(q("eval match field \"double geo.Circle.*\";"), "double geo.Circle.radius");
		// Four references to Circle.radius exist in the index.
		assertEquals(4, count(q("eval match fieldref \"double geo.Circle.radius\";")));
		// a reference from another class and component, once, printed as its field
		String count = q("eval match fieldref \"int geo.Circle.count\";");
		assertEquals(2, count(count));
		has(count, "void bank.Teller.main(java.lang.String[]):", ":int geo.Circle.count\n");
		has(q("eval match lex \"negative\";"), "throw new IllegalArgumentException(\"negative radius\");");
		has(q("eval match component \"bank\";"), "bank");
		has(q("eval match any \"geo.Ring\";"), "geo.Ring:", "void geo.Ring.setRadius(double)",
				"void geo.Ring.einit(double,double)");
		// A branch declaration names an already declared pattern as its condition: a field
		// reference for if, calls for switch and while.
		q("fieldref balance = \"int bank.Account.balance\"; branch ifbal = if balance;");
		q("call len = \"int java.lang.String.length()\"; call size = \"*.size()\";");
		q("branch sw = switch len; branch loop = while size;");
		has(q("eval match ifbal;"), "bank.Account.withdraw(int)", "if(int bank.Account.balance");
		has(q("eval match sw;"), "switch(int java.lang.String.length())");
		has(q("eval match loop;"), "while(int java.util.Vector.size())");
	}

	@Test
	public void patternLogic() {
		// setters alone is one line, so areacalls adds two more calls.
		assertEquals(3, count(q("eval match setters or areacalls;")));
		// Every area call is also in allcalls, so xor leaves every call except those.
		String xor = q("eval match allcalls xor areacalls;");
		assertFalse(xor, xor.contains("area()"));
		has(xor, "setRadius");
		// a lex pattern narrows the calls to statements holding its expression
		q("lex three = \"3\\.0\"; lex one = \"1\\.0\";");
		// The setRadius call's statement holds 3.0 but not 1.0, so the second narrowing is empty.
		has(q("eval match setters and three;"), "setRadius");
		assertEquals("", q("eval match setters and one;"));
		String not = q("eval match not setters;");
		has(not, "geo.Shape.area()");
		assertFalse(not, not.contains("Ring.setRadius"));
		String notset = q("eval match (setters or areacalls) and not areacalls;");
		// The area() call survives because and merges by enclosing scope: its method also holds
		// calls that are not area calls, so both sides match there.
		has(notset, "setRadius", "geo.Shape.area()");
		// not (a and b) is not a or not b: here every call
		assertEquals(count(q("eval match allcalls;")), count(q("eval match not (setters and areacalls);")));
		// a declared negation is applied once
		q("type nongeo = not \"geo.*\"; type nongeo2 = not geotypes;");
		// Negating a string pattern and negating a named type must give the same types.
		for (String name : new String[] {"nongeo", "nongeo2"}) {
			String nongeo = q("eval match " + name + ";");
			has(nongeo, "bank.Account:", "bank.Teller:");
			assertFalse(nongeo, nongeo.contains("geo.Circle"));
		}
		// confinement: calls whose receiver is a class of geo
		q("call geocalls = \"*.*(..)\" in geotypes;");
		String geo = q("eval match geocalls;");
		has(geo, "geo.Drawing.total()", "void geo.Circle.einit(double)");
		assertFalse(geo, geo.contains("bank") || geo.contains("java.util"));
	}

	@Test
	public void clauses() {
		String in = q("eval match allcalls within drawing;");
		// Twelve calls lie inside geo.Drawing.
		assertEquals(12, count(in));
		String out = q("eval match allcalls within not drawing;");
		has(out, "bank.Teller", "geo.Circle.area()");
		assertFalse(out, out.contains("geo.Drawing.main"));
		q("filter notgeo = not geotypes; filter geoonly = geotypes and not drawing;");
		// Eight calls lie outside geo classes, and three lie in geo classes other than Drawing.
		assertEquals(8, count(q("eval match allcalls within notgeo;")));
		assertEquals(3, count(q("eval match allcalls within geoonly;")));
		// A stored query used as a filter gives the same twelve calls as the type it matches.
		assertEquals(12, count(q("eval match allcalls within drawingq;")));
		// An inline query in parentheses also works as a filter; the only setter call is in
		// Drawing, so nothing is lost.
		assertEquals(q("eval match setters;"), q("eval match setters within (match drawing);"));
		assertEquals(q("eval match setters;"), q("eval match setters within drawingq;"));
		// iwithin turns a plain filter into an error, and the next clause is read without it
		assertEquals("the iwithin clause can only used in nested queries.", q("eval match allcalls iwithin notgeo;"));
		// The failed statement leaves no state behind: the same filter with within still gives
		// eight.
		assertEquals(8, count(q("eval match allcalls within notgeo;")));
		assertEquals(12, count(q("eval match allcalls iwithin (match drawing);")));
		// around keeps the geo types that contain a setter call, here only Drawing.
		assertEquals("geo.Drawing:40:617:geo.Drawing\n", q("eval match geotypes around (match setters);"));
		has(q("eval match geotypes around drawingq;"), "geo.Drawing");
		String around = q("eval match geotypes around not drawingq;");
		has(around, "geo.Circle", "geo.Ring", "geo.Shape");
		assertFalse(around, around.contains("geo.Drawing"));
		// a stored query stays as it is after around it, and after each within not
		q("eval match geotypes around (match drawingq);");
		q("eval totype(match setters) around (match drawingq);");
		assertEquals(q("eval match setters;"), q("eval match setters within drawingq;"));
		assertEquals("", q("eval match setters within not drawingq;"));
		// A second identical run catches a negation left on the stored query, which would make
		// that answer non-empty.
		assertEquals("", q("eval match setters within not drawingq;"));
		// field references around a call are only field references
		String refs = q("eval match fieldref \"* *.*\" around (match setters);");
		// System.out is referenced in Drawing.main, the method around the setter call.
		has(refs, "java.io.PrintStream java.lang.System.out");
		assertFalse(refs, refs.contains("setRadius"));
	}

	@Test
	public void taskLogicAndQueries() {
		// union gives the same count as or here: one setter plus two area calls.
		assertEquals(3, count(q("eval match setters union match areacalls;")));
		assertEquals(q("eval match setters;"), q("eval match allcalls intersect match setters;"));
		String diff = q("eval match allcalls diff match setters;");
		// Exactly one call, the setter, is removed.
		assertEquals(count(q("eval match allcalls;")) - 1, count(diff));
		assertFalse(diff, diff.contains("Ring.setRadius"));
		// The parentheses make union run first, and diff then takes the area calls back out.
		assertEquals(q("eval match setters;"), q("eval (match setters union match areacalls) diff match areacalls;"));
		assertEquals("geo.Drawing:40:617:geo.Drawing\n", q("eval match drawingq;"));
		// a stored query answers again when reused
		assertEquals("geo.Drawing:40:617:geo.Drawing\n", q("eval match drawingq;"));
		// several statements and comments on one line: the last eval answers
		assertEquals(q("eval match setters;"), q("/* a */ eval match drawingq; eval match setters; // b"));
	}

	@Test
	public void conversions() {
		// totype maps a call to the type that encloses it.
		assertEquals("geo.Drawing:40:617:geo.Drawing\n", q("eval totype(match setters);"));
		has(q("eval tocall(match drawing);"), "double geo.Drawing.total()", "void geo.Drawing.einit()");
		// tofieldref of a field gives its references, each printed with the method making it.
		has(q("eval tofieldref(match field \"double geo.Circle.radius\");"), "void geo.Circle.setRadius(double)");
		// For a type, tofieldref gives the references made inside it, library fields such as
		// Math.PI included.
		has(q("eval tofieldref(match type \"geo.Ring\");"), "double geo.Ring.area():", "double java.lang.Math.PI");
		has(q("eval tofield(match fieldref \"double geo.Circle.radius\");"), "double geo.Circle.radius");
		has(q("eval tofield(match fieldref \"* *.*\");"), ":int geo.Circle.count\n", ":java.io.PrintStream java.lang.System.out\n");
		// tomethod maps the call on Ring to the declaration in Circle, printed with Circle as its
		// scope.
		assertEquals("geo.Circle:345:521:void geo.Circle.setRadius(double)\n", q("eval tomethod(match setters);"));
		String parents = q("eval toparents(match type \"geo.Ring\");");
		has(parents, "geo.Circle:", "geo.Shape:");
		assertEquals("geo.Ring:14:343:geo.Ring\n", q("eval tochildren(match circle);"));
		// Circle with its supertype Shape and its subtype Ring.
		assertEquals(3, count(q("eval toextension(match circle);")));
		// Converter names are checked when the query runs and answer an error text.
		assertEquals("Unknown converter type tocomponent", q("eval tocomponent(match circle);"));
		String methods = q("eval tomethod(match allcalls) within drawing;");
		has(methods, "double geo.Drawing.total()", "void geo.Drawing.add(geo.Shape)");
		assertEquals(2, count(methods));
		assertEquals("geo.Drawing:40:617:geo.Drawing\n", q("eval totype(match allcalls) around (match setters);"));
		// Converting an empty match gives an empty answer, not an error.
		assertEquals("", q("eval totype(match call \"*.none(..)\") around (match setters);"));
	}

	@Test
	public void batch() {
		// The answers of the batch file come back as a Vector, three here.
		Vector v = pql.executeBatch("batch \"sample/batch.pql\";");
		assertEquals(3, v.size());
		has(v.get(0).toString(), "void geo.Ring.setRadius(double)");
		has(v.get(2).toString(), "geo.Ring");
		// A missing batch file answers text naming its path.
		has(q("batch \"sample/none.pql\";"), "sample/none.pql");
	}

	/**
	 * Matches the nested Worker class by name; a count that drops back shows that a connection's
	 * worker has ended.
	 */
	static int workers() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().equals("pql.io.SocketConsole$Worker"))
				n++;
		return n;
	}

	@Test
	public void consoleAndServer() throws Exception {
		// System.in and System.out are swapped so that main reads the two lines below as console
		// input; the finally block restores them even if main throws.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream("eval match call \"*.set*(..)\";\nfoo x = \"y\";\n".getBytes()));
		System.setOut(new PrintStream(b));
		try {
			PQL.main(new String[] {"sample/index"});
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		// main prints a banner with component and class counts, then each answer after a pql>
		// prompt; a console footprint ends with its component name, here shapes.
		has(b.toString(), "2 components. 6  classes", "pql>void geo.Drawing.main(java.lang.String[]):536:551:void geo.Ring.setRadius(double):shapes",
				"pql>Unknown data type foo");
		// Binding port 0 lets the system choose a free port, which is closed again so the server
		// can bind it.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		Thread server = new Thread(new SocketConsole(pql, port)::run);
		// A daemon thread lets the JVM exit while the server is still listening.
		server.setDaemon(true);
		server.start();
		PQLDriver d = new PQLDriver("localhost", port);
		d.init(null);
		// Over the socket the value arrives as a Vector of footprints rather than as a
		// FootprintSet.
		Vector v = (Vector) d.processQuery("eval match setters;").getValue();
		assertEquals(1, v.size());
		has(v.get(0).toString(), "geo.Drawing");
		// list shows drawingq from load, so the server answers from the shared instance.
		has(d.processQuery("list").getValue().toString(), "query drawingq");
		assertEquals("Unknown data type foo", d.retrieveInfo("foo x = \"y\";"));
		// a declaration answers null
		assertNull(d.execute("type t = \"x\";"));
		assertNull(d.executeBatch("type t = \"x\";"));
		// a client that closes its side, or resets the connection while a query runs, ends its worker
		for (boolean reset : new boolean[] {false, true}) {
			int workers = workers();
			Socket c = new Socket("localhost", port);
			// Reads time out after ten seconds instead of blocking the test.
			c.setSoTimeout(10000);
			// The raw protocol sends a query as one line of text and returns the answer as one
			// serialized Java object.
			c.getOutputStream().write("list\n".getBytes());
			new ObjectInputStream(c.getInputStream()).readObject();
			if (reset) {
				c.getOutputStream().write("eval match allcalls;\n".getBytes());
				// Linger on with a zero timeout makes close reset the connection while the server
				// is still answering.
				c.setSoLinger(true, 0);
			} else {
				c.shutdownOutput();
				// After the half-close the server closes its side too, so read returns end of
				// stream.
				assertEquals(-1, c.getInputStream().read());
			}
			c.close();
			// Polls up to 100 times at 100 ms, ten seconds in all, for the worker to end.
			for (int i = 0; i < 100 && workers() > workers; i++)
				Thread.sleep(100);
			assertEquals(workers, workers());
		}
	}
}
