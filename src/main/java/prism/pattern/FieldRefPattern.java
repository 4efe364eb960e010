/*
 * Matches a field-like reference by its type and its enclosing type. The type pattern's text is
 * compared with a method's or message's return type, or with a variable's declared type, and the
 * enclosing-type pattern is then applied to the target.
 */
package prism.pattern;

import prism.error.PrismException;
import prism.framework.index.Method;
import prism.framework.index.SentMessage;
import prism.framework.index.Variable;

public class FieldRefPattern extends PrismPattern {
	private PrismPattern type_, enclosingtype_;

	public FieldRefPattern(PrismPattern t, PrismPattern et) {
		type_ = t;
		enclosingtype_ = et;
	}

	public boolean matched(Object target) {
		if (target instanceof Method) {
			Method m = (Method) target;
			// A missing return type rejects the target before matchTypename sees it.
			if (m.getReturnType() != null
					&& InvocationPattern.matchTypename(type_.toString(), m
							.getReturnType()) && enclosingtype_.matches(m))
				return true;
			return false;
		}
		if (target instanceof SentMessage) {
			SentMessage ref = (SentMessage) target;
			if (ref.getReturnType() != null
					&& InvocationPattern.matchTypename(type_.toString(), ref
							.getReturnType()) && enclosingtype_.matches(ref)) {
				return true;
			}
			return false;
		}
		if (target instanceof Variable) {
			Variable v = (Variable) target;
			// A variable is wrapped as a message named after it, with its scope's full name as the
			// receiver, so the enclosing-type pattern can test it the way it tests messages.
			SentMessage msg = new SentMessage();
			msg.setMsgName(v.getVarName());
			msg.setReceiverName(v.getScope().fullName());
			if (InvocationPattern.matchTypename(type_.toString(), v.getVarType())
					&& enclosingtype_.matches(msg)) {
				return true;
			}
			return false;
		}

		// Targets of any other type raise an error instead of simply not matching.
		throw new PrismException("Don't know how to handle target " + target.toString()
				+ " in field reference pattern.");
	}

	public String toString() {
		return type_.toString() + " " + enclosingtype_.toString();
	}

	public int hashCode() {
		String s = new StringBuffer().append(type_).append(enclosingtype_).toString();
		return s.hashCode();
	}
}
