package prism.framework.footprint;

import prism.Prism;
import prism.framework.IFileCache;
import prism.framework.Util;
import prism.framework.index.DU;
import prism.framework.index.INameSpace;
import prism.framework.index.Method;
import prism.framework.index.SourceElement;

/**
 * Footprint in the absolute locations. These informations can be used for
 * future analysis.
 * <p>
 * This class extends PrismFootprint and keeps a scope, a footprint object and
 * the start and end positions.
 */
public class AbsLocation extends PrismFootprint {

	/**
	 * Only this constructor sets the footprint; with the three-argument form it stays null until
	 * setFootprint is called.
	 */
	public AbsLocation(SourceElement scope, Object fp, int start, int end) {
		super(scope, start, end);
		setFootprint(fp);
	}

	public AbsLocation(SourceElement scope, int start, int end) {
		super(scope, start, end);
	}

	public String toString() {
		String scopestring = null;
		// A name-space footprint prints as ':::' plus its own text, ignoring scope and positions.
		if (getFootprint() instanceof INameSpace) {
			return new StringBuffer(":::").append(getFootprint().toString()).toString();
		}
		SourceElement e = getScope();
		int level = Util.getScope(e);
		// Scopes deeper than eight levels print their level-8 ancestor, falling back to level 2
		// when that lookup gives null.
		if (level > 8) {
			SourceElement scope = Util.getScopeAtLevel(e, 8);
			if (scope == null) {
				scope = Util.getScopeAtLevel(e, 2);
			}
			scopestring = scope.toString();
		} else {
			scopestring = e.toString();
		}
		// Format is scope:start:end:footprint, so start 10 and end 25 give
		// '<scope>:10:25:<footprint>'.
		return new StringBuffer(String.valueOf(scopestring)).append(":").append(getStartPosition()).append(":").append(getEndPosition()).append(":").append(
				getFootprint().toString()).toString();
	}

	/**
	 * Return if fp is same with this footprint
	 */
	public boolean equals(PrismFootprint fp) {
		if (fp instanceof AbsLocation) {
			return (fp.hashString().equals(hashString()));
		} else {
			return false;
		}

	}

	public String hashString() {
		try {
			if (getScope() != null) {

				String s = getFootprint().toString();
				// Method and DU footprints are keyed by their text alone, so one method seen at
				// two positions yields one key; other kinds add ':start:end'.
				if (!(getFootprint() instanceof Method) && !(getFootprint() instanceof DU)) {
					s = new StringBuffer(String.valueOf(s)).append(":").append(getStartPosition()).append(":").append(getEndPosition()).toString();
				}
				return s;
			} else {
				return getFootprint().toString();
			}
		} catch (Exception e) {
			// Any exception, such as from a null footprint, is printed and the method returns
			// null.
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Return string that corresponds to this location, which is a statement
	 * 
	 * @return
	 */
	public String getText() {
		Prism.getInstance().getCurrentDU().loadFile();
		IFileCache cache = Prism.getInstance().getCurrentDU().mCache;
		// Reads from the current DU's cache, not from this location's scope; start 100 and end 130
		// read 30 characters.
		return cache.getStatement(getStartPosition(), getEndPosition() - getStartPosition());
	}

}
