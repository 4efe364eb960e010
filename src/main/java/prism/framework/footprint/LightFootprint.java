/*
 * Flattens an AbsLocation into strings and a row number for highlighting, or takes those values
 * directly; equality and hashString both rest on toString.
 */
package prism.framework.footprint;

import java.io.Serializable;

import prism.framework.IFileCache;
import prism.framework.Util;
import prism.framework.index.DU;
import prism.framework.index.INameSpace;

/**
 * A light footprint directly contains tags information that can be used by
 * highlighting methods.
 */
public class LightFootprint implements Serializable {
	private String filename_;
	private String scope_;
	private String value_; //parsed string value
	private int row_;
	private int colbegin_, colend_;

	public LightFootprint(String filename, String scope, String value, int row, int colbegin, int colend) {
		filename_ = filename;
		scope_ = scope;
		row_ = row;
		colbegin_ = colbegin;
		colend_ = colend;
		value_ = value;
	}

	public LightFootprint(AbsLocation l) {
		value_=l.getFootprint().toString();
		// Auxiliary text, when set, follows a colon: footprint x with auxiliary int gives x:int.
		if(l.getAuxilary()!=null)
		{
			value_=value_+":"+ l.getAuxilary().toString();
		}
		// A namespace footprint stops here, leaving scope and filename null and row 0.
		if (l.getFootprint() instanceof INameSpace) {
			return;
		}

		DU du = (DU) Util.getScopeAtLevel(l.getScope(), 2);
		scope_ = du.fullName();
		filename_ = du.getFileName();
		
		du.loadFile();
		IFileCache cache = du.mCache;
		// The row comes from the enclosing DU's file cache using start and the span end minus
		// start; columns stay 0 here.
		row_ = cache.getLineNumber(l.getStartPosition(), l.getEndPosition() - l.getStartPosition());
	}

	public String toString() {
		return new StringBuffer("In ").append(scope_).append(":row ").append(row_).append(": col ").append(colbegin_).append("->").append(colend_).toString();
	}

	/**
	 * Return if fp is same with this footprint
	 */
	public boolean equals(LightFootprint fp) {
		// Only scope, row and columns are compared, so footprints with different values or files
		// can be equal.
		return (toString().equals(fp.toString()));
	}

	public String hashString() {
		return toString();
	}

	/**
	 * @return Returns the footprint.
	 */
	public String getValue() {
		return value_;
	}

	/**
	 * @return
	 */
	public String getFilename() {
		return filename_;
	}

	/**
	 * @return
	 */
	public String getScope() {
		return scope_;
	}

	/**
	 * @return
	 */
	public int getLineNumber() {
		return row_;
	}
}
