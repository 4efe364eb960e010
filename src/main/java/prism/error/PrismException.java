package prism.error;

/**
 * Unchecked error of the matching engine and the index.
 */
public class PrismException extends RuntimeException {
	public PrismException(String message) {
		super(message);
	}
}
