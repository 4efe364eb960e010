package prism.framework;

/**
 * Base of the builders that make the units of a name space.
 */
public abstract class DUBuilder {
}
