/*
 * Checks Base3D, a frame with an origin and three axes, converting points, vectors, lines,
 * spheres, planes and matrices between universe and frame coordinates, each into a result object
 * passed as the last argument. It also covers rotating a frame, cloning and equality. Expected
 * values follow from the frames' simple axes.
 */
package fr.ixsadex.synopsis.client.geometry.geometry3d;

import org.junit.jupiter.api.Test;

import static fr.ixsadex.synopsis.client.geometry.geometry3d.Geometry3DTest.assertXYZ;
import static fr.ixsadex.synopsis.client.geometry.geometry3d.Geometry3DTest.pt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

class Base3DTest {

    /**
     * The frame's axes match the universe's, so points are only shifted by the origin and vectors
     * pass through unchanged.
     */
    static Base3D frame(double x, double y, double z) {
        return new Base3D(pt(x, y, z), new Vector3D(0, 0, 1), new Vector3D(0, 1, 0));
    }

    static Matrice3D diag(double a, double b, double c) {
        return new Matrice3D(new Vector3D(a, 0, 0), new Vector3D(0, b, 0), new Vector3D(0, 0, c));
    }

    @Test
    void pointsVectorsLinesAndSpheres() {
        Base3D b = frame(1, 2, 3);
        // (2,2,3) minus the origin (1,2,3) gives (1,0,0).
        Point3D p = b.universeToBase(pt(2, 2, 3), new Point3D());
        assertXYZ(1, 0, 0, p, 1e-12);
        assertXYZ(2, 2, 3, b.baseToUniverse(p, new Point3D()), 1e-12);
        // vectors are only turned
        assertXYZ(2, 2, 3, b.universeToBase(new Vector3D(2, 2, 3), new Vector3D()), 1e-12);

        // The line's point (1,2,4) shifts to (0,0,1), and its direction (0,3,0) is read back as
        // the unit (0,1,0).
        Line3D l = b.universeToBase(new Line3D(pt(1, 2, 4), new Vector3D(0, 3, 0)), new Line3D(new Point3D(), new Point3D()));
        assertXYZ(0, 0, 1, l.p0, 1e-12);
        assertXYZ(0, 1, 0, l.n, 1e-12);
        assertXYZ(1, 2, 4, b.baseToUniverse(l, new Line3D(new Point3D(), new Point3D())).p0, 1e-12);

        // The centre (1,2,13) shifts to (0,0,10).
        Sphere3D s = b.universeToBase(new Sphere3D(pt(1, 2, 13), 4), new Sphere3D(new Point3D(), 4));
        assertXYZ(0, 0, 10, s.center, 1e-12);
        assertXYZ(1, 2, 13, b.baseToUniverse(s, new Sphere3D(new Point3D(), 4)).center, 1e-12);
        // the radius is copied into a fresh result
        assertEquals(2.5, b.universeToBase(new Sphere3D(pt(4, 5, 6), 2.5), new Sphere3D(new Point3D(), 0)).radius);
        assertEquals(2.5, b.baseToUniverse(new Sphere3D(pt(4, 5, 6), 2.5), new Sphere3D(new Point3D(), 0)).radius);

        // The plane lies 2 along the frame's z from (1,2,3), through (1,2,5), and w = −5 matches
        // the plane z = 5.
        assertXYZ(1, 2, 5, b.getPlaneWithZNormal(2).p0, 1e-12);
        assertEquals(-5, b.getPlaneWithZNormal(2).w, 1e-12);
    }

    @Test
    void planesKeepTheirEquation() {
        // With the origin at (0,0,2), the universe plane z = 5 becomes z = 3 in the frame, and
        // converting it back restores w = −5.
        Base3D b = frame(0, 0, 2);
        Plane3D z5 = new Plane3D(pt(7, 1, 5), new Vector3D(0, 0, 1));
        Plane3D inBase = b.universeToBase(z5, new Plane3D(new Point3D(), new Vector3D()));
        assertEquals(3, Geometry3D.distance(new Point3D(), inBase), 1e-12);
        Line3D zAxis = new Line3D(new Point3D(), new Vector3D(0, 0, 1));
        assertXYZ(0, 0, 3, Geometry3D.intersect(zAxis, inBase, new Point3D()), 1e-12);
        assertEquals(-5, b.baseToUniverse(inBase, new Plane3D(new Point3D(), new Vector3D())).w, 1e-12);
    }

    @Test
    void matricesRotationsAndCopies() {
        // a frame turned a quarter about z: its x axis is the universe's y
        Base3D turned = new Base3D(new Point3D(), new Vector3D(0, 0, 1), new Vector3D(-1, 0, 0));
        assertXYZ(0, 1, 0, turned.x, 1e-12);
        // The turned frame's x is the universe's y, so the first two diagonal entries swap.
        assertEquals(diag(2, 1, 3), turned.universeToBase(diag(1, 2, 3), diag(0, 0, 0)));
        assertEquals(diag(1, 2, 3), turned.baseToUniverse(diag(2, 1, 3), diag(0, 0, 0)));

        Base3D b = frame(0, 0, 0);
        // A quarter turn about z through the origin carries x to (0,1,0) and y to (−1,0,0), and
        // leaves z alone.
        Base3D r = b.getRotated(new Point3D(), new Vector3D(0, 0, 1), Math.PI / 2);
        assertXYZ(0, 1, 0, r.x, 1e-12);
        assertXYZ(-1, 0, 0, r.y, 1e-12);
        assertXYZ(0, 0, 1, r.z, 1e-12);
        // about another centre the origin moves too
        Base3D r2 = b.getRotated(new Quaternion(new Vector3D(0, 0, 1), Math.PI), pt(1, 0, 0));
        assertXYZ(2, 0, 0, r2.pt0, 1e-12);
        assertXYZ(-1, 0, 0, r2.x, 1e-12);

        // The clone has its own origin point, so editing it leaves b at (0,0,0) and breaks
        // equality.
        Base3D c = b.clone();
        assertEquals(b, c);
        assertEquals(b.hashCode(), c.hashCode());
        assertNotSame(b.pt0, c.pt0);
        c.pt0.x = 1;
        assertNotEquals(b, c);
        assertNotEquals(b, r);
        assertArrayEquals(new double[]{0, 0, 0}, new double[]{b.pt0.x, b.pt0.y, b.pt0.z});
    }
}
