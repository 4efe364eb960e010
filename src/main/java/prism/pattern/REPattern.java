// REPattern: a Java regular expression found in a text, an element's name or its statement.
package prism.pattern;

import java.util.regex.Pattern;

import prism.framework.Util;
import prism.framework.index.DU;
import prism.framework.index.SourceElement;

/**
 * Found (find) in a String or in an element's fullName(). With a target pattern it matches an
 * element that the target matches and whose statement text holds the expression.
 */
public class REPattern extends PrismPattern {
	private String regex_;
	private Pattern pattern_;
	private PrismPattern target_;

	public REPattern(String regex) {
		regex_ = regex;
		pattern_ = Pattern.compile(regex);
	}

	public void setTargetPattern(PrismPattern target) {
		target_ = target;
	}

	public PrismPattern getTargetPattern() {
		return target_;
	}

	protected boolean matched(Object target) {
		if (!(target instanceof SourceElement))
			return pattern_.matcher(target.toString()).find();
		SourceElement el = (SourceElement) target;
		String text = el.fullName();
		if (target_ != null) {
			if (!target_.matches(el))
				return false;
			DU du = (DU) Util.getScopeAtLevel(el, 2);
			if (du != null && el.getLocation() != null) {
				du.loadFile();
				text = du.mCache.getStatement(el.getLocation().getStartPosition(),
						el.getLocation().getEndPosition() - el.getLocation().getStartPosition());
			}
		}
		return pattern_.matcher(text).find();
	}

	public String toString() {
		return regex_;
	}
}
