/*
 * A Shape whose area is pi times the radius squared. A static counter counts each construction,
 * including Ring's, since Ring's constructor calls this one.
 */
package geo;

public class Circle implements Shape {
    private double radius;
    public static int count = 0;

    public Circle(double radius) {
        this.radius = radius;
        count++;
    }

    public double area() {
        return Math.PI * radius * radius;
    }

    public String getName() {
        return "circle";
    }

    public void setRadius(double radius) {
        // Zero is accepted; a negative radius throws and leaves the radius unchanged.
        if (radius < 0) {
            throw new IllegalArgumentException("negative radius");
        }
        this.radius = radius;
    }
}
