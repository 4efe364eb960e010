// InvocationPattern: the pattern of a call or declaration, `[returnType] receiver.name(params)`.
package prism.pattern;

import java.util.Hashtable;
import java.util.regex.Pattern;

import prism.error.PrismException;
import prism.framework.index.DU;
import prism.framework.index.Method;
import prism.framework.index.SentMessage;

/**
 * Matches sent messages, methods and (with the name __wild_method__) classes. In type names a
 * lone * matches anything, elsewhere * matches a run without dots and .. a run with dots; ..
 * as a parameter matches any list.
 */
public class InvocationPattern extends PrismPattern {
	private static final String WILD = "__wild_method__";
	/**
	 * Unset parts default to *, which matchReturn and matchTypename accept for anything.
	 */
	private String ret_ = "*", receiver_ = "*", name_;
	private String[] types_;
	private int kind_ = 0;
	/**
	 * Compiled regexes of complex names, shared by all instances and filled on first use.
	 */
	private static Hashtable regexps_ = new Hashtable();

	public InvocationPattern(String pattern) {
		String s = pattern.trim();
		int open = s.indexOf('(');
		String params = "..";
		// Without parentheses the parameters default to .., which matches any list; text after the
		// last ) is dropped, and a missing ) takes the rest.
		if (open >= 0) {
			int close = s.lastIndexOf(')');
			params = s.substring(open + 1, close < open ? s.length() : close);
			s = s.substring(0, open).trim();
		}
		// Everything before the last space becomes the return type; without a space it stays *.
		int space = s.lastIndexOf(' ');
		if (space >= 0) {
			ret_ = s.substring(0, space).trim();
			s = s.substring(space + 1);
		}
		// the name follows the last dot that is not part of ".."
		int dot = s.length();
		// Steps back over dots that belong to ..: for a..B.run the dot before run is found, giving
		// receiver a..B; when no dot is found past position 0, the receiver stays *.
		do
			dot = s.lastIndexOf('.', dot - 1);
		while (dot > 0 && (s.charAt(dot - 1) == '.' || (dot + 1 < s.length() && s.charAt(dot + 1) == '.')));
		if (dot > 0) {
			receiver_ = s.substring(0, dot);
			s = s.substring(dot + 1);
		}
		name_ = s;
		String[] ts = params.split(",");
		// An empty or blank list means no parameters; otherwise the split pieces are trimmed.
		types_ = params.trim().length() == 0 ? new String[0] : ts;
		for (int i = 0; i < types_.length; i++)
			types_[i] = types_[i].trim();
	}

	public InvocationPattern(SentMessage m) {
		if (m.getReturnType() != null)
			ret_ = m.getReturnType();
		receiver_ = m.getReceiverName();
		name_ = m.getMsgName();
		types_ = m.getVarTypes();
	}

	protected boolean matched(Object target) {
		if (target instanceof SentMessage) {
			SentMessage m = (SentMessage) target;
			// All four parts must match; the name is matched as a type name, so * and .. work in
			// names too.
			return matchTypename(receiver_, m.getReceiverName()) && matchTypename(name_, m.getMsgName())
					&& matchParaType(types_, m.getVarTypes()) && matchReturn(m.getReturnType());
		}
		if (target instanceof Method) {
			Method m = (Method) target;
			// For a method, the receiver is matched against its scope's full name, its class, and
			// the wild name then accepts any method of that class.
			if (!matchTypename(receiver_, m.getScope().fullName()))
				return false;
			return name_.equals(WILD) || (matchTypename(name_, m.mName)
					&& matchParaType(types_, m.getArgTypes()) && matchReturn(m.getReturnType()));
		}
		// A class is matched only by a wild-name pattern, against its full name; any other target
		// throws.
		if (target instanceof DU && name_.equals(WILD))
			return matchTypename(receiver_, ((DU) target).fullName());
		throw new PrismException("Cannot match " + this + " with " + target);
	}

	private boolean matchReturn(String type) {
		// A * return type matches even a missing one; any other pattern needs a return type.
		return ret_.equals("*") || (type != null && matchTypename(ret_, type));
	}

	public void setKind(int kind) {
		kind_ = kind;
	}

	public int getKind() {
		return kind_;
	}

	public String getMsgName() {
		return name_;
	}

	public String methodInfo() {
		return name_;
	}

	public String getReceiverName() {
		return receiver_;
	}

	public String getReturnType() {
		return ret_;
	}

	public String[] getVarTypes() {
		return types_;
	}

	public boolean matchTypeName(String type) {
		return matchTypename(receiver_, type);
	}

	public static boolean matchTypename(String pattern, String type) {
		if (pattern.equals("*"))
			return true;
		if (type == null)
			return false;
		// Names without * or .. are compared exactly, with no regex.
		if (!isComplexName(pattern))
			return pattern.equals(type);
		Pattern compiled = (Pattern) regexps_.get(pattern);
		if (compiled == null) {
			compiled = Pattern.compile(regexp(pattern));
			regexps_.put(pattern, compiled);
		}
		return compiled.matcher(type).matches();
	}

	private static String regexp(String pattern) {
		StringBuffer re = new StringBuffer();
		int i = 0;
		// A leading *.. also matches no package at all: *..List matches both List and
		// java.util.List.
		if (pattern.startsWith("*..")) {
			re.append("(.*\\.)?");
			i = 3;
		}
		for (; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			// .. stands for one dot or a dotted run between dots, so java..List matches java.List
			// and java.util.List; a * becomes a run without dots.
			if (pattern.startsWith("..", i)) {
				re.append("\\.(.*\\.)?");
				i++;
			} else if (c == '*')
				re.append("[^.]*");
			else
				re.append(Pattern.quote(String.valueOf(c)));
		}
		return re.toString();
	}

	public static boolean matchParaType(String[] patternTypes, String[] actualTypes) {
		return matchParaType(patternTypes, 0, actualTypes, 0);
	}

	/**
	 * Backtracks over .. entries: each one first consumes nothing, then one more actual type at a
	 * time. (..,int) matches (int) and (String,int) but not (int,String).
	 */
	private static boolean matchParaType(String[] p, int i, String[] a, int j) {
		if (i == p.length)
			return j == a.length;
		if (p[i].equals(".."))
			return matchParaType(p, i + 1, a, j) || (j < a.length && matchParaType(p, i, a, j + 1));
		return j < a.length && matchTypename(p[i], a[j]) && matchParaType(p, i + 1, a, j + 1);
	}

	public static boolean isComplexName(String name) {
		return name.indexOf('*') >= 0 || name.indexOf("..") >= 0;
	}

	public static boolean isComplexPara(String[] types) {
		for (int i = 0; i < types.length; i++)
			if (isComplexName(types[i]))
				return true;
		return false;
	}

	public String toString() {
		// A pattern read from text without parentheses prints (..), its default list.
		StringBuffer b = new StringBuffer(ret_).append(' ').append(receiver_).append('.').append(name_).append('(');
		for (int i = 0; i < types_.length; i++)
			b.append(i > 0 ? "," : "").append(types_[i]);
		return b.append(')').toString();
	}
}
