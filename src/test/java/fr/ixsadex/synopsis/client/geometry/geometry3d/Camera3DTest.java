/*
 * Checks Camera3D: perspective projection of points, closed paths and vertex arrays to pixels,
 * screen points back to rays, and camera state (copy, equality, moves, rotation, screen size,
 * focal, focus settings). In the cases shown, pixel x = width/2 − focal·(height/2)·(side/depth)
 * and y works the same way with the up axis, so expected numbers are hand-derived from that.
 */
package fr.ixsadex.synopsis.client.geometry.geometry3d;

import fr.ixsadex.synopsis.client.geometry.geometry2d.Mesh2D;
import org.junit.jupiter.api.Test;

import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;

import static fr.ixsadex.synopsis.client.geometry.geometry3d.Geometry3DTest.assertXYZ;
import static fr.ixsadex.synopsis.client.geometry.geometry3d.Geometry3DTest.pt;
import static fr.ixsadex.synopsis.client.geometry.geometry3d.Geometry3DTest.segments;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

class Camera3DTest {

    /** 800 x 600, focal 3, at the origin looking along z. */
    static Camera3D camera() {
        // Focal 3 with height 600 gives 900 pixels per unit of x/z about the centre (400,300).
        return new Camera3D(new Point3D(), new Vector3D(0, 0, 1), new Vector3D(0, 1, 0), 3, 1, 0, 800, 600);
    }

    @Test
    void projectsPointsAndRaysBack() {
        Camera3D cam = camera();
        // (1,0,10) has x/z = 0.1, so x = 400 − 900·0.1 = 310; y stays 300.
        Point2D p = cam.universeToScreen(pt(1, 0, 10), new Point2D.Double());
        assertEquals(310, p.getX(), 1e-9);
        assertEquals(300, p.getY(), 1e-9);

        // The ray starts at the camera position and points through (1,0,10), normalized.
        Ray3D ray = cam.screenToRay(new Point2D.Double(310, 300), new Ray3D());
        assertXYZ(0, 0, 0, ray.p0, 0);
        Vector3D dir = Vector3D.normalize(new Vector3D(1, 0, 10), new Vector3D());
        assertXYZ(dir.x, dir.y, dir.z, ray.n, 1e-9);
    }

    @Test
    void drawsPathsAndMeshes() {
        // looks at (0,0,10) from the origin; distMax 1000
        Camera3D cam = new Camera3D(new Point3D(), pt(0, 0, 10), new Vector3D(0, 1, 0), 3, 800, 600);
        Path3D square = new Path3D();
        square.moveTo(pt(-1, -1, 10));
        square.lineTo(pt(1, -1, 10));
        square.lineTo(pt(1, 1, 10));
        square.lineTo(pt(-1, 1, 10));
        square.closePath();
        List<Path2D> paths = cam.path3DtoScreen(List.of(square));
        double[][] expected = {{490, 390}, {310, 390}, {310, 210}, {490, 210}};
        List<double[]> segs = segments(paths.get(0).getPathIterator(null));
        // Only four segments come back, so the closePath adds no segment of its own.
        assertEquals(4, segs.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 0 ? PathIterator.SEG_MOVETO : PathIterator.SEG_LINETO, (int) segs.get(i)[0]);
            assertArrayEquals(expected[i], new double[]{segs.get(i)[1], segs.get(i)[2]}, 1e-3);
        }

        // Vertices are packed x, y, z; the third sits at z = 2000, past distMax, so its screen x
        // is set to Float.MAX_VALUE.
        float[] vertices = {-1, -1, 10, 1, -1, 10, 0, 0, 2000};
        float[] flat = cam.mesh3DtoScreen(vertices);
        assertArrayEquals(new float[]{490, 390, 310, 390}, Arrays.copyOf(flat, 4), 1e-3f);
        assertEquals(Float.MAX_VALUE, flat[4]);

        // The mesh gets the same flat vertices, and the face using the dropped vertex is reported
        // invalid.
        Mesh2D mesh = cam.mesh3DtoScreen(new Mesh3D(vertices, new int[][][]{{{0, 1, 2}}}));
        assertArrayEquals(flat, mesh.vertices);
        assertFalse(mesh.isFaceValid(0, 0));
    }

    @Test
    void cameraState() throws CloneNotSupportedException {
        // the scale asked for is the image scale: pixels per unit of x / z
        Camera3D one = new Camera3D(new Point3D(), pt(0, 0, 10), new Vector3D(0, 1, 0), 1, 800, 600, 50);
        Camera3D big = new Camera3D(new Point3D(), pt(0, 0, 10), new Vector3D(0, 1, 0), 1000, 800, 600, 50);
        assertNotEquals(one, big);
        // Scale 1 gives 400 − 0.1 = 399.9, and scale 1000 gives 400 − 100 = 300; the focal is the
        // scale over half the height, 1000 / 300.
        assertEquals(399.9, one.universeToScreen(pt(1, 0, 10), new Point2D.Double()).getX(), 1e-9);
        assertEquals(300, big.universeToScreen(pt(1, 0, 10), new Point2D.Double()).getX(), 1e-9);
        assertEquals(1000 / 300., big.getFocal(), 1e-12);
        // distMax 50 drops the point at 60
        assertEquals(Float.MAX_VALUE, big.mesh3DtoScreen(new float[]{0, 0, 60})[0]);

        Camera3D cam = camera();
        Camera3D copy = new Camera3D(cam);
        assertEquals(cam, copy);
        assertEquals(cam.hashCode(), copy.hashCode());
        assertEquals(cam, cam.clone());
        // Looking at the target (0,0,1) with the short constructor ends in the same state as
        // camera(), with its explicit 1 and 0.
        assertEquals(camera(), new Camera3D(new Point3D(), pt(0, 0, 1), new Vector3D(0, 1, 0), 3, 800, 600));

        copy.moveLookDir(2);
        copy.moveUpDir(3);
        copy.moveSideDir(4);
        copy.moveDir(new Vector3D(0, 0, 1), -2);
        // Look +2 on z, up +3 on y and side +4 on x, then −2 on z, give (4,3,0); the side
        // direction here is +x, and the original camera is untouched.
        assertXYZ(4, 3, 0, copy.getPosition(), 1e-12);
        assertXYZ(0, 0, 0, cam.getPosition(), 0);
        assertNotEquals(cam, copy);

        // getRotated returns a new camera: a quarter turn about y sends look to +x and side to −z.
        Camera3D turned = cam.getRotated(new Quaternion(new Vector3D(0, 1, 0), Math.PI / 2), new Point3D());
        assertXYZ(1, 0, 0, turned.getLookDir(), 1e-12);
        assertXYZ(0, 1, 0, turned.getUpDir(), 1e-12);
        assertXYZ(0, 0, -1, turned.getSideDir(), 1e-12);
        assertXYZ(0, 0, 1, cam.getLookDir(), 0);
        // (10,0,−1) lies 10 along the new look and 1 along the new side, so it projects to 310 as
        // before.
        assertEquals(310, turned.universeToScreen(pt(10, 0, -1), new Point2D.Double()).getX(), 1e-9);

        // the focal is kept, so the scale follows the height and the centre the width
        cam.setScreenSize(400, 1200);
        Point2D p = cam.universeToScreen(pt(1, 0, 10), new Point2D.Double());
        assertEquals(200 - 180, p.getX(), 1e-9);
        assertEquals(600, p.getY(), 1e-9);
        cam.setFocal(1.5);
        cam.setFocusDistance(7);
        cam.setAperture(0.5);
        // Focal 1.5 halves the scale to 900; focus distance and aperture leave the projection
        // unchanged.
        assertEquals(200 - 90, cam.universeToScreen(pt(1, 0, 10), new Point2D.Double()).getX(), 1e-9);
        assertEquals(7, cam.getFocusDistance());
        assertEquals(0.5, cam.getAperture());
        assertEquals(400, cam.getWidth());
        assertEquals(1200, cam.getHeight());
    }
}
