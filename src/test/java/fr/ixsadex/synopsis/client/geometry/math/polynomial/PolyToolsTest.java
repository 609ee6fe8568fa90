/*
 * Checks PolyTools on coefficient arrays ordered from the highest power down to the constant. It
 * covers complex roots, derivative, printing, evaluation, the arithmetic helpers, division with
 * remainder and the dropping of leading zeros. ComplexPolynomial is checked on the same x² + 1.
 */
package fr.ixsadex.synopsis.client.geometry.math.polynomial;

import fr.ixsadex.synopsis.client.geometry.math.complex.Complex;
import fr.ixsadex.synopsis.client.geometry.math.complex.ComplexPolynomial;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PolyToolsTest {

    @Test
    void complexRootsOfXSquaredPlusOne() {
        // x² + 1 has the roots ±i, which may come back in either order, so only the larger and
        // smaller imaginary parts are compared.
        Complex[] roots = PolyTools.solve(1, 0, 1);
        assertEquals(2, roots.length);
        double im0 = roots[0].im, im1 = roots[1].im;
        assertEquals(0, roots[0].re, 1e-9);
        assertEquals(0, roots[1].re, 1e-9);
        assertEquals(1, Math.max(im0, im1), 1e-9);
        assertEquals(-1, Math.min(im0, im1), 1e-9);

        ComplexPolynomial p = new ComplexPolynomial(1, 0, 1);
        assertEquals(2, p.roots(100, 1e-10).length);
        Complex v = p.eval(new Complex(0, 1));
        assertEquals(0, v.re, 1e-15);
        assertEquals(0, v.im, 1e-15);
    }

    @Test
    void algebraOnCoefficientArrays() {
        double[] p = {2, 0, 3, 1};
        // The derivative of 2x³ + 3x + 1 is 6x² + 3.
        assertArrayEquals(new double[]{6, 0, 3}, PolyTools.derivate(p));
        assertEquals("2x³ + 3x + 1", PolyTools.toString(p));
        assertEquals(2 * 8 + 3 * 2 + 1, PolyTools.eval(p, 2));
        // Arrays of different lengths are aligned on the constant term: (x + 2) + (3x² + 4x + 5) =
        // 3x² + 5x + 7.
        assertArrayEquals(new double[]{3, 5, 7}, PolyTools.add(new double[]{1, 2}, new double[]{3, 4, 5}));
        assertArrayEquals(new double[]{-3, -3, -3}, PolyTools.sub(new double[]{1, 2}, new double[]{3, 4, 5}));
        assertArrayEquals(new double[]{1, 2, 1}, PolyTools.times(new double[]{1, 1}, new double[]{1, 1}));
        // compose puts the second polynomial into the first: x² with x replaced by x + 1 gives x²
        // + 2x + 1.
        assertArrayEquals(new double[]{1, 2, 1}, PolyTools.compose(new double[]{1, 0, 0}, new double[]{1, 1}));

        // (x² − 1)/(x + 1) = x − 1 with a zero remainder. The remainder is checked through degree
        // and eval rather than by its array.
        double[][] qr = PolyTools.div(new double[]{1, 0, -1}, new double[]{1, 1});
        assertArrayEquals(new double[]{1, -1}, qr[0]);
        assertEquals(0, PolyTools.degree(qr[1]));
        assertEquals(0, PolyTools.eval(qr[1], 7));
    }

    @Test
    void leadingZerosAreIgnored() {
        assertEquals(1, PolyTools.degree(new double[]{0, 0, 1, 2}));
        assertArrayEquals(new double[]{1, 2}, PolyTools.removeZero(new double[]{0, 0, 1, 2}));
        // Leading zeros are dropped before dividing by the leading coefficient, so 2x + 1 becomes
        // x + 0.5.
        assertArrayEquals(new double[]{1, 0.5}, PolyTools.monic(new double[]{0, 2, 1}));
        assertTrue(PolyTools.eq(new double[]{0, 1, 2}, new double[]{1, 2}));
        assertFalse(PolyTools.eq(new double[]{1, 2}, new double[]{1, 3}));
        // the terms cancel: 1 + 2 - 3 leaves the constant part only
        assertArrayEquals(new double[]{0, 3}, PolyTools.add(new double[]{1, 0}, new double[]{-1, 3}));
    }
}
