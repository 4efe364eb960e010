// IndexTest: the index built from sample/index with JDT (world, classes, methods, calls, fields, blocks).
package prism.framework.index;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import prism.Prism;
import prism.framework.DUSequentialIterator;
import prism.framework.Util;
import prism.framework.footprint.AbsLocation;
import prism.framework.footprint.LightFootprint;

/**
 * Checks the index that PrismWorld builds from the sample/index tree, with class, method and call
 * names hard-wired to the sample sources there.
 */
public class IndexTest {
	/**
	 * One world is shared by every test; it is parsed once in build() and never rebuilt, so tests
	 * must not change the sample index.
	 */
	static PrismWorld w;

	@BeforeClass
	public static void build() {
		w = new PrismWorld();
		w.init("sample/index");
	}

	@Before
	public void install() {
		// oneComponentLoadsAlone installs a different world on the Prism singleton, and JUnit
		// fixes no test order, so each test reinstalls w first; without this a later test could
		// resolve names against the one-component world.
		Prism.getInstance().setCurrentWorld(w);
	}

	static OODU du(String name) {
		return (OODU) w.lookUp(name);
	}

	static String str(Object[] a) {
		return Arrays.toString(a);
	}

	/**
	 * Returns the first method with that simple name in getMethods order, so overloads cannot be
	 * told apart; null if there is none.
	 */
	static Method method(String cls, String name) {
		for (Method m : du(cls).getMethods())
			if (m.mName.equals(name))
				return m;
		return null;
	}

	/**
	 * Same first-match scan over the method's calls in source order; null when the method sends no
	 * message of that name.
	 */
	static SentMessage call(Method m, String name) {
		for (SentMessage s : m.getSentMessages())
			if (s.getMsgName().equals(name))
				return s;
		return null;
	}

	/** The source text at an element's location. */
	static String text(SourceElement e) {
		// Level 2 of the scope chain is the element's class (Util.getScope of a class is 2 below),
		// whose file cache holds the text.
		DU d = (DU) Util.getScopeAtLevel(e, 2);
		// Fills mCache, which a deserialized class does not carry, before it is read.
		d.loadFile();
		AbsLocation l = (AbsLocation) e.getLocation();
		// getStatement takes a start and a length, so the length is end minus start.
		return d.mCache.getStatement(l.getStartPosition(), l.getEndPosition() - l.getStartPosition());
	}

	@Test
	public void worldHoldsComponentsSourceClassesAndForeignTypes() throws Exception {
		assertEquals("[bank, shapes]", str(w.getAllSpaces()));
		// The size counts only the six source classes; foreign types such as java.lang.Object are
		// reachable by lookUp but not counted.
		assertEquals(6, w.getSize());
		DU[] dus = ((DUSequentialIterator) w.getIterator()).getDUs();
		assertEquals("[bank.Account, bank.Teller, geo.Circle, geo.Drawing, geo.Ring, geo.Shape]", str(dus));
		for (DU d : dus)
			assertTrue(d instanceof JDU);
		JDU circle = (JDU) du("geo.Circle");
		// Spaces come in name order, so index 1 is shapes and index 0 is bank.
		assertSame(w.getAllSpaces()[1], circle.getScope());
		assertEquals("C", circle.getTypeString());
		assertEquals("I", ((JDU) du("geo.Shape")).getTypeString());
		assertTrue(circle.getFileName().endsWith("sample/index/shapes/geo/Circle.java"));
		assertTrue(du("java.lang.Object") instanceof ForeignDU);
		assertTrue(du("java.util.Vector") instanceof ForeignDU);
		assertEquals(0, du("java.util.Vector").getMethods().length);
		assertNull(w.lookUp("geo.Square"));
		// A space finds only its own classes, so bank's lookup of geo.Circle is null while the
		// world's succeeds.
		assertSame(circle, w.getAllSpaces()[1].lookUp("geo.Circle"));
		assertNull(w.getAllSpaces()[0].lookUp("geo.Circle"));
		// a class survives serialization without its file cache
		circle.loadFile();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		new ObjectOutputStream(b).writeObject(circle);
		JDU copy = (JDU) new ObjectInputStream(new ByteArrayInputStream(b.toByteArray())).readObject();
		assertNull(copy.mCache);
		assertEquals(str(circle.getMethods()), str(copy.getMethods()));
	}

	@Test
	public void parentsAndChildrenSpanTheWorld() {
		assertEquals("[geo.Circle]", str(du("geo.Ring").getParents()));
		// The superclass comes before the implemented interfaces.
		assertEquals("[java.lang.Object, geo.Shape]", str(du("geo.Circle").getParents()));
		assertSame(du("geo.Shape"), du("geo.Circle").getParents()[1]);
		assertEquals("[geo.Ring]", str(du("geo.Circle").getChildren()));
		assertEquals("[geo.Circle]", str(du("geo.Shape").getChildren()));
		assertEquals("[java.lang.Object]", str(du("geo.Shape").getParents()));
		// Only direct children are listed: Ring extends Circle, so it is absent here.
		assertEquals("[bank.Account, bank.Teller, geo.Circle, geo.Drawing, geo.Shape]", str(du("java.lang.Object").getChildren()));
		// getAllSubTypes is transitive, so Ring is reached through Circle.
		assertEquals("[geo.Circle, geo.Ring]", Util.getAllSubTypes(du("geo.Shape")).toString());
	}

	@Test
	public void methodsCallsAndScopes() {
		assertEquals("[void geo.Circle.einit(double), double geo.Circle.area(), java.lang.String geo.Circle.getName(), void geo.Circle.setRadius(double)]",
				str(du("geo.Circle").getMethods()));
		assertEquals(str(du("geo.Circle").getMethods()), str(((JDU) du("geo.Circle")).getMethodsByType(3)));
		Method main = method("geo.Drawing", "main");
		// Calls are listed in source order with the outer call before the calls in its arguments,
		// and constructor calls appear as einit messages.
		assertEquals("[void geo.Drawing.einit(), void geo.Drawing.add(geo.Shape), void geo.Circle.einit(double), void geo.Ring.einit(double,double), "
				+ "void geo.Ring.setRadius(double), void geo.Drawing.add(geo.Shape), void java.io.PrintStream.println(double), double geo.Drawing.total()]",
				str(main.getSentMessages()));
		SentMessage set = call(main, "setRadius");
		// The receiver is the static type Ring even though setRadius is declared in Circle.
		assertEquals("geo.Ring", set.getReceiverName());
		assertEquals("[double]", str(set.getVarTypes()));
		assertEquals("void", set.getReturnType());
		assertFalse(set.isFieldRef_);
		assertSame(main, set.getScope());
		// new Circle(1.0) lies within d.add(..), d.total() within println(..)
		SentMessage[] ms = main.getSentMessages();
		// Index 2, the Circle constructor, is nested in index 1, the first add call; likewise
		// total (7) is nested in println (6).
		assertSame(ms[1], ms[2].getScope());
		assertSame(ms[6], ms[7].getScope());
		assertEquals("[boolean java.util.Vector.add(java.lang.Object)]", str(method("geo.Drawing", "add").getSentMessages()));
		// super(..) is a constructor call on the super class, super.area() a call on it too
		assertEquals("[void geo.Circle.einit(double)]", str(method("geo.Ring", "einit").getSentMessages()));
		assertEquals("[double geo.Circle.area()]", str(method("geo.Ring", "area").getSentMessages()));
		Method setRadius = method("geo.Circle", "setRadius");
		assertEquals("[double]", str(setRadius.getArgTypes()));
		Variable p = (Variable) setRadius.getParameters().get(0);
		assertEquals("radius", p.getVarName());
		assertSame(setRadius, p.getScope());
		assertSame(du("geo.Circle"), setRadius.getParent());
		assertSame(du("geo.Circle"), ((JMethod) setRadius).mParent);
		// These are the scope levels reported for a space, class, method, call and parameter;
		// field references report 64 and control blocks 14 in later tests.
		assertEquals(0, Util.getScope(w.getAllSpaces()[1]));
		assertEquals(2, Util.getScope(du("geo.Circle")));
		assertEquals(8, Util.getScope(main));
		assertEquals(16, Util.getScope(set));
		assertEquals(32, Util.getScope(p));
		assertSame(w.getAllSpaces()[1], Util.getScopeAtLevel(set, 0));
	}

	@Test
	public void declarationsAndPossibleDefinitions() {
		Method main = method("geo.Drawing", "main");
		// Ring does not declare setRadius, so the call resolves to Circle's declaration, the only
		// possible definition.
		assertSame(method("geo.Circle", "setRadius"), call(main, "setRadius").getDeclaration());
		assertSame(method("geo.Circle", "setRadius"), Util.getDeclaration(call(main, "setRadius")));
		assertEquals("[void geo.Circle.setRadius(double)]", call(main, "setRadius").getPossibleDefinitions(0).toString());
		SentMessage area = call(method("geo.Drawing", "total"), "area");
		// A call through the interface gives the interface method followed by every override in
		// its subtypes.
		assertEquals("[double geo.Shape.area(), double geo.Circle.area(), double geo.Ring.area()]", area.getPossibleDefinitions(0).toString());
		// println is on a foreign type with no indexed methods, so there are no possible
		// definitions.
		assertNull(call(main, "println").getPossibleDefinitions(0));
		// The copy is changed on its own: setting an argument type on it leaves the original
		// call's signature as it was.
		SentMessage copy = area.getCopy();
		copy.setArgType("int");
		assertEquals("double geo.Shape.area(int)", copy.toString());
		assertEquals("double geo.Shape.area()", area.toString());
	}

	@Test
	public void fieldsAndFieldReferences() {
		OODU circle = du("geo.Circle");
		assertEquals("[double geo.Circle.radius, int geo.Circle.count]", circle.getClassVars().toString());
		SentMessage[] refs = ((JMethod) method("geo.Circle", "area")).getFieldRefs();
		// Each occurrence of a field is a separate reference, so radius appears twice; Math.PI
		// counts as a field reference, which is why area sends no messages.
		assertEquals("[double java.lang.Math.PI, double geo.Circle.radius, double geo.Circle.radius]", str(refs));
		assertTrue(refs[1].isFieldRef_);
		assertEquals(64, Util.getScope(refs[1]));
		assertEquals(0, method("geo.Circle", "area").getSentMessages().length);
		// this.radius = radius: only the field, not the parameter
		assertEquals("[double geo.Circle.radius]", str(((JMethod) method("geo.Circle", "setRadius")).getFieldRefs()));
		// one entry a referenced field, held by its class, with this class's references to it
		Method[] fields = circle.getFieldReference();
		// Each referenced field is wrapped as a method-like entry, which is why the names print
		// with empty parentheses.
		assertEquals("[double geo.Circle.radius(), int geo.Circle.count(), double java.lang.Math.PI()]", str(fields));
		assertSame(du("java.lang.Math"), fields[2].getScope());
		// Circle's four references to radius, which agree with the four usage locations below.
		assertEquals(4, ((JMethod) fields[0]).getFieldRefs().length);
		// a field of another component resolves
		assertEquals("[java.io.PrintStream java.lang.System.out, int geo.Circle.count]", str(((JMethod) method("bank.Teller", "main")).getFieldRefs()));
		Vector u = circle.getUsage((Variable) circle.getClassVars().get(0));
		assertEquals(4, u.size());
		AbsLocation l = (AbsLocation) u.get(0);
		// getUsage gives distinct location objects, not the references' own locations.
		assertNotSame(refs[1].getLocation(), u.get(1));
		assertSame(method("geo.Circle", "einit"), l.getScope());
		assertEquals(1, circle.getUsage((Variable) circle.getClassVars().get(1)).size());
		// Another class asked about Circle's field gives null rather than an empty vector.
		assertNull(du("geo.Shape").getUsage((Variable) circle.getClassVars().get(0)));
		assertEquals("radius", text(refs[1]));
	}

	@Test
	public void controlBlocksKindsAndConditions() {
		ControlBlock[] cbs = du("geo.Circle").getCBs();
		assertEquals(1, cbs.length);
		assertEquals(ControlBlock.getID("if"), cbs[0].getKind());
		// The condition of setRadius's if is a Void placeholder, printed as void.
		assertTrue(cbs[0].getCondition() instanceof prism.framework.index.Void);
		assertEquals("if(void)", cbs[0].toString());
		assertSame(method("geo.Circle", "setRadius"), cbs[0].getScope());
		assertEquals(14, Util.getScope(cbs[0]));
		assertSame(cbs[0].getCondition(), du("geo.Circle").getCBCondition(cbs[0]));
		// A class asked for the condition of a block it does not hold gets null.
		assertNull(du("geo.Ring").getCBCondition(cbs[0]));
		assertEquals(0, du("geo.Ring").getCBs().length);
		// the first call of the condition, and the calls of the body scoped by the block
		ControlBlock loop = du("geo.Drawing").getCBs()[0];
		// Kind ids seen here: for is 0, while 2, switch 3.
		assertEquals(2, loop.getKind());
		assertEquals("while(int java.util.Vector.size())", loop.toString());
		Method total = method("geo.Drawing", "total");
		assertSame(call(total, "size"), loop.getCondition());
		// Calls inside the loop body are scoped by the loop block rather than by the method.
		assertSame(loop, call(total, "area").getScope());
		assertTrue(text(loop).startsWith("while (i < shapes.size())"));
		ControlBlock sw = du("bank.Teller").getCBs()[0];
		assertEquals(3, sw.getKind());
		assertEquals("switch(int java.lang.String.length())", sw.toString());
		// no call: the first field reference
		assertEquals("[if(void), if(int bank.Account.balance)]", str(du("bank.Account").getCBs()));
		assertTrue(((SentMessage) du("bank.Account").getCBs()[1].getCondition()).isFieldRef_);
		assertEquals(0, ControlBlock.getID("for"));
	}

	@Test
	public void locationsGiveTextAndLines() {
		SentMessage set = call(method("geo.Drawing", "main"), "setRadius");
		assertEquals("r.setRadius(3.0)", text(set));
		AbsLocation l = (AbsLocation) set.getLocation();
		assertSame(set.getScope(), l.getScope());
		// The footprint must be set on the location before LightFootprint can report a line; 26 is
		// the call's line in Drawing.java.
		l.setFootprint(set);
		assertEquals(26, new LightFootprint(l).getLineNumber());
		assertSame(du("geo.Circle"), du("geo.Circle").getLocation().getScope());
		assertSame(du("geo.Circle"), method("geo.Circle", "area").getLocation().getScope());
		assertTrue(text(method("geo.Circle", "area")).startsWith("public double area()"));
		// A space's location has no enclosing scope.
		assertNull(w.getAllSpaces()[0].getLocation().getScope());
	}

	@Test
	public void oneComponentLoadsAlone() {
		// Initializing from one component directory gives a single space that must be stored and
		// made current before the world can look anything up.
		SingleNameSpace s = SingleNameSpace.initialize("sample/index/bank");
		PrismWorld one = new PrismWorld();
		one.storeSpace(s);
		one.setCurrentSpace(s);
		Prism.getInstance().setCurrentWorld(one);
		assertEquals("bank", s.toString());
		assertEquals("bank", s.fullName());
		// Only Account and Teller are counted, and geo classes are unknown to this world.
		assertEquals(2, one.getSize());
		assertNull(one.lookUp("geo.Circle"));
		DU account = one.lookUp("bank.Account");
		assertSame(s, account.getScope());
		SentMessage deposit = ((JMethod) account.getMethods()[0]).getFieldRefs()[0];
		assertEquals("java.lang.String bank.Account.owner", deposit.toString());
		Method handle = one.lookUp("bank.Teller").getMethods()[0];
		// Teller's deposit call still resolves to Account's second method within the lone space.
		assertSame(account.getMethods()[1], call(handle, "deposit").getDeclaration());
		// Initializing from a single source file names the space after that file.
		assertEquals("Account.java", SingleNameSpace.initialize("sample/index/bank/bank/Account.java").toString());
	}
}
