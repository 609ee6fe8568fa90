/*
 * Checks cubic interpolation over sample arrays indexed from 0. The samples are the cubes 0, 1, 8,
 * 27, 64, so interior results can be compared with k³. The one-dimensional test covers double and
 * float samples, the mix helper, the exact last index and null outside the index range. The
 * multi-dimensional grids vary along one axis only, so each reduces to the one-dimensional case.
 */
package fr.ixsadex.synopsis.client.geometry.interpol;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class CubicInterpolTest {

    static final double[] CUBES = {0, 1, 8, 27, 64};

    @Test
    void oneDimension() {
        // Index 1.5 lies between samples 1 and 8, with neighbours 0 and 27, and gives 1.5³ =
        // 3.375.
        assertEquals(3.375, CubicInterpol.getValueAt(CUBES, 1.5), 1e-12);
        // the first and last intervals have no outer neighbour and are linear
        assertEquals(45.5, CubicInterpol.getValueAt(CUBES, 3.5), 1e-12);
        // Halfway between samples 0 and 1 is 0.5, with no cubic bend.
        assertEquals(0.5, CubicInterpol.getValueAt(CUBES, 0.5), 1e-12);
        // The last index itself is in range and returns its sample exactly.
        assertEquals(64, CubicInterpol.getValueAt(CUBES, 4));
        // Indices below 0 or past the last sample give null rather than an extrapolated value.
        assertNull(CubicInterpol.getValueAt(CUBES, -0.5));
        assertNull(CubicInterpol.getValueAt(CUBES, 4.5));
        assertEquals(3.375f, CubicInterpol.getValueAt(new float[]{0, 1, 8, 27, 64}, 1.5f), 1e-6);
        // mix takes the four neighbours and the fraction inside the middle interval, so 0, 1, 8,
        // 27 at 0.5 is the same case as index 1.5 above.
        assertEquals(3.375, CubicInterpol.mix(0, 1, 8, 27, 0.5), 1e-12);
    }

    @Test
    void twoAndThreeDimensions() {
        // the same cubes along each axis, constant along the others
        double[][] d2 = new double[5][5];
        double[][][] d3 = new double[5][5][5];
        float[][] f2 = new float[5][5];
        float[][][] f3 = new float[5][5][5];
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                d2[i][j] = CUBES[i];
                f2[i][j] = (float) CUBES[j];
                for (int k = 0; k < 5; k++) {
                    d3[i][j][k] = CUBES[k];
                    f3[i][j][k] = (float) CUBES[j];
                }
            }
        }
        // d2 varies only with its first index, d3 with its third and f2 and f3 with their second,
        // so each call reads the cube at 1.5.
        assertEquals(3.375, CubicInterpol.getValueAt(d2, 1.5, 2.5), 1e-12);
        assertEquals(3.375, CubicInterpol.getValueAt(d3, 2.5, 0.5, 1.5), 1e-12);
        assertEquals(3.375f, CubicInterpol.getValueAt(f2, 2.5f, 1.5f), 1e-5);
        assertEquals(3.375f, CubicInterpol.getValueAt(f3, 2.5f, 1.5f, 2.5f), 1e-5);
        // The second index 5 is past the last index 4.
        assertNull(CubicInterpol.getValueAt(d2, 1.5, 5));
        assertNull(CubicInterpol.getValueAt(d3, 1.5, 1, -1));
    }
}
