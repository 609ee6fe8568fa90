package fr.ixsadex.synopsis.client.geometry.geometry3d;

/**
 * Vecteur 3D. Les composantes sont publiques et modifiees en place ; les methodes statiques
 * ecrivent dans result et le retournent, result pouvant etre l'un des operandes.
 */
public class Vector3D implements Cloneable {

    public double x, y, z;

    public Vector3D() {
    }

    public Vector3D(double x, double y, double z) {
        set(x, y, z);
    }

    public Vector3D(double x, double y, double z, boolean normalize) {
        this(x, y, z);
        if (normalize) normalize();
    }

    /**
     * Stores end minus start.
     */
    public Vector3D(Point3D end, Point3D start) {
        set(end, start);
    }

    public Vector3D(Point3D end, Point3D start, boolean normalize) {
        this(end, start);
        if (normalize) normalize();
    }

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(Point3D end, Point3D start) {
        set(end.x - start.x, end.y - start.y, end.z - start.z);
    }

    /**
     * A zero vector is left unchanged, as in Vec2.
     */
    public void normalize() {
        double d = length();
        if (d != 0) {
            x /= d;
            y /= d;
            z /= d;
        }
    }

    public double length() {
        return Math.sqrt(length2());
    }

    public double length2() {
        return x * x + y * y + z * z;
    }

    public static Vector3D normalize(final Vector3D v, Vector3D result) {
        return normalize(v, 1, result);
    }

    /**
     * result = v scaled to the given length; a zero v gives a zero result.
     */
    public static Vector3D normalize(final Vector3D v, double length, Vector3D result) {
        double d = v.length();
        return mult(v, d != 0 ? length / d : 0, result);
    }

    public static Vector3D cross(final Vector3D a, final Vector3D b, Vector3D result) {
        // Computed before writing, so result may be a or b.
        result.set(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
        return result;
    }

    public static double dot(final Vector3D a, final Vector3D b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    public static Vector3D mult(final Vector3D v, double k, Vector3D result) {
        result.set(v.x * k, v.y * k, v.z * k);
        return result;
    }

    @Override
    public Vector3D clone() {
        return new Vector3D(x, y, z);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Vector3D other = (Vector3D) obj;
        return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0 && Double.compare(z, other.z) == 0;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 59 * hash + Double.hashCode(x);
        hash = 59 * hash + Double.hashCode(y);
        hash = 59 * hash + Double.hashCode(z);
        return hash;
    }
}
