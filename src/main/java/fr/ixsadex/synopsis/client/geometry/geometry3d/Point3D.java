package fr.ixsadex.synopsis.client.geometry.geometry3d;

/**
 * Point 3D : un Vector3D qui, lui, subit la translation des changements de repere.
 */
public class Point3D extends Vector3D {

    public Point3D() {
    }

    /**
     * result = p + v; result may be p.
     */
    public static Point3D add(final Point3D p, final Vector3D v, Point3D result) {
        result.set(p.x + v.x, p.y + v.y, p.z + v.z);
        return result;
    }

    /**
     * result = a - b.
     */
    public static Vector3D sub(final Point3D a, final Point3D b, Vector3D result) {
        result.set(a.x - b.x, a.y - b.y, a.z - b.z);
        return result;
    }

    @Override
    public Point3D clone() {
        Point3D p = new Point3D();
        p.set(x, y, z);
        return p;
    }
}
