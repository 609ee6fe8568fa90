/*
 * Checks that ParametricPath2D turns a java.awt shape into a list of Bézier curves addressed by
 * one global parameter: the integer part picks the curve and the fraction is the position inside
 * it. Evaluation, unit tangents and normals, conversion back to Path2D, splitting, reversal and
 * tight bounding boxes are checked against hand-computed numbers. The static helpers build fixed
 * fixtures. assertPoint is also imported by PolyCurveTest.
 */
package fr.ixsadex.synopsis.client.geometry.geometry2d.parametric;

import fr.ixsadex.synopsis.client.geometry.geometry2d.Vec2;
import org.junit.jupiter.api.Test;

import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class ParametricPath2DTest {

    /**
     * Tolerance for coordinates that should come out exact up to rounding.
     */
    static final double EPS = 1e-9;

    /**
     * Compares both coordinates of p within eps, and names p in the failure message.
     */
    static void assertPoint(double x, double y, Point2D p, double eps) {
        assertEquals(x, p.getX(), eps, "x of " + p);
        assertEquals(y, p.getY(), eps, "y of " + p);
    }

    /** A line, a quad and a cubic, as a caller draws them. */
    static GeneralPath lineQuadCubic() {
        // Each segment starts where the previous one ends: line (0,0) to (100,0), quad to
        // (150,50), cubic to (50,150).
        GeneralPath gp = new GeneralPath();
        gp.moveTo(0, 0);
        gp.lineTo(100, 0);
        gp.quadTo(150, 0, 150, 50);
        gp.curveTo(150, 100, 100, 150, 50, 150);
        return gp;
    }

    /** The open polyline (0,0), (10,0), (10,10), (0,10). */
    static ParametricPath2D threeLines() {
        Path2D p = new Path2D.Double();
        p.moveTo(0, 0);
        p.lineTo(10, 0);
        p.lineTo(10, 10);
        p.lineTo(0, 10);
        // Every side is 10 long, so the global parameter runs from 0 to 3 over three equal lines.
        return new ParametricPath2D(p);
    }

    @Test
    void shapeToPathAndBack() {
        ParametricPath2D path = new ParametricPath2D(lineQuadCubic());
        assertEquals(3, path.size());
        assertInstanceOf(BezierLinear.class, path.get(0));
        assertInstanceOf(BezierQuadratic.class, path.get(1));
        assertInstanceOf(BezierCubic.class, path.get(2));

        // 1.25 selects curve 1 at local 0.25, while 3 stays on the last curve at k = 1 instead of
        // pointing past the end.
        assertEquals(1, path.curveId(1.25));
        assertEquals(0.25, path.curveK(1.25));
        assertEquals(2, path.curveId(3));
        assertEquals(1, path.curveK(3));

        assertPoint(50, 0, path.getPointAt(0.5), EPS);
        // The quad at t = 0.5 is 0.25·(100,0) + 0.5·(150,0) + 0.25·(150,50) = (137.5, 12.5).
        assertPoint(137.5, 12.5, path.getPointAt(1.5), EPS);
        assertEquals(137.5, path.getXAt(1.5), EPS);
        assertEquals(12.5, path.getYAt(1.5), EPS);
        assertPoint(50, 150, path.getPointAt(3), EPS);
        // The tangent is unit length: the line's direction (100,0) comes back as (1,0), and the
        // normal is (0,1).
        Vec2 t = path.getTangentAt(0.5);
        assertPoint(1, 0, t, EPS);
        assertPoint(0, 1, path.getNormalAt(0.5), EPS);
        // at the quad's end the curve runs straight down the y axis
        assertPoint(0, 1, path.getTangentAt(1.999999), 1e-5);

        // the same segments come back
        PathIterator it = path.toPath2D().getPathIterator(null);
        double[] c = new double[6];
        assertEquals(PathIterator.SEG_MOVETO, it.currentSegment(c));
        it.next();
        assertEquals(PathIterator.SEG_LINETO, it.currentSegment(c));
        assertArrayEquals(new double[]{100, 0}, new double[]{c[0], c[1]});
        it.next();
        assertEquals(PathIterator.SEG_QUADTO, it.currentSegment(c));
        assertArrayEquals(new double[]{150, 0, 150, 50}, new double[]{c[0], c[1], c[2], c[3]});
        it.next();
        assertEquals(PathIterator.SEG_CUBICTO, it.currentSegment(c));
        assertArrayEquals(new double[]{150, 100, 100, 150, 50, 150}, c);

        // a segment after closePath, with no moveTo, starts at the subpath start
        Path2D closed = new Path2D.Double();
        closed.moveTo(0, 0);
        closed.lineTo(10, 0);
        closed.lineTo(10, 10);
        closed.closePath();
        closed.lineTo(0, 20);
        ParametricPath2D afterClose = new ParametricPath2D(closed);
        // closePath adds a line back to (0,0) as curve 2, and the next lineTo starts there, so
        // curve 3 runs (0,0) to (0,20) with its midpoint at (0,10).
        assertEquals(4, afterClose.size());
        assertPoint(0, 10, afterClose.getPointAt(3.5), EPS);
    }

    @Test
    void splitAndReverse() {
        ParametricPath2D path = threeLines();
        // Splitting 0.5 to 2.5 keeps half of curve 0, all of curve 1 and half of curve 2, so the
        // result has three curves and 1.5 lands at (10,5).
        ParametricPath2D sub = path.split(0.5, 2.5);
        assertEquals(3, sub.size());
        assertPoint(5, 0, sub.getPointAt(0), EPS);
        assertPoint(10, 5, sub.getPointAt(1.5), EPS);
        assertPoint(5, 10, sub.getPointAt(3), EPS);

        // Bounds given high to low produce the same piece traversed backwards.
        ParametricPath2D back = path.split(2.5, 0.5);
        assertPoint(5, 10, back.getPointAt(0), EPS);
        assertPoint(5, 0, back.getPointAt(3), EPS);

        // inverse reverses both the curve order and each curve, so parameter 1 reaches the old
        // corner (10,10).
        ParametricPath2D inv = path.inverse();
        assertPoint(0, 10, inv.getPointAt(0), EPS);
        assertPoint(10, 10, inv.getPointAt(1), EPS);
        assertPoint(0, 0, inv.getPointAt(3), EPS);

        // within one curve, either order
        assertPoint(10, 2.5, path.split(1.25, 1.5).getPointAt(0), EPS);
        assertPoint(10, 2.5, path.split(1.5, 1.25).getPointAt(1), EPS);

        BezierQuadratic quad = new BezierQuadratic(new Point2D.Double(0, 0), new Point2D.Double(50, 100), new Point2D.Double(100, 0));
        assertPoint(100, 0, quad.inverse().getPointAt(0), EPS);
        // The reversed quad at 0.25 is the original at 0.75: 0.375·(50,100) + 0.5625·(100,0) =
        // (75, 37.5).
        assertPoint(75, 37.5, quad.inverse().getPointAt(0.25), EPS);
        assertPoint(50, 50, quad.split(0.25, 0.75).getPointAt(0.5), EPS);
    }

    @Test
    void boundingBoxes() {
        BezierQuadratic quad = new BezierQuadratic(new Point2D.Double(0, 0), new Point2D.Double(50, 100), new Point2D.Double(100, 0));
        // The box is tight on the curve itself: the apex at t = 0.5 is y = 50, not the control
        // point's 100.
        assertEquals(new Rectangle2D.Double(0, 0, 100, 50), quad.getBBox());
        ParametricPath2D path = new ParametricPath2D();
        path.add(quad);
        assertEquals(new Rectangle2D.Double(0, 0, 100, 50), path.getBBox());
        // The first half of the quad spans x 0 to 50, and its y reaches the apex 50.
        assertEquals(new Rectangle2D.Double(0, 0, 50, 50), path.getBBox(0, 0.5));

        ParametricPath2D lines = threeLines();
        assertEquals(new Rectangle2D.Double(0, 0, 10, 10), lines.getBBox());
        // 0.5 to 1.5 covers (5,0)–(10,0) and (10,0)–(10,5), so x runs from 5 to 10 and y from 0 to
        // 5.
        assertEquals(new Rectangle2D.Double(5, 0, 5, 5), lines.getBBox(0.5, 1.5));
    }
}
