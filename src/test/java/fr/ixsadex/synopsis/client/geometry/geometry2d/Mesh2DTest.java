/*
 * Checks that Mesh2D draws a face only when isFaceValid accepts it, by rendering onto a 20 by 20
 * image.
 */
package fr.ixsadex.synopsis.client.geometry.geometry2d;

import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class Mesh2DTest {

    static final int WHITE = 0xFFFFFFFF, BLACK = 0xFF000000;

    static BufferedImage render(Mesh2D mesh) {
        // A new image reads back as BLACK, and a new Graphics2D draws in white, so edge pixels
        // come back WHITE.
        BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        mesh.render(img.createGraphics());
        return img;
    }

    @Test
    void rendersValidFacesOnly() {
        // vertices 0, 1, 2 make a triangle; vertex 3 is missing
        float[] vertices = {2, 2, 18, 2, 2, 18, Float.MAX_VALUE, 0};
        Mesh2D mesh = new Mesh2D(vertices, new int[][][]{{{0, 1, 2}}});
        assertTrue(mesh.isFaceValid(0, 0));
        BufferedImage img = render(mesh);
        assertEquals(WHITE, img.getRGB(10, 2));   // edge 0-1
        assertEquals(WHITE, img.getRGB(10, 10));  // edge 1-2
        assertEquals(WHITE, img.getRGB(2, 10));   // edge 2-0
        // (6, 6) lies inside the triangle, so the face is outlined and not filled.
        assertEquals(BLACK, img.getRGB(6, 6));

        Mesh2D broken = new Mesh2D(vertices, new int[][][]{{{1, 2, 3}}});
        assertFalse(broken.isFaceValid(0, 0));
        img = render(broken);
        // Every pixel stays black: the face that uses vertex 3 draws nothing at all.
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                assertEquals(BLACK, img.getRGB(x, y));
            }
        }
    }
}
