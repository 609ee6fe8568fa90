/*
 * Checks PolyCurve, a curve whose x and y are each a polynomial in t, on one parabola: evaluation,
 * line and segment intersections, splitting, reversal, Path2D conversion and clipping.
 */
package fr.ixsadex.synopsis.client.geometry.geometry2d.parametric;

import fr.ixsadex.synopsis.client.geometry.math.polynomial.Polynomial;
import org.junit.jupiter.api.Test;

import java.awt.geom.Rectangle2D;
import java.util.List;

import static fr.ixsadex.synopsis.client.geometry.geometry2d.parametric.ParametricPath2DTest.assertPoint;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class PolyCurveTest {

    /** x = 100t, y = 400t(1 - t): a parabola 100 high. */
    static final PolyCurve ARC = new PolyCurve(new Polynomial(100, 0), new Polynomial(-400, 400, 0));

    @Test
    void parabolaFromTwoPolynomials() {
        assertPoint(50, 100, ARC.getPointAt(0.5), 1e-12);
        // intersectSegmentOn returns curve parameters on the whole line through the two points:
        // 400t(1 − t) = 75 gives t = 0.25 and 0.75, even though x = 25 lies outside 0..1.
        assertArrayEquals(new double[]{0.25, 0.75}, ARC.intersectSegmentOn(0, 75, 1, 75), 1e-12);
        List<double[]> x = ARC.intersectSegment(-100, 75, 100, 75);
        assertEquals(2, x.size());
        // Each hit is {curve t, segment t}: x = 25 on the segment from −100 to 100 is (25 + 100) /
        // 200 = 0.625.
        assertArrayEquals(new double[]{0.25, 0.625}, x.get(0), 1e-12);
        assertArrayEquals(new double[]{0.75, 0.875}, x.get(1), 1e-12);
        assertEquals(0, ARC.intersectSegment(-100, 75, 0, 75).size());
        // a vertical line: x has the lower degree
        assertArrayEquals(new double[]{0.3}, ARC.intersectSegmentOn(30, 0, 30, 1), 1e-12);

        ParametricCurve2D part = ARC.split(0.2, 0.6);
        assertInstanceOf(PolyCurve.class, part);
        // The piece runs from old t = 0.2, which is (20, 400·0.2·0.8 = 64), through 0.4 at (40,96)
        // to 0.6 at (60,96).
        assertPoint(20, 64, part.getPointAt(0), 1e-9);
        assertPoint(40, 96, part.getPointAt(0.5), 1e-9);
        assertPoint(60, 96, part.getPointAt(1), 1e-9);
        assertInstanceOf(PolyCurve.class, ARC.inverse());
        // The reversed curve at 0.75 is the original at 0.25.
        assertPoint(25, 75, ARC.inverse().getPointAt(0.75), 1e-9);

        Rectangle2D box = ARC.toPath2D().getBounds2D();
        assertEquals(100, box.getHeight(), 1);
        assertEquals(100, box.getWidth(), 1e-9);
        // The box stops at y = 75, which cuts out the arc between t = 0.25 and 0.75 and leaves two
        // pieces.
        assertEquals(2, ARC.clip(new Rectangle2D.Double(-1, -1, 102, 76)).size());
    }
}
