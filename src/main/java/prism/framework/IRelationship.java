package prism.framework;

/**
 * Marks objects that join two sides under a relationship code: 2 and, 3 or, 4 xor.
 */
public interface IRelationship {
}
