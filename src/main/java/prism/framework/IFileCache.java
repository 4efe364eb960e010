package prism.framework;

/**
 * The text of a source file, read by character offsets.
 */
public interface IFileCache {
	String getStatement(int start, int length);

	int getLineNumber(int start, int length);
}
