// REPattern: a Java regular expression found in a text, an element's name or its statement.
package prism.pattern;

import java.util.regex.Pattern;

import prism.framework.Util;
import prism.framework.footprint.PrismFootprint;
import prism.framework.index.DU;
import prism.framework.index.SourceElement;

/**
 * Found (find) in a String or in an element's fullName(). With a target pattern it matches an
 * element that the target matches and whose statement text holds the expression (negation
 * applies to the text only).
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

	public boolean matches(Object target) {
		if (target_ == null || !(target instanceof SourceElement))
			return super.matches(target);
		SourceElement el = (SourceElement) target;
		if (!target_.matches(el))
			return false;
		// the statement, read from the file of the element's class
		DU du = (DU) Util.getScopeAtLevel(el, 2);
		PrismFootprint l = el.getLocation();
		if (du == null || l == null)
			return super.matches(el);
		du.loadFile();
		return super.matches(du.mCache.getStatement(l.getStartPosition(), l.getEndPosition() - l.getStartPosition()));
	}

	protected boolean matched(Object target) {
		String s = (target instanceof SourceElement) ? ((SourceElement) target).fullName() : target.toString();
		return pattern_.matcher(s).find();
	}

	public String toString() {
		return regex_;
	}
}
