/*
 * Checks the Vec2 orthogonal, angle, normalization, length, squared length and dot product against
 * Point2D.Double values.
 */
package fr.ixsadex.synopsis.client.geometry.geometry2d;

import org.junit.jupiter.api.Test;

import java.awt.geom.Point2D;

import static org.junit.jupiter.api.Assertions.assertEquals;

class Vec2Test {

    @Test
    void vectorOperations() {
        assertEquals(new Point2D.Double(0, 1), new Vec2(1, 0).getOrtho());
        assertEquals(-Math.PI / 2, new Vec2(0, 1).getRefAngle(), 1e-15);
        assertEquals(Math.PI / 2, new Vec2(0, -1).getRefAngle(), 1e-15);

        Vec2 zero = new Vec2(0, 0);
        zero.normalize();
        // Neither normalize nor setLength changes a zero vector.
        zero.setLength(5);
        assertEquals(new Point2D.Double(0, 0), zero);

        // End minus start is (3, 4), whose length is 5, so normalizing gives (0.6, 0.8).
        Vec2 v = new Vec2(new Point2D.Double(5, 3), new Point2D.Double(2, -1), true);
        assertEquals(new Point2D.Double(0.6, 0.8), v);
        v.setLength(10);
        assertEquals(new Point2D.Double(6, 8), v);
        // (6, 8) has squared length 36 + 64 = 100.
        assertEquals(100, v.getLengthSq());
        assertEquals(6, v.dot(new Vec2(1, 0)));
    }
}
