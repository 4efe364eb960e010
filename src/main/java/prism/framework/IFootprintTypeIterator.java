package prism.framework;

/**
 * Iterates the declarations that the footprints of a set refer to.
 */
public interface IFootprintTypeIterator {
}
