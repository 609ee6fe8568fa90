/*
 * Checks curves and paths on two symmetric arches, QUAD with apex (50, 50) and ARCH with apex (50,
 * 75), both reached at parameter 0.5. A path parameter runs across curves: its integer part picks
 * the curve and its fraction picks the place on it, as the path lengths and closest points below
 * show. Lines, quads and cubics are tested for length, intersection, self-intersection, clipping
 * by rectangles, closest point and flattening.
 */
package fr.ixsadex.synopsis.client.geometry.geometry2d.parametric;

import org.junit.jupiter.api.Test;

import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static fr.ixsadex.synopsis.client.geometry.geometry2d.parametric.ParametricPath2DTest.assertPoint;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Lengths, intersections, clipping, closest points and flattening of curves and paths. */
class ParametricCurve2DTest {

    static Point2D p(double x, double y) {
        return new Point2D.Double(x, y);
    }

    /**
     * QUAD has x = 100t and y = 200t(1 - t).
     */
    static final BezierQuadratic QUAD = new BezierQuadratic(p(0, 0), p(50, 100), p(100, 0));
    /**
     * ARCH has x = 300t² - 200t³ and y = 300t(1 - t), symmetric about x = 50.
     */
    static final BezierCubic ARCH = new BezierCubic(p(0, 0), p(0, 100), p(100, 100), p(100, 0));

    static ParametricPath2D path(ParametricCurve2D... curves) {
        return new ParametricPath2D(List.of(curves));
    }

    /** Four lines round the square (0,0)-(10,10). */
    static ParametricPath2D square() {
        // The added line from (0, 10) to (0, 0) is the fourth side, so the path holds four curves.
        ParametricPath2D sq = ParametricPath2DTest.threeLines();
        sq.add(new BezierLinear(0, 10, 0, 0));
        return sq;
    }

    static List<Double> collect(Iterable<Double> it) {
        List<Double> lst = new ArrayList<>();
        it.forEach(lst::add);
        return lst;
    }

    @Test
    void lengths() {
        // A 3-4-5 triangle; half the parameter range gives half the length, 2.5.
        assertEquals(5, new BezierLinear(0, 0, 3, 4).length());
        assertEquals(2.5, new BezierLinear(0, 0, 3, 4).length(0.5, 1));
        assertEquals(147.894, QUAD.length(), 1e-3);
        assertEquals(147.894, QUAD.length(0d, 1d), 1e-3);
        assertEquals(147.894, QUAD.arcLengthByIntegral(), 1e-3);
        // straight quads: evenly spaced, then slowing down
        assertEquals(10, new BezierQuadratic(p(0, 0), p(5, 0), p(10, 0)).length(), 1e-12);
        // Here x(t) = 8t - 2t² has speed 8 - 4t > 0 on [0, 1], so the curve never turns back and
        // its length is 6.
        assertEquals(6, new BezierQuadratic(p(0, 0), p(4, 0), p(6, 0)).length(), 1e-12);

        ParametricPath2D path = path(new BezierLinear(-10, 0, 0, 0), QUAD, ARCH, new BezierLinear(100, 0, 100, -20));
        double sum = 10 + QUAD.length() + ARCH.length() + 20;
        assertEquals(sum, path.length(), 1e-6);
        // Starting at 0.5 drops half of the 10-long first line, and ending at 3.5 drops half of
        // the 20-long last one.
        assertEquals(sum - 5 - 10, path.length(0.5, 3.5), 1e-6);
        assertEquals(sum - 5 - 10, path.length(3.5, 0.5), 1e-6);
        // Both bounds lie in curve 1, the quad, so this is QUAD from 0.25 to 0.5, and the bounds
        // may come in either order.
        assertEquals(QUAD.length(0.25, 0.5), path.length(1.5, 1.25), 1e-9);
        assertEquals(0, path.length(2, 2));
    }

    @Test
    void intersections() {
        ParametricPath2D diag = new ParametricPath2D(new Line2D.Double(0, 0, 100, 100));
        List<double[]> x = diag.findIntersections(new ParametricPath2D(new Line2D.Double(0, 100, 100, 0)));
        assertEquals(1, x.size());
        assertArrayEquals(new double[]{0.5, 0.5}, x.get(0), 1e-12);

        // straight horizontal and vertical curves have flat boxes
        BezierLinear h = new BezierLinear(0, 50, 100, 50), v = new BezierLinear(30, 0, 30, 100);
        assertEquals(1, h.intersect(v).size());
        // The crossing (30, 50) is 0.3 along h and 0.5 along v; each pair lists the receiver's
        // parameter first.
        assertArrayEquals(new double[]{0.3, 0.5}, h.intersect(v).get(0), 1e-12);
        assertArrayEquals(new double[]{0.5, 0.3}, v.intersect(h).get(0), 1e-12);
        // a straight quad on y = 25 crosses QUAD twice; the parameter on QUAD is approximate
        BezierQuadratic flat = new BezierQuadratic(p(0, 25), p(50, 25), p(100, 25));
        assertEquals(2, flat.intersect(QUAD).size());
        // 200t(1 - t) = 25 at t = (1 ± √0.5) / 2, about 0.146 and 0.854.
        assertEquals(25, QUAD.getYAt(flat.intersect(QUAD).get(1)[1]), 0.5);

        // the line y = 60 crosses the arch twice, on either side of its middle
        List<double[]> lx = new BezierLinear(-10, 60, 110, 60).intersect(ARCH);
        assertEquals(2, lx.size());
        for (double[] s : lx) {
            // 300t(1 - t) = 60 at t = (1 ± √0.2) / 2, about 0.276 and 0.724.
            assertEquals(60, ARCH.getYAt(s[1]), 1e-9);
            assertEquals(ARCH.getXAt(s[1]), -10 + 120 * s[0], 1e-9);
        }
        assertEquals(1, ARCH.getXAt(lx.get(0)[1]) + ARCH.getXAt(lx.get(1)[1]) - 99, 1e-9);

        // the arch and the same arch upside down, shifted up: two crossings, found approximately
        BezierCubic cup = new BezierCubic(p(0, 100), p(0, 0), p(100, 0), p(100, 100));
        // cup has the same x as ARCH and y = 100 - 300t(1 - t), so the two meet at y = 50 with the
        // same t on each, (1 ± √(1/3)) / 2.
        List<double[]> cx = ARCH.intersect(cup);
        assertEquals(2, cx.size());
        for (double[] s : cx) {
            assertEquals(ARCH.getXAt(s[0]), cup.getXAt(s[1]), 0.05 * 100);
            assertEquals(ARCH.getYAt(s[0]), cup.getYAt(s[1]), 0.05 * 100);
            assertEquals(50, ARCH.getYAt(s[0]), 0.5);
        }
        assertEquals(0, new BezierLinear(200, 0, 300, 0).intersect(ARCH).size());

        // a loop: the crossing is reported twice, with its parameters swapped
        BezierCubic loop = new BezierCubic(p(0, 0), p(150, 100), p(-50, 100), p(100, 0));
        // The controls mirror about x = 50 under t → 1 - t, so the crossing lies on x = 50 and its
        // two parameters sum to 1.
        List<double[]> self = loop.selfIntersection();
        assertEquals(2, self.size());
        double[] s = self.get(0);
        assertEquals(loop.getXAt(s[0]), loop.getXAt(s[1]), 0.5);
        assertEquals(loop.getYAt(s[0]), loop.getYAt(s[1]), 0.5);
        assertEquals(1, s[0] + s[1], 1e-3);
        assertEquals(2, loop.intersect(loop).size());
        assertEquals(0, QUAD.selfIntersection().size());
    }

    @Test
    void clipByShape() {
        Rectangle2D rect = new Rectangle2D.Double(20, 20, 60, 60);
        List<ParametricPath2D> parts = new ParametricPath2D(new Line2D.Double(-10, 50, 110, 50)).clip(rect);
        assertEquals(1, parts.size());
        // The kept part is read at 0 and at size(), the parameter where the path ends.
        assertPoint(20, 50, parts.get(0).getPointAt(0), 1e-9);
        assertPoint(80, 50, parts.get(0).getPointAt(parts.get(0).size()), 1e-9);

        // With slope 0.5 the line is at y = 20 for x = 20, the corner of the box, and at y = 50
        // for x = 80.
        parts = new ParametricPath2D(new Line2D.Double(0, 10, 100, 60)).clip(rect);
        assertEquals(1, parts.size());
        assertPoint(20, 20, parts.get(0).getPointAt(0), 1e-9);
        assertPoint(80, 50, parts.get(0).getPointAt(1), 1e-9);

        // the arch leaves the box on its way up and comes back on its way down
        double[] ks = ARCH.findIntersections(new Rectangle2D.Double(-10, -10, 120, 60));
        assertEquals(2, ks.length);
        assertEquals(50, ARCH.getYAt(ks[0]), 1e-9);
        assertEquals(1, ks[0] + ks[1], 1e-9);
        List<ParametricCurve2D> pieces = ARCH.clip(new Rectangle2D.Double(-10, -10, 120, 60));
        assertEquals(2, pieces.size());
        assertPoint(0, 0, pieces.get(0).getPointAt(0), 1e-9);
        assertPoint(100, 0, pieces.get(1).getPointAt(1), 1e-9);
        assertEquals(0, ARCH.clip(new Rectangle2D.Double(200, 0, 10, 10)).size());
        assertEquals(List.of(ARCH), ARCH.clip(new Rectangle2D.Double(-10, -10, 200, 200)));
    }

    @Test
    void closestPoints() {
        Point2D best = new Point2D.Double();
        // The foot of (30, 40) on the segment is (30, 0), 0.3 along it, and best receives that
        // point.
        assertEquals(0.3, new BezierLinear(0, 0, 100, 0).closest(p(30, 40), best), 1e-12);
        assertPoint(30, 0, best, 1e-12);
        assertEquals(0.5, QUAD.closest(p(50, 100), best), 1e-9);
        assertPoint(50, 50, best, 1e-9);
        // (50, 60) lies straight below ARCH's apex (50, 75).
        assertEquals(0.5, ARCH.closest(p(50, 60), best), 1e-6);
        assertPoint(50, 75, best, 1e-4);

        BezierCubic c = new BezierCubic(new double[]{86.765, 120.641, 31.019, 176.56}, new double[]{83.596, 195.672, 57.219, 183.224});
        c.closest(p(98.233, 104.008), best);
        assertEquals(5.81, best.distance(98.233, 104.008), 0.01);

        ParametricPath2D path = path(new BezierLinear(-100, 0, 0, 0), ARCH);
        // The same point as above, now reported as 1.5: the middle of curve 1, ARCH.
        assertEquals(1.5, path.closest(p(50, 60), best), 1e-6);
        assertPoint(50, 75, best, 1e-4);
        // (-75, -3) projects to (-75, 0), a quarter of the way along the first line from -100 to
        // 0; best may be null.
        assertEquals(0.25, path.closest(p(-75, -3), null), 1e-12);
        // the flattened search every other curve uses
        assertEquals(0.5, new PolyCurve(new fr.ixsadex.synopsis.client.geometry.math.polynomial.Polynomial(100, 0),
                new fr.ixsadex.synopsis.client.geometry.math.polynomial.Polynomial(-400, 400, 0)).closest(50, 150), 1e-9);
    }

    @Test
    void flattening() {
        for (ParametricCurve2D curve : new ParametricCurve2D[]{QUAD, ARCH}) {
            // With eps 0.5, both arches need more than four chords.
            List<Double> ks = collect(curve.getFlatIterator(0.5));
            assertTrue(ks.size() > 4);
            double k0 = 0;
            for (double k : ks) {
                assertTrue(k >= k0);
                // the chord stays within eps of the curve at its middle
                double km = (k0 + k) / 2;
                Point2D mid = p((curve.getXAt(k0) + curve.getXAt(k)) / 2, (curve.getYAt(k0) + curve.getYAt(k)) / 2);
                assertTrue(mid.distance(curve.getPointAt(km)) < 0.5, "chord " + k0 + " " + k);
                k0 = k;
            }
            assertEquals(1, k0);
        }
        assertEquals(List.of(1.0), collect(new BezierLinear(0, 0, 1, 1).getFlatIterator(0.5)));
        assertEquals(0, new BezierLinear(0, 0, 1, 1).getFlatnessSq());
        // The inner controls sit 100 from the chord y = 0, which gives 100².
        assertEquals(100 * 100, QUAD.getFlatnessSq(), 1e-9);
        assertEquals(100 * 100, ARCH.getFlatnessSq(), 1e-9);

        Path2D drawn = new Path2D.Double();
        drawn.moveTo(0, 0);
        Point2D last = new Point2D.Double();
        new BezierLinear(0, 0, 5, 5).addToPath2D(drawn, last);
        assertPoint(5, 5, last, 0);
        assertPoint(5, 5, drawn.getCurrentPoint(), 0);

        PrintStream out = System.out;
        // testSubdivide3 prints, so its output is silenced and then restored in finally even if
        // the test fails.
        System.setOut(new PrintStream(new ByteArrayOutputStream()));
        try {
            Path2D flat = ARCH.testSubdivide3(0.5);
            assertPoint(100, 0, flat.getCurrentPoint(), 1e-9);
        } finally {
            System.setOut(out);
        }

        // a square of four lines, forward then backward
        ParametricPath2D sq = square();
        // Each side is straight, so the stops fall at the curve ends 1 to 4.
        assertEquals(List.of(1.0, 2.0, 3.0, 4.0), collect(sq.getFlatIterator(0.5)));
        // From 0.5 to 2.5 the stops are the curve ends passed on the way, then 2.5 itself.
        assertEquals(List.of(1.0, 2.0, 2.5), collect(sq.getFlatIterator(0.5, 1, 0.5, 2.5)));
        assertEquals(List.of(3.0, 2.0), collect(sq.getFlatIterator(0.5, 1, 3.5, 2.0)));
    }
}
