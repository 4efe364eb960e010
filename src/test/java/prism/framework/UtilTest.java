/*
 * Runs the engine's helper routines directly against the sample index, which is loaded once into a
 * static PrismWorld and set as Prism's current world. The helper du finds a class by name, and
 * call finds one sent message by its printed text. The helper evaluate runs a fingerprint through
 * a fresh PrismTask and PrismEngine and returns the FootprintSet that the tests then merge,
 * convert, iterate or rank. Several tests chain these helpers: a message found by call goes to
 * Util.getDeclaration, and a set built by evaluate goes to Util.merge, Util.convertToPattern or
 * ResultSet.
 */
package prism.framework;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import prism.Prism;
import prism.callex.ResultSet;
import prism.callex.TypeFingerprint;
import prism.error.PrismException;
import prism.framework.footprint.AbsLocation;
import prism.framework.footprint.CallSourceElementIterator;
import prism.framework.footprint.FootprintSet;
import prism.framework.footprint.LightFootprint;
import prism.framework.footprint.Location;
import prism.framework.footprint.LocationSet;
import prism.framework.footprint.PrismFootprint;
import prism.framework.footprint.TypeSourceElementIterator;
import prism.framework.index.DU;
import prism.framework.index.JDU;
import prism.framework.index.Method;
import prism.framework.index.OODU;
import prism.framework.index.PrismWorld;
import prism.framework.index.SentMessage;
import prism.framework.index.SourceElement;
import prism.framework.index.Variable;
import prism.pattern.ArrayPattern;
import prism.pattern.PrismPattern;

/**
 * The engine's library calls (Util, FootprintSet, FileCache, ResultSet, Location) over the sample.
 */
public class UtilTest {
	/**
	 * Loaded once for the whole class and set as Prism's current world, which the engine tasks run
	 * against.
	 */
	static PrismWorld world;

	@BeforeClass
	public static void load() {
		world = new PrismWorld();
		world.init("sample/index");
		Prism.getInstance().setCurrentWorld(world);
	}

	static OODU du(String name) {
		return (OODU) world.lookUp(name);
	}

	static SentMessage call(String cls, String text) {
		// Scans every method's sent messages for one that prints exactly as text; a method without
		// calls may give null, hence the check. No match throws an AssertionError naming the call.
		Method[] ms = du(cls).getMethods();
		for (int i = 0; i < ms.length; i++) {
			SentMessage[] s = ms[i].getSentMessages();
			for (int j = 0; s != null && j < s.length; j++)
				if (s[j].toString().equals(text))
					return s[j];
		}
		throw new AssertionError("no call " + text);
	}

	static FootprintSet evaluate(PrismFingerprint f) {
		// A task with no filter clause, run once; it yields every footprint of the fingerprint.
		PrismTask t = new PrismTask(f);
		PrismEngine.runTask(t);
		return t.getFootprints();
	}

	static Vector names(Vector v) {
		Vector n = new Vector();
		// A null vector gives an empty one.
		for (int i = 0; v != null && i < v.size(); i++)
			n.add(v.get(i).toString());
		return n;
	}

	@Test
	public void declarationsResolveInTheSourcesAndThroughBcel() throws Exception {
		Method m = Util.getDeclaration(call("geo.Drawing", "void geo.Ring.setRadius(double)"));
		// The call is made on Ring, but setRadius is declared in Circle, so the declaration is
		// found through the superclass.
		assertEquals("void geo.Circle.setRadius(double)", m.toString());
		Util.preresolve();
		// After preresolve, the same Method object comes back.
		assertSame(m, Util.getDeclaration(call("geo.Drawing", "void geo.Ring.setRadius(double)")));
		// a library receiver has no declaration in the world; BCEL finds it in the JDK
		SentMessage add = call("geo.Drawing", "boolean java.util.Vector.add(java.lang.Object)");
		assertNull(Util.getDeclaration(add));
		Method lib = Util.getForeignDeclaration(add);
		assertEquals("add", lib.mName);
		// super classes are searched before the class itself
		assertEquals("java.util.AbstractList", lib.getScope().fullName());
		assertEquals("[java.lang.Object]", Arrays.toString(lib.getArgTypes()));
	}

	@Test
	public void hierarchy() {
		// Shape's subtypes come in the order Circle, Ring; a type without subtypes gives null, not
		// an empty vector.
		assertEquals(new Vector(Arrays.asList("geo.Circle", "geo.Ring")), names(Util.getAllSubTypes(du("geo.Shape"))));
		assertNull(Util.getAllSubTypes(du("geo.Ring")));
		Vector sup = names(Util.getAllSuperTypes(du("geo.Ring")));
		// Supertypes reach outside the index, up to java.lang.Object.
		assertTrue(sup.containsAll(Arrays.asList("geo.Circle", "geo.Shape", "java.lang.Object")));
		Vector all = names(Util.getAllTypesInSameHierarchy(du("geo.Circle")));
		// The hierarchy list ends with the type asked for.
		assertEquals("geo.Circle", all.lastElement());
		assertTrue(all.containsAll(Arrays.asList("geo.Ring", "geo.Shape")));
	}

	@Test
	public void mergeKeepsBothOneOrEitherSide() {
		FootprintSet types = evaluate(SymbolTable_type("geo.*"));
		FootprintSet circles = evaluate(SymbolTable_type("geo.*i*"));
		assertEquals(4, types.size());
		assertEquals(3, circles.size()); // Circle, Ring, Drawing
		// geo.* has four types and geo.*i* has three, so op 2 keeps the three found in both, op 4
		// leaves only Shape, and op 3 of Shape with the three gives four.
		assertEquals(3, Util.merge(evaluate(SymbolTable_type("geo.*")), evaluate(SymbolTable_type("geo.*i*")), 2).size());
		assertEquals(1, Util.merge(evaluate(SymbolTable_type("geo.*")), evaluate(SymbolTable_type("geo.*i*")), 4).size());
		assertEquals(4, Util.merge(evaluate(SymbolTable_type("geo.Shape")), evaluate(SymbolTable_type("geo.*i*")), 3).size());
		// Intersecting with an empty set gives an empty set; a null first side returns the second
		// set itself.
		assertEquals(0, Util.merge(types, new FootprintSet(), 2).size());
		assertSame(types, Util.merge(null, types, 3));
	}

	static PrismFingerprint SymbolTable_type(String name) {
		// Kind 8 builds a type fingerprint from a name pattern.
		return pql.parser.SymbolTable.makeFingerprint(8, name, false);
	}

	@Test
	public void rangesJoinForOrAndIntersectForAnd() {
		// Op 3 joins [0,10] and [10,12], which touch, into one range ending at 12, beside [20,25].
		PrismFootprint[] or = Util.mergeRange(new PrismFootprint[] {
			new AbsLocation(null, 0, 10), new AbsLocation(null, 10, 12), new AbsLocation(null, 20, 25) }, 3);
		assertEquals(2, or.length);
		assertEquals(12, or[0].getEndPosition());
		// ranges with one start are both kept
		or = Util.mergeRange(new PrismFootprint[] {
			new AbsLocation(null, 0, 5), new AbsLocation(null, 0, 12), new AbsLocation(null, 20, 25) }, 3);
		// [0,5] and [0,12] share a start; the first range still ends at 12.
		assertEquals(12, or[0].getEndPosition());
		PrismFootprint[] and = Util.mergeRange(new PrismFootprint[] {
			new AbsLocation(null, 0, 10), new AbsLocation(null, 5, 8) }, 2);
		// Op 2 intersects [0,10] with [5,8] to give [5,8]; ranges that do not overlap give null.
		assertEquals(5, and[0].getStartPosition());
		assertEquals(8, and[0].getEndPosition());
		assertNull(Util.mergeRange(new PrismFootprint[] {
			new AbsLocation(null, 0, 4), new AbsLocation(null, 6, 8) }, 2));
		FootprintSet left = new FootprintSet(), right = new FootprintSet();
		DU circle = du("geo.Circle");
		left.collect(new AbsLocation(circle, "a", 0, 10));
		right.collect(new AbsLocation(circle, "b", 10, 12));
		right.collect(new AbsLocation(du("geo.Ring"), "c", 30, 40));
		// Three footprints in two types merge to two.
		assertEquals(2, Util.mergeWeak(left, right, 3).size());
	}

	@Test
	public void patternsFromFootprintsAndFingerprintsFromResults() {
		FootprintSet rings = evaluate(SymbolTable_type("geo.Ring"));
		PrismPattern p = Util.convertToPattern(rings);
		assertTrue(p.matches(du("geo.Ring")));
		assertFalse(p.matches(du("geo.Circle")));
		// From a set of types, composeFingerprint builds a TypeFingerprint that evaluates back to
		// one footprint; an empty set gives null.
		PrismFingerprint f = Util.composeFingerprint(rings, null);
		assertTrue(f instanceof TypeFingerprint);
		assertEquals(1, evaluate(f).size());
		assertNull(Util.composeFingerprint(new FootprintSet(), null));
		Vector vars = du("geo.Circle").getClassVars();
		// A pattern made from Circle's first field matches that field and not the second.
		PrismPattern field = Util.convert((SourceElement) vars.get(0));
		assertTrue(field.matches(vars.get(0)));
		assertFalse(field.matches(vars.get(1)));
		assertTrue(Util.extractFieldRefPattern("int bank.Account.balance").matches(du("bank.Account").getClassVars().get(0)));
		// a pattern of a declared method and of a call matches both
		SentMessage sent = call("geo.Drawing", "void geo.Ring.setRadius(double)");
		Method declared = Util.getDeclaration(sent);
		ArrayPattern both = new ArrayPattern();
		// The patterns from the declaration and from the call sit in one ArrayPattern.
		both.addPattern(Util.convert((SourceElement) declared));
		both.addPattern(Util.convert((SourceElement) sent));
		assertTrue(both.matches(declared));
		assertTrue(both.matches(sent));
		// an element of a member class lies at level 4
		JDU inner = new JDU("geo", "Ring.Part", null, world, 0);
		inner.setScope(du("geo.Ring"));
		Variable v = new Variable();
		v.setScope(inner);
		assertSame(inner, Util.getScopeAtLevel(v, 4));
		// With a limit of 2 the rest stays whole; without a limit, the empty piece between "::" is
		// dropped.
		assertEquals("[int, a b]", Arrays.toString(Util.split("int a b", " ", 2)));
		assertEquals("[a, b, c]", Arrays.toString(Util.split("a:b::c", ":")));
	}

	@Test
	public void footprintSetsGroupIterateAndLighten() {
		FootprintSet calls = evaluate(pql.parser.SymbolTable.makeFingerprint(1, "geo.*.set*(..)", false));
		assertEquals(1, calls.size());
		PrismFootprint fp = calls.getFootprints()[0];
		// Collecting a footprint that is already held does not add it; removing it and collecting
		// it again leaves one.
		calls.collect(fp);
		assertEquals(1, calls.size());
		calls.remove(fp);
		calls.collect(fp);
		assertEquals(1, calls.size());
		LocationSet[] sets = calls.getLocationSet();
		// Location sets group the footprints by their enclosing type.
		assertEquals("geo.Drawing", sets[0].getName());
		LightFootprint l = calls.getLightFootprints()[0];
		assertEquals(26, l.getLineNumber());
		assertEquals("void geo.Ring.setRadius(double):shapes", l.getValue());
		// For call footprints, the type iterator gives the declaration of each call, once.
		CallSourceElementIterator it = (CallSourceElementIterator) calls.getTypeIterator();
		assertTrue(it.hasNext());
		assertEquals("void geo.Circle.setRadius(double)", it.next().toString());
		assertFalse(it.hasNext());
		FootprintSet types = evaluate(SymbolTable_type("geo.Ring"));
		TypeSourceElementIterator ti = (TypeSourceElementIterator) types.getTypeIterator();
		assertTrue(ti.hasNext());
		// For type footprints it gives the DU itself.
		assertSame(du("geo.Ring"), ti.next());
		try {
			// An empty set has no type to iterate, so a PrismException is expected.
			new FootprintSet().getTypeIterator();
			fail();
		} catch (PrismException e) {
		}
	}

	@Test
	public void fileCacheReadsLinesAndStatements() {
		DU ring = du("geo.Ring");
		// loadFile fills mCache before it is read.
		ring.loadFile();
		AbsLocation loc = (AbsLocation) ring.getLocation();
		// getStatement takes a start position and a length, here the span of the class.
		String text = ring.mCache.getStatement(loc.getStartPosition(), loc.getEndPosition() - loc.getStartPosition());
		assertTrue(text.startsWith("public class Ring extends Circle {"));
		assertEquals(3, ring.mCache.getLineNumber(loc.getStartPosition(), 0));
		assertEquals(0, ring.mCache.getLineNumber(100000, 0));
		assertTrue(new Location("geo.Ring", "*", 3, -1).getPath().endsWith("Ring.java"));
		// a lex scan closes the files it reads
		PrismFingerprint lex = pql.parser.SymbolTable.makeFingerprint(2, "radius", false);
		evaluate(lex);
		// Counts this process's open descriptors through /proc/self/fd, which only Linux provides;
		// the first scan runs before counting, so only descriptors left open by the second scan
		// would change the count.
		int open = new File("/proc/self/fd").list().length;
		evaluate(lex);
		assertEquals(open, new File("/proc/self/fd").list().length);
	}

	@Test
	public void resultSetKeepsTheLargestSets() {
		// Keeps at most two sets.
		ResultSet r = new ResultSet(2);
		FootprintSet one = evaluate(SymbolTable_type("geo.Ring"));
		one.setName("one");
		FootprintSet four = evaluate(SymbolTable_type("geo.*"));
		four.setName("four");
		FootprintSet six = evaluate(SymbolTable_type("*..*"));
		six.setName("six");
		r.Insert(one);
		r.Insert(four);
		r.Insert(six);
		// ToText prints each name and size, largest first, and the one-element set falls out.
		assertEquals("six 6\nfour 4\n", r.ToText());
		// a smaller set does not evict a larger one, and sets of one size are all kept
		r.Insert(one);
		assertEquals("six 6\nfour 4\n", r.ToText());
		r = new ResultSet(3);
		r.Insert(one);
		// With room for three, both one-element sets stay.
		r.Insert(evaluate(SymbolTable_type("geo.Circle")));
		assertEquals(2, r.ToText().split("\n").length);
	}
}
