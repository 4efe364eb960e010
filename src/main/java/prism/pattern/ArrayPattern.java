/*
 * Combines a set of sub-patterns so that a target matches when all of them match (relation 2) or
 * when any one does (relation 3). For the any relation, matched first asks optimize whether every
 * sub-pattern is an InvocationPattern that reduces to a single string key. If so, the key set is
 * built once, and each later target is reduced to one key and looked up in it. A missing key
 * rejects at once, and a present key accepts unless the keys are hybrid receiver names, in which
 * case the per-pattern loop decides. level and hybrid_ record which kind of key the set holds and
 * are shared by optimize and matched.
 */
package prism.pattern;

import java.util.HashSet;

import prism.error.PrismException;
import prism.framework.index.DU;
import prism.framework.index.Method;
import prism.framework.index.SentMessage;

public class ArrayPattern extends PrismPattern {
	// 2 = all sub-patterns must match, 3 = any sub-pattern may match
	private int relation_;

	private HashSet patterns_;

	private HashSet optimizedset_;

	private boolean optimized_;

	private boolean hybrid_;

	/**
	 * Stays -1 until optimize records the key kind as 2, 8 or 16.
	 */
	private int level;

	public ArrayPattern() {
		this.relation_ = 3;
		patterns_ = new HashSet();
		optimized_ = false;
		hybrid_ = false;
		level = -1;
	}

	public ArrayPattern(int r) {
		this.relation_ = r;
		patterns_ = new HashSet();
		this.optimized_ = false;
		this.hybrid_ = false;
		this.level = -1;
	}

	public boolean matched(Object target) {
		PrismPattern p[] = new PrismPattern[patterns_.size()];
		p = (PrismPattern[]) patterns_.toArray(p);

		// optimize runs only on this path, so relation 2 never builds the key set. With no
		// sub-patterns the set is empty and level stays -1, which leaves typestring null, so the
		// lookup misses and the result is false, the same as the loop would give.
		if (relation_ == 3 && optimize(p)) {
			String typestring = null;
			try {

				if (level == 2) {
					if (target instanceof SentMessage) {
						typestring = ((SentMessage) target).getReceiverName();
					}
					if (target instanceof Method) {
						typestring = ((Method) target).getParent().fullName();
					}
					if (target instanceof DU) {
						typestring = ((DU) target).fullName();
					}
				}
				if (level == 8) {
					typestring = hybrid_ ? ((Method) target).getParent().fullName()
							: ((Method) target).toString();
				}
				if (level == 16) {
					typestring = hybrid_ ? ((SentMessage) target).getReceiverName()
							: ((SentMessage) target).toString();
				}
				// In hybrid mode a hit only narrows the candidates, and the loop below still runs
				// every sub-pattern in full.
				if (optimizedset_.contains(typestring)) {
					if (!hybrid_)
						return true;
				} else
					return false;
			} catch (ClassCastException e) {
				// At levels 8 and 16 a target of any other type fails the cast and is reported as
				// unhandled.
				throw new PrismException("Unhandled element of type: "
						+ target.getClass().toString());
			}
		}
		int i;
		for (i = 0; i < p.length; i++) {
			switch (relation_) {
			case 2:
				if (!p[i].matches(target))
					return false;
				break;
			case 3:
				if (p[i].matches(target))
					return true;
				break;
			}
		}
		// This is reached only when no sub-pattern decided. With relation 2 every sub-pattern
		// matched, which also holds for an empty set, and with relation 3 none did.
		switch (relation_) {
		case 2:
			return true;
		case 3:
			return false;
		default:
			throw new PrismException("Unknown relationship " + relation_);
		}
	}

	/**
	 * The result is cached. A failed attempt leaves optimizedset_ non-null with optimized_ false,
	 * so later calls return false without retrying. Level 2 keys on receiver names, 8 on declared
	 * methods and 16 on sent messages; sub-patterns that differ in level or mode are not optimized.
	 */
	private boolean optimize(PrismPattern p[]) {
		if (optimized_) {
			return true;
		}

		if (optimized_ == false && optimizedset_ != null)
			return false;
		optimizedset_ = new HashSet();
		int i;
		for (i = 0; i < p.length; i++) {
			if (!(p[i] instanceof InvocationPattern))
				return false;
			InvocationPattern pp = (InvocationPattern) p[i];
			int last = level;
			boolean lasthybrid = hybrid_;
			hybrid_ = false;

			if (pp.methodInfo().equals("__wild_method__")
					&& !InvocationPattern.isComplexName(pp.getReceiverName())) {
				optimizedset_.add(pp.getReceiverName());
				level = 2;
			} else if (pp.methodInfo().equals("__wild_method__")
					|| InvocationPattern.isComplexName(pp.getReceiverName() + "."
							+ pp.getMsgName()) || InvocationPattern.isComplexPara(pp
							.getVarTypes()) || InvocationPattern.isComplexName(pp.getReturnType())) {
				if (InvocationPattern.isComplexName(pp.getReceiverName()))
					return false;
				optimizedset_.add(pp.getReceiverName());
				// kind 1 denotes a declared method
				if (pp.getKind() == 1)
					level = 8;
				else
					level = 16;
				hybrid_ = true;
			} else {
				optimizedset_.add(pp.toString());
				if (pp.getKind() == 1)
					level = 8;
				else
					level = 16;
			}
			// The set holds keys of one level and one mode only.
			if (last != -1 && (last != level || lasthybrid != hybrid_))
				return false;
		}
		optimized_ = true;
		return true;
	}

	/**
	 * The key set is built only once, so patterns added after the first any-relation match are not
	 * in it.
	 */
	public void addPattern(PrismPattern p) {
		patterns_.add(p);
	}

	public int hashCode() {
		// Relation 3 and a set hash of 42 give the string "342", whose hash is returned.
		String s = new StringBuffer().append(relation_).append(patterns_.hashCode()).toString();
		return s.hashCode();
	}

}
