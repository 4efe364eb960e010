// Builds the classes of one component from its Java sources with Eclipse JDT.
package prism.framework.index;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;
import java.util.stream.Stream;

import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.*;

import prism.error.PrismException;
import prism.framework.CallbackBuilder;
import prism.framework.DUIterator;
import prism.framework.DUSequentialIterator;
import prism.framework.footprint.AbsLocation;

/**
 * Parses the sources of a component (bindings resolved) and hands a JDU of each class, member
 * classes included, to buildDU. Super types are kept as names until the world links them.
 */
public class JavaBuilder extends CallbackBuilder {
	private SingleNameSpace mSpace;
	private String[] mSourcePath;
	private String mFile;
	/**
	 * Parallel to mNodes: each push adds an element with the AST node that opened it, and leave
	 * pops both when that node's visit ends, so the top is the scope of whatever is found next.
	 */
	private Stack<SourceElement> mScopes = new Stack<>();
	private Stack<ASTNode> mNodes = new Stack<>();
	/**
	 * Each control block's condition expression, used by add to place messages and by leave to
	 * locate a default Void.
	 */
	private Hashtable<SourceElement, ASTNode> mConds = new Hashtable<>();

	/**
	 * sourcePath: the directories whose classes resolve (the world's components), or null for the
	 * component's own.
	 */
	public JavaBuilder(SingleNameSpace space, String[] sourcePath) {
		mSpace = space;
		mSourcePath = sourcePath;
	}

	/**
	 * Parses the .java files under path (a directory, or one file).
	 */
	public void buildDUs(String path) {
		File root;
		// Without a source path only the component's own path resolves; the clone keeps the
		// caller's array unchanged while its entries are made canonical below.
		String[] files, sources = mSourcePath == null ? new String[] {path} : mSourcePath.clone();
		// the real paths: JDT splits a source path at ':'
		try (Stream<Path> s = Files.walk((root = new File(path).getCanonicalFile()).toPath())) {
			// Sorted so that files, and thus classes, are built in the same order on every run.
			files = s.map(Path::toString).filter(n -> n.endsWith(".java")).sorted().toArray(String[]::new);
			for (int i = 0; i < sources.length; i++)
				sources[i] = new File(sources[i]).getCanonicalPath();
		} catch (IOException e) {
			throw new PrismException("Cannot read " + path);
		}
		ASTParser p = ASTParser.newParser(AST.getJLSLatest());
		p.setKind(ASTParser.K_COMPILATION_UNIT);
		p.setResolveBindings(true);
		p.setBindingsRecovery(true);
		Map<String, String> options = JavaCore.getOptions();
		JavaCore.setComplianceOptions(JavaCore.VERSION_17, options);
		p.setCompilerOptions(options);
		// When path names one file, its parent directory serves as the source path.
		p.setEnvironment(new String[0], root.isDirectory() ? sources : new String[] {root.getParent()}, null, true);
		p.createASTs(files, null, new String[0], new FileASTRequestor() {
			public void acceptAST(String file, CompilationUnit cu) {
				// Set before the visit, since type records it as the file of each class found.
				mFile = file;
				cu.accept(new ASTVisitor() {
					public boolean preVisit2(ASTNode n) {
						enter(n);
						return true;
					}

					public void postVisit(ASTNode n) {
						leave(n);
					}
				});
			}
		}, null);
	}

	public DUIterator getIterator() {
		return new DUSequentialIterator(mSpace, (DU[]) mDUs.toArray(new DU[0]));
	}

	private void enter(ASTNode n) {
		// True only when n's parent is the innermost recorded node, or the compilation unit when
		// none is, so classes, methods and fields are recorded only directly inside a recorded
		// class; local and anonymous classes and their members are left out.
		boolean in = n.getParent() == (mNodes.isEmpty() ? n.getRoot() : mNodes.peek());
		// True inside a method, block or call, so calls and field references in field initializers
		// are skipped.
		boolean body = !mScopes.isEmpty() && !(mScopes.peek() instanceof DU);
		switch (n.getNodeType()) {
		case ASTNode.TYPE_DECLARATION:
		case ASTNode.ENUM_DECLARATION:
		case ASTNode.RECORD_DECLARATION:
		case ASTNode.ANNOTATION_TYPE_DECLARATION:
			if (in)
				type((AbstractTypeDeclaration) n);
			break;
		case ASTNode.METHOD_DECLARATION:
			if (in)
				method((MethodDeclaration) n);
			break;
		case ASTNode.FIELD_DECLARATION:
			for (Object f : ((FieldDeclaration) n).fragments())
				if (in)
					((OODU) mScopes.peek()).mVars.add(var(((VariableDeclarationFragment) f).resolveBinding(), mScopes.peek(), (ASTNode) f));
			break;
		case ASTNode.IF_STATEMENT:
			if (body)
				block(n, 1, ((IfStatement) n).getExpression());
			break;
		case ASTNode.WHILE_STATEMENT:
			if (body)
				block(n, 2, ((WhileStatement) n).getExpression());
			break;
		case ASTNode.SWITCH_STATEMENT:
			if (body)
				block(n, 3, ((SwitchStatement) n).getExpression());
			break;
		case ASTNode.METHOD_INVOCATION:
			Expression e = ((MethodInvocation) n).getExpression();
			// An unqualified call takes the enclosing class as receiver; otherwise the receiver is
			// the erased static type of the receiver expression.
			call(body, n, ((MethodInvocation) n).resolveMethodBinding(), e == null ? enclosing(JDU.class).fullName() : name(e.resolveTypeBinding()));
			break;
		case ASTNode.SUPER_METHOD_INVOCATION:
			// The first parent is the superclass name that type adds before the interfaces; it is
			// still a String here, since the world links parents later.
			call(body, n, ((SuperMethodInvocation) n).resolveMethodBinding(), enclosing(JDU.class).mParents.get(0).toString());
			break;
		case ASTNode.SUPER_CONSTRUCTOR_INVOCATION:
			call(body, n, ((SuperConstructorInvocation) n).resolveConstructorBinding(), enclosing(JDU.class).mParents.get(0).toString());
			break;
		case ASTNode.CONSTRUCTOR_INVOCATION:
			call(body, n, ((ConstructorInvocation) n).resolveConstructorBinding(), enclosing(JDU.class).fullName());
			break;
		case ASTNode.CLASS_INSTANCE_CREATION:
			ClassInstanceCreation c = (ClassInstanceCreation) n;
			call(body, n, c.resolveConstructorBinding(), name(c.getType().resolveBinding()));
			break;
		case ASTNode.SIMPLE_NAME:
			IBinding b = ((SimpleName) n).resolveBinding();
			// Counts only uses of a field, not its declaration, and only when the field has a
			// declaring class.
			if (body && !((SimpleName) n).isDeclaration() && b instanceof IVariableBinding && ((IVariableBinding) b).isField()
					&& ((IVariableBinding) b).getDeclaringClass() != null) {
				IVariableBinding f = ((IVariableBinding) b).getVariableDeclaration();
				SentMessage m = new SentMessage();
				m.isFieldRef_ = true;
				m.setMsgName(f.getName());
				m.setReceiverName(name(f.getDeclaringClass()));
				m.setReturnType(name(f.getType()));
				add(n, m, enclosing(JMethod.class).mFieldRefs);
			}
		}
	}

	private void leave(ASTNode n) {
		if (!mNodes.isEmpty() && mNodes.peek() == n) {
			mNodes.pop();
			SourceElement s = mScopes.pop();
			// A block whose condition held no call or field reference gets a Void spanning the
			// condition expression.
			if (s instanceof ControlBlock && ((ControlBlock) s).mCondition == null) {
				Void v = new Void();
				v.setScope(s);
				v.setLocation(loc(s, mConds.get(s)));
				((ControlBlock) s).mCondition = v;
			}
		}
	}

	private void type(AbstractTypeDeclaration t) {
		ITypeBinding b = t.resolveBinding();
		// The qualified name from the binding already holds the package, so the package argument
		// is empty; a member class prints as p.Outer.Inner.
		JDU d = new JDU("", name(b), mFile, null, b.isInterface() ? 2 : 1);
		d.setScope(mScopes.isEmpty() ? mSpace : mScopes.peek());
		d.setLocation(loc(d, t));
		// The superclass goes first, which call relies on; interfaces and Object have no
		// superclass and get java.lang.Object.
		d.mParents.add(b.getSuperclass() == null ? "java.lang.Object" : name(b.getSuperclass()));
		for (ITypeBinding i : b.getInterfaces())
			d.mParents.add(name(i));
		buildDU(d);
		push(d, t);
	}

	private void method(MethodDeclaration md) {
		IMethodBinding b = md.resolveBinding();
		// Without a binding nothing is pushed, so the scope stays the class and the body's calls
		// are not recorded.
		if (b == null)
			return;
		JDU d = (JDU) mScopes.peek();
		JMethod m = new JMethod();
		// Constructors get the name einit and the return type void, as call gives them.
		m.mName = md.isConstructor() ? "einit" : md.getName().getIdentifier();
		m.mParent = d;
		m.setScope(d);
		m.setLocation(loc(d, md));
		m.setReturnType(md.isConstructor() ? "void" : name(b.getReturnType()));
		for (Object p : md.parameters())
			m.mParameters.add(var(((SingleVariableDeclaration) p).resolveBinding(), m, (ASTNode) p));
		d.mMethods.add(m);
		push(m, md);
	}

	private void block(ASTNode n, int kind, Expression e) {
		ControlBlock cb = new ControlBlock(kind);
		cb.setScope(mScopes.peek());
		cb.setLocation(loc(mScopes.peek(), n));
		// The block is registered in the enclosing class, not the method; kinds 1 to 3 match
		// ControlBlock's if, while and switch.
		enclosing(JDU.class).mCBs.add(cb);
		mConds.put(cb, e);
		push(cb, n);
	}

	/**
	 * A call to the declaration of b with the given receiver; constructors are "einit".
	 */
	private void call(boolean body, ASTNode n, IMethodBinding b, String receiver) {
		if (!body || b == null)
			return;
		// Maps a generic instance to its declaration, so List<String>.add records the parameter
		// type java.lang.Object, the erasure of E.
		b = b.getMethodDeclaration();
		SentMessage m = new SentMessage();
		m.setMsgName(b.isConstructor() ? "einit" : b.getName());
		m.setReceiverName(receiver);
		m.setReturnType(b.isConstructor() ? "void" : name(b.getReturnType()));
		for (ITypeBinding t : b.getParameterTypes())
			m.setArgType(name(t));
		// Every call goes to the enclosing method's list whatever its nesting; only its scope
		// tells where it sits.
		add(n, m, enclosing(JMethod.class).mMessages);
		// what its receiver and arguments hold lies within the call
		push(m, n);
	}

	/**
	 * Stores a message in the innermost call, block or method; it becomes that block's condition when
	 * it is the first call (else field reference) of the block's condition expression.
	 */
	private void add(ASTNode n, SentMessage m, java.util.Vector v) {
		SourceElement s = mScopes.peek();
		m.setScope(s);
		m.setLocation(loc(s, n));
		v.add(m);
		if (s instanceof ControlBlock) {
			ControlBlock cb = (ControlBlock) s;
			ASTNode e = mConds.get(cb);
			// The offset is taken from the condition start; messages in a block's body fall at or
			// past the condition's length and are skipped.
			int p = n.getStartPosition() - e.getStartPosition();
			// The first call wins, and a field reference holds only until a call arrives: in if (x
			// > size()), x is taken first and size() then replaces it. Messages inside a call's
			// arguments have the call as scope, so this test never sees them.
			if (p >= 0 && p < e.getLength() && (cb.mCondition == null || ((SentMessage) cb.mCondition).isFieldRef_ && !m.isFieldRef_))
				cb.mCondition = m;
		}
	}

	private Variable var(IVariableBinding b, SourceElement scope, ASTNode n) {
		Variable v = new Variable();
		v.setVarName(b.getName());
		v.setVarType(name(b.getType()));
		v.setScope(scope);
		v.setLocation(loc(scope, n));
		return v;
	}

	private void push(SourceElement e, ASTNode n) {
		mScopes.push(e);
		mNodes.push(n);
	}

	/** The innermost element of the given kind being built. */
	private <T> T enclosing(Class<T> kind) {
		// The loop has no bound on i: when body holds, a JMethod and a JDU always lie beneath,
		// since blocks and calls are pushed only inside methods.
		for (int i = mScopes.size() - 1;; i--)
			if (kind.isInstance(mScopes.get(i)))
				return kind.cast(mScopes.get(i));
	}

	private static String name(ITypeBinding t) {
		// A missing binding becomes java.lang.Object; erasure drops type arguments, so
		// java.util.List<String> gives java.util.List.
		return t == null ? "java.lang.Object" : t.getErasure().getQualifiedName();
	}

	private static AbsLocation loc(SourceElement scope, ASTNode n) {
		// The end is inclusive: a node at 10 of length 5 spans 10 to 14.
		return new AbsLocation(scope, n.getStartPosition(), n.getStartPosition() + n.getLength() - 1);
	}
}
