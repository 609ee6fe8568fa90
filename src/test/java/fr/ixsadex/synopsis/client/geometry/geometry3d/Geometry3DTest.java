/*
 * Checks Geometry3D's static helpers together with Line3D, Ray3D, Plane3D and Sphere3D:
 * intersections, distances, projections, spherical coordinates, and projection of point lists and
 * paths onto a plane without screen size. The helpers pt, assertXYZ and segments are also imported
 * by the other 3D tests.
 */
package fr.ixsadex.synopsis.client.geometry.geometry3d;

import org.junit.jupiter.api.Test;

import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class Geometry3DTest {

    static Point3D pt(double x, double y, double z) {
        Point3D p = new Point3D();
        p.set(x, y, z);
        return p;
    }

    /**
     * Point3D arguments are passed here too, so Point3D is a Vector3D.
     */
    static void assertXYZ(double x, double y, double z, Vector3D v, double eps) {
        assertArrayEquals(new double[]{x, y, z}, new double[]{v.x, v.y, v.z}, eps);
    }

    /** Each segment of a 2D path as {type, x, y}. */
    static List<double[]> segments(PathIterator it) {
        List<double[]> lst = new ArrayList<>();
        double[] c = new double[6];
        for (; !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            lst.add(new double[]{type, c[0], c[1], c[2]});
        }
        return lst;
    }

    @Test
    void intersectionsDistancesProjections() {
        // The direction has length 2; the expected hits do not depend on its length.
        Line3D zAxis = new Line3D(new Point3D(), new Vector3D(0, 0, 2));
        Plane3D z5 = new Plane3D(pt(3, 4, 5), new Vector3D(0, 0, 1));
        assertXYZ(0, 0, 5, Geometry3D.intersect(z5, zAxis, new Point3D()), 1e-12);
        assertXYZ(0, 0, 5, zAxis.intersect(z5, new Point3D()), 1e-12);
        assertXYZ(0, 0, 7, zAxis.intersectZPlane(7, new Point3D()), 1e-12);
        // This line runs along x, parallel to the plane z = 5, so there is no hit.
        assertNull(new Line3D(new Point3D(), pt(1, 0, 0)).intersect(z5, new Point3D()));

        Sphere3D sphere = new Sphere3D(pt(0, 0, 10), 1);
        // Sphere centre z = 10 with radius 1: the z axis enters at 9 and leaves at 11, in the
        // order they occur along the line's direction.
        Point3D[] both = sphere.intersect(zAxis, new Point3D(), new Point3D());
        assertXYZ(0, 0, 9, both[0], 1e-12);
        assertXYZ(0, 0, 11, both[1], 1e-12);
        assertNull(Geometry3D.intersect(new Line3D(pt(2, 0, 0), pt(2, 0, 1)), sphere, new Point3D(), new Point3D()));

        Point3D p = pt(3, 4, 12);
        assertEquals(5, Geometry3D.distance(p, zAxis), 1e-12);
        assertEquals(7, Geometry3D.distance(p, z5), 1e-12);
        // The distance to a sphere is the distance to its centre, sqrt(9 + 16 + 4), minus the
        // radius 1.
        assertEquals(Math.sqrt(9 + 16 + 4) - 1, Geometry3D.distance(p, sphere), 1e-12);
        assertEquals(13, Geometry3D.distance(p, new Point3D()), 1e-12);
        assertEquals(169, Geometry3D.distance2(p, new Point3D()), 1e-12);

        // Projecting on the plane removes the part along its normal and does not add the plane's
        // offset: (3,4,12) gives (3,4,0), not (3,4,5).
        assertXYZ(3, 4, 0, Geometry3D.project(p, z5, new Vector3D()), 1e-12);
        assertXYZ(0, 0, 12, Geometry3D.project(p, new Vector3D(0, 0, -3), new Vector3D()), 1e-12);
    }

    @Test
    void rayOnlyRunsForward() {
        Ray3D ray = new Ray3D(new Point3D(), new Vector3D(0, 0, 1));
        // A plane ahead is hit, while one at z = −5 lies behind the ray and gives null, as does a
        // negative parameter.
        assertXYZ(0, 0, 5, ray.intersect(new Plane3D(pt(0, 0, 5), new Vector3D(0, 0, 1)), new Point3D()), 1e-12);
        assertNull(ray.intersect(new Plane3D(pt(0, 0, -5), new Vector3D(0, 0, 1)), new Point3D()));
        assertNull(ray.getParametricPosition(-1, new Point3D()));
    }

    @Test
    void sphericalCoordinates() {
        // Angles are in degrees: a first argument of 90 lifts to +z, and a second argument of 90
        // turns to +y.
        assertXYZ(1, 0, 0, Geometry3D.sphericTo3D(0, 0, 1, new Point3D()), 1e-12);
        assertXYZ(0, 0, 1, Geometry3D.sphericTo3D(90, 0, 1, new Point3D()), 1e-12);
        assertXYZ(0, 2, 0, Geometry3D.sphericTo3D(0, 90, 2, new Point3D()), 1e-12);

        // longitudes 0 to 90 along the equator
        Path3D equator = Geometry3D.sphericTo3D(new Line2D.Double(0, 0, 90, 0), 2);
        PathIterator it = equator.getPathIterator(null);
        double[] c = new double[3];
        assertEquals(PathIterator.SEG_MOVETO, it.currentSegment(c));
        assertArrayEquals(new double[]{2, 0, 0}, c, 1e-6);
        it.next();
        assertEquals(PathIterator.SEG_LINETO, it.currentSegment(c));
        assertArrayEquals(new double[]{0, 2, 0}, c, 1e-6);
        it.next();
        assertTrue(it.isDone());
    }

    @Test
    void fixedScaleProjection() {
        List<Point3D> pts = List.of(pt(1, 2, 10), pt(0, 0, 0), pt(0, 0, 200));
        // The last argument is the distance limit: (1,2,10) maps to (x/z, y/z) = (0.1, 0.2) with
        // no pixel scale, while z = 0 and z = 200 are dropped.
        List<Point2D> screen = Geometry3D.toScreen(new Point3D(), pt(0, 0, 10), new Vector3D(0, 1, 0), pts, 100);
        // the camera's own point has z = 0 and the last is too far: both are dropped
        assertEquals(1, screen.size());
        assertEquals(0.1, screen.get(0).getX(), 1e-12);
        assertEquals(0.2, screen.get(0).getY(), 1e-12);

        Path3D path = new Path3D();
        path.moveTo(pt(0, 0, 10));
        path.lineTo(pt(1, 0, 10));
        path.lineTo(pt(0, 0, 50));
        path.lineTo(pt(1, 1, 10));
        path.lineTo(pt(-1, 1, 10));
        path.closePath();
        // With limit 20 the point at z = 50 is dropped; x/z = 0.1 comes out as 50 here.
        List<Path2D> paths = Geometry3D.path3DtoScreen(new Point3D(), pt(0, 0, 1), new Vector3D(0, 1, 0), List.of(path), 20);
        // the far point is dropped and the path starts again after it
        double[][] expected = {{PathIterator.SEG_MOVETO, 0, 0}, {PathIterator.SEG_LINETO, 50, 0},
            {PathIterator.SEG_MOVETO, 50, 50}, {PathIterator.SEG_LINETO, -50, 50}};
        List<double[]> segs = segments(paths.get(0).getPathIterator(null));
        // The path restarts with a moveTo after the dropped point, and the closing segment does
        // not appear.
        assertEquals(4, segs.size());
        for (int i = 0; i < 4; i++) {
            assertArrayEquals(expected[i], Arrays.copyOf(segs.get(i), 3), 1e-3);
        }
    }
}
