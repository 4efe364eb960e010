/*
 * A circle with a hole: its area is the outer circle's area minus the inner circle's, so outer 3
 * and inner 1 give 8 pi.
 */
package geo;

public class Ring extends Circle {
    private double inner;

    public Ring(double outer, double inner) {
        super(outer);
        this.inner = inner;
    }

    public double area() {
        return super.area() - Math.PI * inner * inner;
    }

    public void setInner(double inner) {
        this.inner = inner;
    }
}
