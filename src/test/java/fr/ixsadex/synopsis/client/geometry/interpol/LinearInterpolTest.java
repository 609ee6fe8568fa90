/*
 * Checks linear interpolation over one-, two- and three-dimensional arrays of double, boxed Double
 * and float. The grids are built so the expected value is a simple linear formula of the indices,
 * and each dimension also checks for null when an index leaves the range 0 to length - 1.
 */
package fr.ixsadex.synopsis.client.geometry.interpol;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class LinearInterpolTest {

    @Test
    void oneDimension() {
        double[] d = {10, 20, 30};
        // 1.25 is a quarter of the way from 20 to 30: 20 + 0.25 × 10 = 22.5.
        assertEquals(22.5, LinearInterpol.getValueAt(d, 1.25));
        assertEquals(30, LinearInterpol.getValueAt(d, 2));
        assertNull(LinearInterpol.getValueAt(d, -0.1));
        // 2.1 is past the last index 2, so no value is returned.
        assertNull(LinearInterpol.getValueAt(d, 2.1));
        assertEquals(22.5, LinearInterpol.getValueAt(new Double[]{10., 20., 30.}, 1.25));
        assertEquals(22.5f, LinearInterpol.getValueAt(new float[]{10, 20, 30}, 1.25f));
    }

    @Test
    void twoAndThreeDimensions() {
        // value = 10 x + y
        double[][] d2 = {{0, 1}, {10, 11}};
        // 10 × 0.5 + 0.5 = 5.5.
        assertEquals(5.5, LinearInterpol.getValueAt(d2, 0.5, 0.5), 1e-12);
        assertEquals(11, LinearInterpol.getValueAt(d2, 1, 1));
        // The second index 1.5 passes the last index 1.
        assertNull(LinearInterpol.getValueAt(d2, 0.5, 1.5));
        assertEquals(5.5, LinearInterpol.getValueAt(new Double[][]{{0., 1.}, {10., 11.}}, 0.5, 0.5), 1e-12);
        assertEquals(5.5f, LinearInterpol.getValueAt(new float[][]{{0, 1}, {10, 11}}, 0.5f, 0.5f), 1e-6);
        // value = 100 x + 10 y + z
        double[][][] d3 = {{{0, 1}, {10, 11}}, {{100, 101}, {110, 111}}};
        // 100 × 0.5 + 10 × 0.5 + 0.5 = 55.5.
        assertEquals(55.5, LinearInterpol.getValueAt(d3, 0.5, 0.5, 0.5), 1e-12);
        assertNull(LinearInterpol.getValueAt(d3, 0.5, 0.5, -1));
        assertEquals(55.5, LinearInterpol.getValueAt(new Double[][][]{{{0., 1.}, {10., 11.}}, {{100., 101.}, {110., 111.}}}, 0.5, 0.5, 0.5), 1e-12);
        assertEquals(55.5f, LinearInterpol.getValueAt(new float[][][]{{{0, 1}, {10, 11}}, {{100, 101}, {110, 111}}}, 0.5f, 0.5f, 0.5f), 1e-5);
    }
}
