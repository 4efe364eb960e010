/*
 * Implemented by Circle, and so by Ring: each shape reports an area and a name.
 */
package geo;

public interface Shape {
    double area();

    String getName();
}
