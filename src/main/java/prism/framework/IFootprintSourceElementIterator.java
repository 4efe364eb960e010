package prism.framework;

/**
 * Iterates the source elements that the footprints of a set refer to.
 */
public interface IFootprintSourceElementIterator {
}
