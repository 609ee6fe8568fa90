package fr.ixsadex.synopsis.client.geometry.math.polynomial;

import fr.ixsadex.synopsis.client.geometry.math.complex.Complex;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class RealRootsTest {

    @Test
    void closedFormsUpToDegreeFour() {
        assertArrayEquals(new double[]{1, 2}, PolyTools.solveReal(1, -3, 2));
        assertArrayEquals(new double[]{1, 2, 3}, PolyTools.solveCubic(1, -6, 11, -6), 1e-12);
        assertArrayEquals(new double[]{1, 2, 3, 4}, PolyTools.solveQuartic(1, -10, 35, -50, 24), 1e-9);
        assertArrayEquals(new double[]{-2, -1, 1, 2}, PolyTools.solveReal(1, 0, -5, 0, 4), 1e-9);
        assertArrayEquals(new double[]{-2.5}, PolyTools.solveLinear(2, 5));
        assertEquals(0, PolyTools.solveLinear(0, 5).length);
        assertEquals(0, PolyTools.solveQuadratic(1, 0, 1).length);
        // x³ - 1 has one real root; a zero leading term falls back to the lower degree
        assertArrayEquals(new double[]{1}, PolyTools.solveCubic(1, 0, 0, -1), 1e-12);
        assertArrayEquals(new double[]{1, 2}, PolyTools.solveCubic(0, 1, -3, 2));
        assertArrayEquals(new double[]{1, 2, 3}, PolyTools.solveQuartic(0, 1, -6, 11, -6), 1e-12);
        // no constant term in the depressed quartic: x⁴ - x² = x²(x - 1)(x + 1), the double root twice
        assertArrayEquals(new double[]{-1, 0, 0, 1}, PolyTools.solveQuartic(1, 0, -1, 0, 0), 1e-12);
    }

    @Test
    void iterativeSolverAndLeadingZeros() {
        double[] fiveRoots = {1, -15, 85, -225, 274, -120};
        assertArrayEquals(new double[]{1, 2, 3, 4, 5}, PolyTools.solveReal(fiveRoots), 1e-5);
        assertArrayEquals(new double[]{1, 2, 3, 4, 5}, PolyTools.solveReal(0, 1, -15, 85, -225, 274, -120), 1e-5);

        Complex[] roots = PolyTools.solve(0, 1, -3, 2);
        assertEquals(2, roots.length);
        for (Complex c : roots) {
            assertFalse(Double.isNaN(c.re));
            assertEquals(0, c.im, 1e-9);
        }
        assertArrayEquals(new double[]{1, 2}, PolyTools.realRoots(new double[]{0, 1, -3, 2}, 100, 1e-9), 1e-9);
        // x⁴ - 2x³ + x² behind three zeros: its slope vanishes at 0, 1/2 and 1, and 0 is a root of x too
        assertArrayEquals(new double[]{1 / 3., 1}, new Polynomial(0, 0, 0, 0, 1, -2, 1, 0).getExtremums(), 1e-6);
    }
}
