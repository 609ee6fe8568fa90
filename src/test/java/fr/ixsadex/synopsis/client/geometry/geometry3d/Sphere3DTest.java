package fr.ixsadex.synopsis.client.geometry.geometry3d;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class Sphere3DTest {

    @Test
    void verticesCoverTheWholeSphere() {
        float[] v = Sphere3D.generateVertices(2, 4);
        assertEquals(15 * 3, v.length);
        int south = 0, north = 0;
        for (int i = 0; i < v.length; i += 3) {
            assertEquals(1, Math.sqrt(v[i] * v[i] + v[i + 1] * v[i + 1] + v[i + 2] * v[i + 2]), 1e-6);
            if (v[i + 2] < -0.999999) south++;
            if (v[i + 2] > 0.999999) north++;
        }
        // each pole is repeated once per longitude
        assertEquals(5, south);
        assertEquals(5, north);
        // rows of nbLon + 1, the seam repeated: the equator starts and ends at (-1, 0, 0)
        assertEquals(-1, v[3 * 5], 1e-6);
        assertEquals(-1, v[3 * 9], 1e-6);
    }
}
