/*
 * Checks conversions between Bezier control values and power-basis coefficients for cubic,
 * quadratic and linear forms, including raising a quadratic and a line to cubic controls.
 */
package fr.ixsadex.synopsis.client.geometry.geometry2d.parametric;

import fr.ixsadex.synopsis.client.geometry.math.polynomial.Cubic;
import fr.ixsadex.synopsis.client.geometry.math.polynomial.Linear;
import fr.ixsadex.synopsis.client.geometry.math.polynomial.Quadratic;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class BezierFormsTest {

    @Test
    void controlPointsAndPowerBasis() {
        // Evenly spaced controls 0, 1, 2, 3 trace 3t, so only c, the coefficient of t, is nonzero.
        Cubic c = BezierCubic.toCubic(0, 1, 2, 3);
        assertArrayEquals(new double[]{0, 0, 3, 0}, new double[]{c.a, c.b, c.c, c.d});
        assertArrayEquals(new double[]{0, 1, 2, 3}, BezierCubic.fromCubic(0, 0, 3, 0));
        assertArrayEquals(new double[]{0, 1, 2, 3}, BezierCubic.fromCubic(new double[]{0, 0, 3, 0}, new double[4]));
        assertArrayEquals(new double[]{1, 5, -2, 4}, BezierCubic.cubicToBezier(BezierCubic.toCubic(1, 5, -2, 4), new double[4]), 1e-12);
        // Raising the degree keeps the ends and places (0 + 2 * 3) / 3 = 2 and (2 * 3 + 6) / 3 = 4
        // between them.
        assertArrayEquals(new double[]{0, 2, 4, 6}, BezierCubic.fromBezierQuadratic(0, 3, 6));
        assertArrayEquals(new double[]{0, 1, 2, 3}, BezierCubic.fromLine(0, 3));

        // 2t(1 - t) * 3 + t² * 6 = 6t, so b = 6.
        Quadratic q = BezierQuadratic.toQuadratic(0, 3, 6);
        assertArrayEquals(new double[]{0, 6, 0}, new double[]{q.a, q.b, q.c});
        assertArrayEquals(new double[]{0, 3, 6}, BezierQuadratic.fromQuadratic(0, 6, 0));

        // 1 + 3t: a is the slope and b is the start.
        Linear l = BezierLinear.toLinear(1, 4);
        assertEquals(3, l.a);
        assertEquals(1, l.b);
        assertArrayEquals(new double[]{1, 4}, BezierLinear.fromLinear(3, 1));

        // a curve built from its functions has the same control points
        BezierCubic bc = new BezierCubic(BezierCubic.toCubic(0, 1, 2, 3), BezierCubic.toCubic(4, 0, 0, 4));
        assertArrayEquals(new double[]{4, 0, 0, 4}, bc.y, 1e-12);
    }
}
