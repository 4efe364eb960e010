package prism.framework;

/**
 * Something that can be merged with another of its kind under a relationship code.
 */
public interface Mergable {
	boolean isMergable();

	Mergable merge(Mergable m, int kind);
}
