package prism.framework.index;

/**
 * A space of units that can be looked up by full name.
 */
public interface INameSpace {
	DU lookUp(String name);
}
