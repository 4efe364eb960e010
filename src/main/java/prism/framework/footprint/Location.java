package prism.framework.footprint;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import prism.Prism;

/**
 * A location given by class, method, line and column.
 */
public class Location {
	String belongingClass;
	String callingMethod;
	int lineNum;
	int columnNum;
	/**
	 * -1 means no token length; toString and toPartString then omit the end line.
	 */
	int tokenLength = -1;

	public Location(String belongingClass, String callingMethod, int lineNum, int columnNum) {
		super();
		this.belongingClass = belongingClass;
		this.callingMethod = callingMethod;
		this.lineNum = lineNum;
		this.columnNum = columnNum;
	}

	public Location(String belongingClass, String callingMethod, int lineNum, int columnNum, int tokenLength) {
		super();
		this.belongingClass = belongingClass;
		this.callingMethod = callingMethod;
		this.lineNum = lineNum;
		this.columnNum = columnNum;
		this.tokenLength = tokenLength;
	}

	public Location() {
		super();
	}

	public String getPath() {
		// Resolves the class name in the current world on every call.
		return Prism.getInstance().getCurrentWorld().lookUp(belongingClass).getFileName();
	}

	/**
	 * Returns the belongingClass.
	 * @return String
	 */
	public String getBelongingClass() {
		return belongingClass;
	}

	/**
	 * Returns the columnNum.
	 * @return int
	 */
	public int getColumnNum() {
		return columnNum;
	}

	/**
	 * Returns the lineNum.
	 * @return int
	 */
	public int getLineNum() {
		return lineNum;
	}

	/**
	 * Sets the belongingClass.
	 * @param string The belongingClass to set
	 */
	public void setBelongingClass(String string) {
		belongingClass = string;
	}

	/**
	 * Sets the columnNum.
	 * @param i The columnNum to set
	 */
	public void setColumnNum(int i) {
		columnNum = i;
	}

	/**
	 * Sets the lineNum.
	 * @param i The lineNum to set
	 */
	public void setLineNum(int i) {
		lineNum = i;
	}

	/**
	 * Returns the callingMethod.
	 * @return String
	 */
	public String getCallingMethod() {
		return callingMethod;
	}

	/**
	 * Sets the callingMethod.
	 * @param string The callingMethod to set
	 */
	public void setCallingMethod(String string) {
		callingMethod = string;
	}

	/**
	 * Generate the string for this location
	 * 
	 * @return A String for description.
	 */
	public String toString() {
		StringBuffer s = new StringBuffer("At " + belongingClass);
		//ignore global method "*"
		if (!callingMethod.equals("*")){
			s.append("." + callingMethod + "()");
		}
		s.append(", line:" + lineNum);
		// A column of -1 is left out.
		if (columnNum != -1) {
			s.append(", column:" + columnNum);
		}
		if (tokenLength != -1) {
			// End line is start line plus token length: line 12 with length 3 prints 'endline:15'.
			s.append(", endline:" + (lineNum + tokenLength));
		}
		return s.toString();
	}

	public String toPartString() {
		StringBuffer s = new StringBuffer();
		if (!callingMethod.equals("*")){
			s.append(callingMethod + "(),");
		}
		s.append(" line:" + lineNum);
		if (columnNum != -1) {
			s.append(", column:" + columnNum);
		}
		if (tokenLength != -1) {
			s.append(", endline:" + (lineNum + tokenLength));
		}
		return s.toString();
	}

	/**
	 * Generate a SHA-1 digest string based on line number and class name
	 * 
	 * @return
	 */
	public String hashString() {
		MessageDigest alg = null;
		try {
			alg = MessageDigest.getInstance("SHA-1");
		} catch (Exception e) {
			System.err.println("Can't load SHA");

		}
		String message = Integer.toString(lineNum) + belongingClass;
		// Only line number and class name reach the digest, so two locations on one line of a
		// class share a key.
		alg.update(message.getBytes());

		// Raw digest bytes become a String one character a byte, so the key is not hex and may
		// hold unprintable characters.
		return new String(alg.digest(), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Implements equals.
	 */
	public boolean equals(Location fp) {
		Location site;
		if (!(fp instanceof Location))
			return false;
		site = fp;
		// All of line, column and token length must match; class and method are compared as one
		// joined string.
		if (lineNum == site.lineNum
			&& columnNum == site.columnNum
			&& tokenLength == site.tokenLength
			&& (new StringBuffer(String.valueOf(belongingClass)).append(callingMethod).toString()).compareTo(new StringBuffer(String.valueOf(site.belongingClass)).append(site.callingMethod).toString()) == 0)
			return true;
		else
			return false;
	}
	/**
	 * @return int
	 */
	public int getTokenLength() {
		return tokenLength;
	}
	
	/**
	 * Sets the tokenLength
	 * @param i The tokenLength to set
	 */
	public void setTokenLength(int i) {
		tokenLength = i;
	}
	
	/**
	 * Get the end line number from tokenlength
	 * @return -1 if it's not assigned
	 */
	public int getEndLine() {
		// A token length of 0 or less gives -1; line 12 with length 3 gives 15.
		if (tokenLength > 0) {
			return lineNum + tokenLength;
		}
		return -1;
	}
	
	/**
	 * Copies field by field without super.clone.
	 */
	public Object clone(){
		Location l = new Location();
		l.belongingClass = belongingClass;
		l.callingMethod = callingMethod;
		l.columnNum = columnNum;
		l.lineNum = lineNum;
		l.tokenLength = tokenLength;
		return l;
	}
	
}
