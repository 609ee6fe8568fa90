package fr.ixsadex.synopsis.client.geometry.geometry3d;

/**
 * Cette classe definit une droite (point p0 et direction normalisee n) dans
 * un systeme de coordonnees cartesiennes en 3D.
 *
 */
public class Line3D {

    //<editor-fold defaultstate="collapsed" desc="Attributes2d">
    public Point3D p0;
    public Vector3D n;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Initialisation">
    /**
     * @param p0
     * @param p1
     */
    public Line3D(final Point3D p0, final Point3D p1) {
        this.p0 = p0;
        // p0 is stored as given. n has no direction when the two points coincide.
        n = new Vector3D(p1, p0, true);
    }

    /**
     * @param p0
     * @param v
     */
    public Line3D(final Point3D p0, final Vector3D v) {
        this.p0 = p0;
        n = Vector3D.normalize(v, new Vector3D());
    }
    //</editor-fold>

    public Point3D intersect(Plane3D p, Point3D result) {
        return Geometry3D.intersect(this, p, result);
    }

    public Point3D intersectZPlane(final double z, Point3D result) {

        // Equation de la droite.
        // z = p0.z + k * n.z
        if (n.z == 0) {
            // n.z = 0 means the line is parallel to every z plane. For example, p0.z = 2, n.z =
            // 0.5 and z = 4 give k = 4.
            return null;
        }

        return getParametricPosition((z - p0.z) / n.z, result);
    }

    public Point3D getParametricPosition(final double k, Point3D result) {
        // With a unit n, k is the signed distance from p0 along the line.
        result.x = p0.x + k * n.x;
        result.y = p0.y + k * n.y;
        result.z = p0.z + k * n.z;

        return result;
    }
}
