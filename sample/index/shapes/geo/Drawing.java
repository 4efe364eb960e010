/*
 * Collects shapes in an untyped Vector and sums their areas. main adds a unit circle and a ring,
 * then prints the total.
 */
package geo;

import java.util.Vector;

public class Drawing {
    private Vector shapes = new Vector();

    public void add(Shape s) {
        shapes.add(s);
    }

    public double total() {
        double sum = 0;
        int i = 0;
        while (i < shapes.size()) {
            // The cast holds because add accepts only Shape.
            sum += ((Shape) shapes.get(i)).area();
            i++;
        }
        return sum;
    }

    public static void main(String[] args) {
        Drawing d = new Drawing();
        d.add(new Circle(1.0));
        Ring r = new Ring(2.0, 1.0);
        // This sets the outer radius, so the ring's area becomes 9 pi minus 1 pi, which is 8 pi.
        r.setRadius(3.0);
        d.add(r);
        System.out.println(d.total());
    }
}
