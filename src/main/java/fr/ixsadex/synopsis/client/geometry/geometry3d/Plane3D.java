package fr.ixsadex.synopsis.client.geometry.geometry3d;

/**
 * Plan defini par un point p0 et une normale n, d'equation n . X + w = 0.
 */
public class Plane3D {

    public Point3D p0;
    /**
     * Kept as given, so it is not always of unit length.
     */
    public Vector3D n;
    public double w;

    public Plane3D(final Point3D p0, final Vector3D n) {
        this.p0 = p0;
        this.n = n;
        w = -Vector3D.dot(n, p0);
    }
}
