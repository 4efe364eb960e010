// EngineTest: patterns, fingerprints, masks, tasks, the engine and the converters over sample/index.
package prism.framework;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

import pql.parser.CompoundVariableX;
import pql.parser.PQLElement;
import pql.parser.SymbolTable;
import pql.parser.VariableX;
import prism.Prism;
import prism.callex.TypeMask;
import prism.converter.ConvertedTask;
import prism.error.PrismException;
import prism.framework.footprint.FootprintSet;
import prism.framework.footprint.PrismFootprint;
import prism.framework.index.DU;
import prism.framework.index.PrismWorld;
import prism.framework.index.SentMessage;
import prism.pattern.InvocationPattern;

/**
 * Each test gets a fresh PrismWorld and SymbolTable from load, so names declared with def in one
 * test are gone in the next; tasks are built from the table by makePrismTask or
 * makePrismAroundTask and run through PrismEngine.
 */
public class EngineTest {
	SymbolTable st;

	@Before
	public void load() {
		PrismWorld w = new PrismWorld();
		w.init("sample/index");
		// lookUp and the engine reach the index through Prism's current world, so it is set before
		// any task is made.
		Prism.getInstance().setCurrentWorld(w);
		st = new SymbolTable();
	}

	/** Declares NAME of a type, as `TYPE NAME = "value";` does. */
	PQLElement def(int type, String name, Object value) {
		// A String value is wrapped as a literal VariableX; a reference, a compound or a task is
		// stored as it is. Storing a name again replaces it, which convert relies on each time it
		// redeclares x.
		PQLElement e = new PQLElement(type, name, value instanceof String ? new VariableX(2, (String) value) : value);
		st.storeSymbol(e);
		return e;
	}

	static VariableX ref(String name) {
		// A reference by name, resolved in the symbol table when a task is made; negate() on it
		// gives the negated form.
		return new VariableX(1, name);
	}

	PrismTask task(String name, Object clause) {
		// clause is null for no filter, a VariableX name (possibly negated) for within, or a
		// PrismTask given in place.
		return st.makePrismTask(ref(name), clause);
	}

	/** Runs the task; the printed elements of its footprints, sorted. */
	static TreeSet<String> run(PrismTask t) {
		// reset clears earlier results before the run. The TreeSet keeps one string per element,
		// so the five footprints of balance references collapse to a single entry.
		t.reset();
		PrismEngine.runTask(t);
		return elements(t.getFootprints());
	}

	static TreeSet<String> set(String... s) {
		return new TreeSet<String>(Arrays.asList(s));
	}

	static TreeSet<String> elements(FootprintSet s) {
		TreeSet<String> r = new TreeSet<String>();
		for (PrismFootprint fp : s.getFootprints())
			r.add(String.valueOf(fp.getFootprint()));
		return r;
	}

	@Test
	public void typeNamesParametersAndReturnTypes() {
		// A lone * matches any name, *..* matches primitive names too, and java..* matches any
		// depth under java; geo.* matches one level only, and *.* needs a dot.
		assertTrue(InvocationPattern.matchTypename("*", "a.b.C"));
		assertTrue(InvocationPattern.matchTypename("*..*", "int"));
		assertTrue(InvocationPattern.matchTypename("*..*", "java.lang.String"));
		assertTrue(InvocationPattern.matchTypename("java..*", "java.util.Vector"));
		assertFalse(InvocationPattern.matchTypename("java..*", "javax.swing.JList"));
		assertTrue(InvocationPattern.matchTypename("geo.*", "geo.Circle"));
		assertFalse(InvocationPattern.matchTypename("geo.*", "geo.sub.Circle"));
		assertFalse(InvocationPattern.matchTypename("*.*", "Circle"));
		assertTrue(InvocationPattern.matchTypename("int[]", "int[]"));
		String[] none = {}, two = {"int", "double"};
		// ".." matches any remaining parameters, zero included; * is one parameter of any type;
		// otherwise the counts must agree.
		assertTrue(InvocationPattern.matchParaType(new String[] {".."}, none));
		assertTrue(InvocationPattern.matchParaType(new String[] {"int", ".."}, two));
		assertTrue(InvocationPattern.matchParaType(new String[] {"*", "double"}, two));
		assertFalse(InvocationPattern.matchParaType(new String[] {"int"}, two));
		assertFalse(InvocationPattern.matchParaType(new String[] {"int"}, none));
		assertTrue(InvocationPattern.isComplexName("*..*") && !InvocationPattern.isComplexName("geo.Circle"));

		// printed like a call; no return type is *, no dot any receiver
		assertEquals("double geo.Circle.area()", new InvocationPattern("double geo.Circle.area()").toString());
		InvocationPattern p = new InvocationPattern("set*(..)");
		// A pattern with only a method name gets * for the return type and for the receiver.
		assertEquals("* *.set*(..)", p.toString());
		assertEquals("*..*", new InvocationPattern("int *..*.count(..)").getReceiverName());
		SentMessage m = new SentMessage();
		m.setMsgName("setX");
		m.setReceiverName("a.B");
		m.setArgType("int");
		// m has no return type set, which the * of p matches.
		assertTrue(p.matches(m));
		// a target without a return type matches only *
		assertFalse(new InvocationPattern("void a.B.setX(int)").matches(m));
		// A pattern built from a message prints the same as the message.
		assertEquals(m.toString(), new InvocationPattern(m).toString());
	}

	@Test
	public void classesMatchOnlyTheTypeItself() {
		DU circle = Prism.getInstance().getCurrentWorld().lookUp("geo.Circle");
		// The wildcard method name lets a class pattern match the class DU itself.
		assertTrue(new InvocationPattern("geo.*.__wild_method__(..)").matches(circle));
		// every method of a matching class
		assertTrue(new InvocationPattern("geo.Circle.__wild_method__(..)").matches(circle.getMethods()[0]));
		// A pattern naming a concrete method cannot be matched against a class: matches throws
		// PrismException, and fail() runs only if it returns.
		try {
			new InvocationPattern("geo.Circle.area()").matches(circle);
			fail();
		} catch (PrismException e) {
		}
	}

	@Test
	public void eachKindOfMatch() {
		def(1, "call", "geo.Circle.*(..)");
		// The call matches are the calls on receiver Circle, each printed as the method it calls.
		assertEquals(set("double geo.Circle.area()", "void geo.Circle.einit(double)"), run(task("call", null)));
		def(8, "type", "geo.*");
		assertEquals(set("geo.Circle", "geo.Drawing", "geo.Ring", "geo.Shape"), run(task("type", null)));
		// A type pattern written as a method signature matches method declarations.
		def(8, "method", "double *..*.area()");
		assertEquals(set("double geo.Circle.area()", "double geo.Ring.area()", "double geo.Shape.area()"),
				run(task("method", null)));
		def(9, "field", "int *..*.*");
		assertEquals(set("int bank.Account.balance", "int geo.Circle.count"), run(task("field", null)));
		def(10, "ref", "int bank.Account.balance");
		PrismTask t = task("ref", null);
		// Five references, each its own footprint and its own line of result text, print as one
		// element.
		assertEquals(set("int bank.Account.balance"), run(t));
		assertEquals(5, t.getFootprints().size());
		assertEquals(5, ((String) t.getResult()).split("\n").length);
		def(2, "lex", "radius <");
		// A lex match prints the whole source line, indentation included.
		assertEquals(set("        if (radius < 0) {"), run(task("lex", null)));
		def(6, "component", "ban");
		// The component pattern ban matches bank without the full name.
		assertEquals(set("bank"), run(task("component", null)));
		def(1, "len", "int java.lang.String.length()");
		// info_ picks the branch kind; the condition is the len call declared just before it.
		def(11, "branch", ref("len")).info_ = "switch";
		assertEquals(set("switch(int java.lang.String.length())"), run(task("branch", null)));
		def(12, "any", "geo.Circle");
		// any gives the same calls as the call pattern above, plus the type geo.Circle itself.
		assertEquals(set("geo.Circle", "double geo.Circle.area()", "void geo.Circle.einit(double)"), run(task("any", null)));
	}

	@Test
	public void negationAndMasks() {
		def(1, "c", "*..*.*(..)");
		def(1, "area", "double geo.*.area()");
		VariableX notArea = ref("area");
		notArea.negate();
		// A negated call reference keeps every call except those it matches.
		TreeSet<String> others = run(st.makePrismTask(notArea, null));
		assertFalse(others.contains("double geo.Shape.area()") || others.contains("double geo.Circle.area()"));
		assertTrue(others.contains("int java.lang.String.length()"));

		def(8, "T", "geo.Drawing");
		TreeSet<String> inT = run(task("c", ref("T")));
		assertTrue(inT.contains("void geo.Ring.setRadius(double)"));
		assertFalse(inT.contains("int java.lang.String.length()") || inT.contains("double geo.Circle.area()"));
		VariableX notT = ref("T");
		notT.negate();
		// The negated filter keeps the calls outside Drawing.
		TreeSet<String> outT = run(task("c", notT));
		assertTrue(outT.contains("int java.lang.String.length()") && outT.contains("double geo.Circle.area()"));
		assertFalse(outT.contains("void geo.Ring.setRadius(double)"));
		// a component mask; composite masks: and masks out where either side does, or where both do
		def(6, "G", "shapes");
		TreeSet<String> inG = run(task("c", ref("G")));
		assertTrue(inG.contains("double geo.Circle.area()") && !inG.contains("int java.lang.String.length()"));
		def(3, "TandG", new CompoundVariableX(2, ref("T"), ref("G")));
		// The and mask equals inT and the or mask equals inG, which holds because all of Drawing's
		// calls lie inside component shapes.
		assertEquals(inT, run(task("c", ref("TandG"))));
		def(3, "TorG", new CompoundVariableX(3, ref("T"), ref("G")));
		assertEquals(inG, run(task("c", ref("TorG"))));
		// a branch mask keeps the calls inside matching blocks, a call mask those inside matching
		// calls, a lex mask those in elements whose name holds the expression
		def(1, "len", "int java.lang.String.length()");
		def(11, "sw", ref("len")).info_ = "switch";
		// The calls to deposit and withdraw lie inside switch blocks, as does the length() call of
		// the condition.
		assertEquals(set("void bank.Account.deposit(int)", "boolean bank.Account.withdraw(int)", "int java.lang.String.length()"),
				run(task("c", ref("sw"))));
		def(1, "add", "*.add(..)");
		// Only Circle's constructor is called inside an add(..) call.
		assertEquals(set("void geo.Circle.einit(double)"), run(task("c", ref("add"))));
		def(2, "L", "Ring");
		assertEquals(set("void geo.Circle.einit(double)", "double geo.Circle.area()"), run(task("c", ref("L"))));
	}

	@Test
	public void andOrXorMergeByScope() {
		def(1, "vec", "java.util.Vector.*(..)");
		def(1, "area", "double geo.Shape.area()");
		def(1, "and", new CompoundVariableX(2, ref("vec"), ref("area")));
		def(1, "xor", new CompoundVariableX(4, ref("vec"), ref("area")));
		def(1, "or", new CompoundVariableX(3, ref("vec"), ref("area")));
		// total() holds both; add() only a Vector call
		TreeSet<String> total = set("boolean java.util.Vector.add(java.lang.Object)", "double geo.Shape.area()",
				"int java.util.Vector.size()", "java.lang.Object java.util.Vector.get(int)");
		// With or, every call stays in each scope where either side matches.
		assertEquals(total, run(task("or", null)));
		total.remove("boolean java.util.Vector.add(java.lang.Object)");
		// With and, add() is dropped: its method holds a Vector call but no area() call.
		assertEquals(total, run(task("and", null)));
		// xor keeps only the scope where exactly one side matches.
		assertEquals(set("boolean java.util.Vector.add(java.lang.Object)"), run(task("xor", null)));
		// a lex pattern joined to a call narrows it to statements holding the expression
		def(1, "c", "*..*.*(..)");
		def(2, "l", "shapes\\.");
		def(1, "cl", new CompoundVariableX(2, ref("c"), ref("l")));
		// The narrowed calls are the same four as with or, so add() goes back into total for the
		// comparison.
		total.add("boolean java.util.Vector.add(java.lang.Object)");
		assertEquals(total, run(task("cl", null)));
		// negated, the statements without it
		VariableX notl = ref("l");
		notl.negate();
		def(1, "cnotl", new CompoundVariableX(2, ref("c"), notl));
		TreeSet<String> rest = run(task("cnotl", null));
		assertTrue(rest.contains("void geo.Drawing.add(geo.Shape)"));
		rest.retainAll(total);
		// The negated lex narrowing shares no call with the positive one.
		assertTrue(rest.isEmpty());
	}

	@Test
	public void unionIntersectDiff() {
		def(8, "geo", "geo.*");
		def(8, "ing", "*..*ing");
		// geo.* gives four types and *..*ing gives Drawing and Ring, so op 3 (union) gives 4, op 2
		// (intersection) gives those two, and op 4 (difference) gives the other two.
		assertEquals(4, run(new BooleanCompositeTask(task("geo", null), task("ing", null), 3)).size());
		assertEquals(set("geo.Drawing", "geo.Ring"), run(new BooleanCompositeTask(task("geo", null), task("ing", null), 2)));
		assertEquals(set("geo.Circle", "geo.Shape"), run(new BooleanCompositeTask(task("geo", null), task("ing", null), 4)));
	}

	@Test
	public void withinAndInferredWithin() {
		def(1, "c", "*..*.*(..)");
		def(8, "D", "geo.Drawing");
		// A query declaration holds a task, usable as a within filter.
		def(4, "Q", task("D", null));
		TreeSet<String> in = run(task("c", ref("Q")));
		assertTrue(in.contains("void geo.Ring.setRadius(double)") && in.contains("int java.util.Vector.size()"));
		assertFalse(in.contains("int java.lang.String.length()") || in.contains("double geo.Circle.area()"));
		// With infer set on the table, the same filter gives the same calls.
		st.infer = true;
		assertEquals(in, run(task("c", ref("Q"))));
		st.infer = false;
		VariableX notQ = ref("Q");
		notQ.negate();
		TreeSet<String> out = run(task("c", notQ));
		assertTrue(out.contains("int java.lang.String.length()") && out.contains("double geo.Circle.area()"));
		assertFalse(out.contains("void geo.Ring.setRadius(double)"));
		// within a task given in place, and a converted task passing through
		assertEquals(in, run(st.makePrismTask(ref("c"), task("D", null))));
		TreeSet<String> types = run(new ConvertedTask("totype", task("c", null)));
		// A NestedTask with no fingerprint passes the converted types through unchanged.
		assertEquals(types, run(new NestedTask(new ConvertedTask("totype", task("c", null)), (PrismFingerprint) null)));
	}

	@Test
	public void around() {
		def(1, "c", "*..*.*(..)");
		def(1, "s", "void geo.Ring.setRadius(double)");
		// the calls of the methods that call setRadius: Drawing.main
		TreeSet<String> main = run(st.makePrismAroundTask(ref("c"), ref("s")));
		assertTrue(main.contains("void java.io.PrintStream.println(double)") && main.contains("void geo.Ring.einit(double,double)"));
		assertFalse(main.contains("int java.util.Vector.size()"));
		VariableX nots = ref("s");
		nots.negate();
		// Negated, around keeps the calls of methods that do not call setRadius.
		TreeSet<String> rest = run(st.makePrismAroundTask(ref("c"), nots));
		assertTrue(rest.contains("int java.util.Vector.size()"));
		assertFalse(rest.contains("void java.io.PrintStream.println(double)"));
		// by type, a field reference is evaluated at the method that makes it
		def(10, "r", "double geo.Circle.radius");
		PrismFingerprint calls = SymbolTable.makeFingerprint(1, "*..*.*(..)", false);
		// With FilteredTask.TYPE, the references to radius select the methods that make them, so
		// the exception constructor called in setRadius is kept.
		assertTrue(run(new FilteredTask(calls, task("r", null), FilteredTask.TYPE)).contains("void java.lang.IllegalArgumentException.einit(java.lang.String)"));
	}

	PrismTask convert(String how, String kind, String value) {
		// The kind codes: call 1, field 9, lex 2, and anything else type 8; the value is always
		// declared as x, replacing any earlier x.
		def(kind.equals("call") ? 1 : kind.equals("field") ? 9 : kind.equals("lex") ? 2 : 8, "x", value);
		return new ConvertedTask(how, task("x", null));
	}

	@Test
	public void converters() {
		PrismTask t = convert("totype", "call", "void geo.Ring.setRadius(double)");
		// totype of the setRadius call gives Drawing, where the call is made.
		assertEquals(set("geo.Drawing"), run(t));
		// The set of converted types reports type 1; the tofieldref set below reports 2.
		assertEquals(1, t.getFootprints().getType());
		// A lex match converts to the type holding its line.
		assertEquals(set("geo.Circle"), run(convert("totype", "lex", "radius <")));
		// tomethod resolves the call on Ring to Circle's declaration; for a type, it gives the
		// methods declared in that type.
		assertEquals(set("void geo.Circle.setRadius(double)"), run(convert("tomethod", "call", "void geo.Ring.setRadius(double)")));
		assertEquals(set("double geo.Shape.area()", "java.lang.String geo.Shape.getName()"),
				run(convert("tomethod", "type", "geo.Shape")));
		t = convert("tofieldref", "field", "int bank.Account.balance");
		assertEquals(set("int bank.Account.balance"), run(t));
		assertEquals(5, t.getFootprints().size());
		assertEquals(2, t.getFootprints().getType());
		// Ring's field references include its own field inner and the library field Math.PI.
		assertEquals(set("double geo.Ring.inner", "double java.lang.Math.PI"), run(convert("tofieldref", "type", "geo.Ring")));
		// toparents gives the supertypes in the index, tochildren the subtypes, and toextension
		// the type together with both.
		assertEquals(set("geo.Circle", "geo.Shape"), run(convert("toparents", "type", "geo.Ring")));
		assertEquals(set("geo.Circle", "geo.Ring"), run(convert("tochildren", "type", "geo.Shape")));
		assertEquals(set("geo.Circle", "geo.Ring", "geo.Shape"), run(convert("toextension", "type", "geo.Circle")));
		// a converted task made from a fingerprint runs it as it is
		assertEquals(run(task("x", null)), run(new ConvertedTask(SymbolTable.makeFingerprint(8, "geo.Circle", false))));
	}

	@Test
	public void scopeLevels() {
		PrismFingerprint type = SymbolTable.makeFingerprint(8, "geo.Circle", false);
		PrismFingerprint method = SymbolTable.makeFingerprint(8, "geo.Circle.area()", false);
		// A type pattern gets scope 2 and a method pattern 8; a field pattern counts as 2.
		assertEquals(2, type.getScope());
		assertEquals(8, method.getScope());
		assertEquals(2, SymbolTable.makeFingerprint(9, "int *..*.*", false).getScope());
		// The composite takes 8, the larger scope of its sides, not their bitwise or, which would
		// be 10.
		assertEquals(8, new CompositeFingerprint(type, method, 3).getScope());
		// An any pattern gets the method scope 8.
		assertEquals(8, SymbolTable.makeFingerprint(12, "geo.Circle", false).getScope());
		TypeMask m = new TypeMask();
		m.excludes(Util.extractFieldRefPattern("int bank.Account.balance"));
		// A type mask excluding a field reference pattern gets scope 64.
		assertEquals(64, m.getScope());
	}

	@Test
	public void batch() {
		def(8, "a", "bank.*");
		def(8, "b", "nowhere.*");
		PrismTask[] ts = {task("a", null), task("b", null)};
		// runBatch runs each task of the array and leaves its result on that task.
		new PrismEngine().runBatch(ts);
		assertEquals(2, ((String) ts[0].getResult()).split("\n").length);
		// A pattern matching nothing gives an empty result string and no footprints.
		assertEquals("", ts[1].getResult());
		assertEquals(0, ts[1].getFootprints().size());
	}
}
