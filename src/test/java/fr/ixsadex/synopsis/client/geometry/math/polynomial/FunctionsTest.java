/*
 * Checks the polynomial function classes through the MathFunction interface: evaluation,
 * derivative, extremums, min and max on an interval, splitting and printing. A cubic held by Cubic
 * and by the general Polynomial must give the same answers. Further tests cover Linear, Quadratic
 * and Cubic's conversions to and from control values such as Bezier, Hermite and Catmull-Rom.
 */
package fr.ixsadex.synopsis.client.geometry.math.polynomial;

import fr.ixsadex.synopsis.client.geometry.math.MathFunction;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class FunctionsTest {

    /** x³ - 3x through both classes that hold it. */
    @Test
    void cubicAndPolynomialAgree() {
        for (MathFunction f : new MathFunction[]{new Cubic(1, 0, -3, 0), new Polynomial(1, 0, -3, 0)}) {
            // f(2) = 8 − 6 = 2 and f'(2) = 3 × 4 − 3 = 9.
            assertEquals(2, f.eval(2), 1e-12);
            assertEquals(9, f.evalDerivate(2), 1e-12);
            // f' = 3x² − 3 vanishes at −1 and 1.
            assertArrayEquals(new double[]{-1, 1}, f.getExtremums(), 1e-12);
            // On [−2, 2] the minimum −2 is reached at x = 1 and x = −2, and the maximum 2 at x =
            // −1 and x = 2.
            assertArrayEquals(new double[]{-2, 2}, f.findMinAndMaxValueOnInterval(-2, 2), 1e-12);
            // split(1, 3) maps [1, 3] onto [0, 1], so 0.5 lands on 2.
            assertEquals(f.eval(2), f.split(1, 3).eval(0.5), 1e-12);
            assertEquals("x³ - 3x", f.toString());
            // dk² (|f''(1)| + |f''(3)|) / 6
            assertEquals(4 * (6 + 18) / 6., f.splitDist(1, 3), 1e-12);
        }
        // A straight line has no second derivative, so its split distance is 0.
        assertEquals(0, new Polynomial(2, 1).splitDist(0, 1));
    }

    @Test
    void linearAndQuadratic() {
        Linear l = new Linear(2, 1);
        // 2 × 3 + 1 = 7.
        assertEquals(7, l.eval(3));
        assertEquals(0, l.getExtremums().length);
        assertEquals(l.eval(2), l.split(1, 3).eval(0.5));
        assertEquals(0, l.splitDist(0, 1));

        Quadratic q = new Quadratic(1, -2, 0);
        // x² − 2x has its only extremum at x = 1.
        assertArrayEquals(new double[]{1}, q.getExtremums());
        // On [−1, 3] the minimum −1 is at x = 1, and the maximum 3 is at both ends.
        assertArrayEquals(new double[]{-1, 3}, q.findMinAndMaxValueOnInterval(-1, 3));
        assertEquals(q.eval(2.5), q.split(1, 4).eval(0.5), 1e-12);
        assertEquals(4, q.splitDist(0, 2));
        assertEquals("x² - 2x", q.toString());
    }

    @Test
    void cubicConversions() {
        // Evenly spaced Bezier control values 0, 1, 2, 3 give the straight 3t.
        Cubic c = new Cubic(Cubic.Conversion.Bezier, new double[]{0, 1, 2, 3});
        assertArrayEquals(new double[]{0, 0, 3, 0}, new double[]{c.a, c.b, c.c, c.d});
        assertArrayEquals(new double[]{0, 0, 3, 0}, Cubic.toCubic(Cubic.Conversion.Bezier, new double[]{0, 1, 2, 3}));
        // cubicTo turns coefficients back into control values.
        assertArrayEquals(new double[]{0, 1, 2, 3}, Cubic.cubicTo(Cubic.Conversion.Bezier, new double[]{0, 0, 3, 0}), 1e-12);
        // start 0, end 1, flat tangents: the smoothstep -2x³ + 3x²
        assertArrayEquals(new double[]{-2, 3, 0, 0}, Cubic.toCubic(Cubic.Conversion.Hermite, new double[]{0, 1, 0, 0}));
        // Each conversion must round-trip an arbitrary set of control values.
        for (Cubic.Conversion conv : Cubic.Conversion.values()) {
            double[] g = {1, -2, 5, 4};
            assertArrayEquals(g, Cubic.cubicTo(conv, Cubic.toCubic(conv, g)), 1e-12);
        }
        // Hermite end points and tangents of the Bezier 0,1,2,3: 0 to 3 with slope 3 at both ends
        assertArrayEquals(new double[]{0, 3, 3, 3},
                Cubic.convertCoeff(Cubic.Conversion.Bezier, Cubic.Conversion.Hermite, new double[]{0, 1, 2, 3}), 1e-12);
        // Catmull-Rom through 0,1,8,27 runs from 1 to 8
        Cubic cr = new Cubic(Cubic.Conversion.CatmullRom, new double[]{0, 1, 8, 27});
        assertEquals(1, cr.eval(0), 1e-12);
        assertEquals(8, cr.eval(1), 1e-12);
    }
}
