package fr.ixsadex.synopsis.client.geometry.geometry3d;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Cette classe offre des methodes d'execution de geometrie en 3D par
 * rapport a des outils de type Droite, repere, plan, sphere, vecteurs et points.
 */
public class Geometry3D {

    // <editor-fold defaultstate="collapsed" desc="Intersection">
    /**
     * Retourne le point d'intersection (=result) entre la ligne et le plan.
     * @param p
     * @param l
     * @param result
     */
    public static Point3D intersect(Plane3D p, Line3D l, Point3D result) {
        return intersect(l, p, result);
    }

    /**
     * Retourne le point d'intersection (=result) entre la ligne et le plan.
     * @param ray
     * @param p
     * @param result
     */
    public static Point3D intersect(Line3D ray, Plane3D p, Point3D result) {

        // The plane is taken as n · X + w = 0. A zero dot product means the line is parallel to
        // the plane or lies in it, and both cases return null. k may be negative, since the whole
        // line counts. For example, plane n (0, 0, 1), w = -5 with a line from the origin along +z
        // gives k = 5 and the point (0, 0, 5).
        double div = Vector3D.dot(p.n, ray.n);
        // la droite est parallele au plan :
        // sa composante selon la normale n vaut zero.
        if (div == 0) {
            return null;
        }

        // Calcul l'unique point d'intersection.
        // avec k = (-p.w - Vector3D.dot(p.n, ray.p0)) / div
        // le point est alors : P0 + k*ray.n
        return ray.getParametricPosition((-p.w - Vector3D.dot(p.n, ray.p0)) / div, result);
    }
    
    public static Point3D[] intersect(Line3D ray, Sphere3D sphere, Point3D result1, Point3D result2) {
        return intersect(sphere, ray, result1, result2);
    }

    public static Point3D[] intersect(Sphere3D sphere, Line3D ray, Point3D result1, Point3D result2) {

        double radius2 = sphere.radius * sphere.radius;

        Vector3D dist = new Vector3D(sphere.center, ray.p0);
        // determine l'intersection de la droite avec la sphere.
        //on resoud la relation :
        // k² - 2Bk + ||dist||² - r² = 0
        // avec : B = dist . n (n est normalise)
        double B = Vector3D.dot(dist, ray.n);
        // D < 0 means no intersection, and D = 0 (tangent) gives two equal points. pt1 always has
        // the smaller parameter, and either point may lie before p0. For example, |dist| = 5, B =
        // 5 and r = 1 give D = 1 and k = 4 and 6.
        double D = B * B - Vector3D.dot(dist, dist) + radius2;
        if (D < 0) {
            return null;
        }

        double thc = Math.sqrt(D);

        Point3D pt1 = ray.getParametricPosition(B - thc, result1);
        Point3D pt2 = ray.getParametricPosition(B + thc, result2);
        return new Point3D[]{pt1, pt2};
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Distance">
    /**
     * Donne la distance entre le point et la surface de la sphere.
     * @param pt
     * @param s
     */
    public static double distance(Point3D pt, Sphere3D s) {
        // Taken as an absolute value, so inside and outside give the same kind of result. For
        // example, with radius 2 it gives 3 at distance 5 from the center and 2 at the center.
        return Math.abs(Geometry3D.distance(pt, s.center) - s.radius);
    }

    /**
     * Donne la distance entre le point et la droite.
     * @param pt
     * @param l
     */
    public static double distance(Point3D pt, Line3D l) {
        
        // |(pt − p0) × n| equals the distance only for a unit n, which both Line3D constructors
        // produce.
        return Vector3D.cross(
                new Vector3D(l.p0, pt),
                l.n, new Vector3D()).length();
    }

    /**
     * Donne la distance entre les 2 points.
     * @param pt1
     * @param pt2
     */
    public static double distance(final Point3D pt1, final Point3D pt2) {
        return Math.sqrt((pt2.x - pt1.x) * (pt2.x - pt1.x)
                + (pt2.y - pt1.y) * (pt2.y - pt1.y)
                + (pt2.z - pt1.z) * (pt2.z - pt1.z));
    }

    /**
     * Donne le carre de la distance entre les 2 points.
     * @param pt1
     * @param pt2
     */
    public static double distance2(final Point3D pt1, final Point3D pt2) {
        return ((pt2.x - pt1.x) * (pt2.x - pt1.x)
                + (pt2.y - pt1.y) * (pt2.y - pt1.y)
                + (pt2.z - pt1.z) * (pt2.z - pt1.z));
    }

    /**
     * La distance entre un point et un plan.
     */
    public static double distance(final Point3D pt, final Plane3D p) {
        // This is the exact distance only when p.n has unit length; otherwise it is scaled by
        // |p.n|.
        return Math.abs(Vector3D.dot(pt, p.n) + p.w);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Projection">
    /**
     * On projette un vecteurs (v) sur le plan (la direction n est ortogonal du
     * plan).
     * @param v
     * @param p
     */
    public static Vector3D project(final Vector3D v, final Plane3D p, Vector3D result) {
        // n × (v × n) = v(n·n) − n(v·n). For a unit n this is v with its component along n
        // removed.
        return Vector3D.cross(p.n, Vector3D.cross(v, p.n, new Vector3D()), result);
    }

    /**
     * On projette un vecteurs (v) sur la direction normaliseDirection (la
     * direction n'est pas forcement normalise, elle sera norme).
     * @param v
     * @param normaliseDirection
     */
    public static Vector3D project(final Vector3D v, final Vector3D normaliseDirection, Vector3D result) {
        // v · d / |d| is the signed component of v along d, negative when v points away from d. A
        // zero-length d divides by zero.
        return Vector3D.normalize(normaliseDirection, Vector3D.dot(v, normaliseDirection) / normaliseDirection.length(), result);
    }
    // </editor-fold>

    /**
     * Conversion spherique --> cartesienne 3D
     *
     * @param lat : latitude en degres
     * @param lon : longitude en degres
     * @param r : rayon sphere / distance point origine
     */
    public static Point3D sphericTo3D(final double lat, final double lon, final double r, Point3D result) {
        double a1;
        double sinLat;

        // a1 vaut 0 au pole et 90 a l'equateur
        // lon est en degres.
        a1 = 90 - lat;
        sinLat = Math.sin(Math.toRadians(a1));
        // Conversion spherique -> cartesienne
        result.x = r * sinLat * Math.cos(Math.toRadians(lon));
        result.y = r * sinLat * Math.sin(Math.toRadians(lon));
        result.z = r * Math.cos(Math.toRadians(a1));

        return result;
    }

    public static Path3D sphericTo3D(final Shape shapeLonLat, final double radius) {
        // A flattening iterator delivers curves as line segments, so only MOVETO, LINETO and CLOSE
        // reach the loop.
        PathIterator pi = shapeLonLat.getPathIterator(null, 0);
        float[] coords = new float[6];
        int type;
        Path3D path3D = new Path3D();
        Point3D point3D = new Point3D();

        while (!pi.isDone()) {
            type = pi.currentSegment(coords);

            if (type == PathIterator.SEG_CLOSE) {
                path3D.closePath();
            } else {
                // Shape x is longitude and y is latitude, both in degrees.
                sphericTo3D(coords[1], coords[0], radius, point3D);

                if (type == PathIterator.SEG_MOVETO) {
                    path3D.moveTo(point3D);
                } else if (type == PathIterator.SEG_LINETO) {
                    path3D.lineTo(point3D);
                }
            }
            pi.next();
        }

        return path3D;
    }

    // <editor-fold defaultstate="collapsed" desc="Screen">
    /**
     *
     * @param cam
     * @param lookAt
     * @param up
     * @param lstPoint3D
     * @param dimMax : distance maximale des points retenus depuis la camera
     */
    public static List<Point2D> toScreen(
            final Point3D cam,
            final Point3D lookAt,
            final Vector3D up,
            final List<Point3D> lstPoint3D,
            final double dimMax) {

        double k;
        Vector3D ray;

        final double dimMax2;
        final double Z = 1;

        dimMax2 = dimMax * dimMax;

        final Base3D base = new Base3D(cam, new Vector3D(lookAt, cam), up);

        List<Point2D> lstResult = new ArrayList<>();
        ray = new Vector3D();

        double d;
        for (Point3D pt : lstPoint3D) {

            //1) filtrage des points trop lointains.
            ray.set(pt, cam);
            // Distance is filtered before the rotation into the camera frame, since that rotation
            // leaves lengths unchanged.
            d = ray.length2();

            if (d < dimMax2) {
                base.universeToBase(ray, ray);

                // projection sur le plan z = Z
                if (ray.z != 0) {
                    // Points with camera z = 0 are skipped, so the result can be shorter than the
                    // input and no longer matches it by index. Points are projected on z = 1 with
                    // no centering or flipping, and points behind the camera are kept.
                    k = Z / ray.z;
                    lstResult.add(new Point2D.Double(k * ray.x, k * ray.y));
                }
            }
        }

        return lstResult;
    }

    /**
     * Transformation de la geometrie 3d en une image 2d. La geometrie 3d est
     * definie dans le repere universel. La conversion pre realise la conversion
     * des coordonnees de univ vers celle de la camera.
     * @param cam
     * @param lookAt
     * @param up
     * @param lstPath3D
     * @param maxDist
     */
    public static List<Path2D> path3DtoScreen(
            final Point3D cam,
            final Point3D lookAt,
            final Vector3D up,
            final List<Path3D> lstPath3D,
            final double maxDist) {

        double Z;
        Path2D path2D;
        Path3D path3DInBase;

        final Base3D base = new Base3D(cam, new Vector3D(lookAt, cam), up);

        List<Path2D> lstResult = new ArrayList<>();

        // Fixed scale of 500 per unit of x/z. The result is centered on 0,0, not on a screen size.
        Z = 500;

        for (Path3D path3D : lstPath3D) {
            //on transforme les coordonnees de l'univers vers celle du repere de camera.
            path3DInBase = new Path3D(path3D, base);

            //on definie le chemin en 2d du repere de la camera.
            path2D = viewPath3DOnZPlane(path3DInBase, Z, maxDist);
            lstResult.add(path2D);
        }

        return lstResult;
    }

    private static Path2D viewPath3DOnZPlane(Path3D path3D, double Z, double maxDist) {
        double k;
        PathIterator pi = path3D.getPathIterator(null);
        int type;
        float[] coords = new float[6];
        Path2D path2D = new Path2D.Float();

        double maxDist2 = maxDist * maxDist;

        boolean bLastIsOut = true;

        Vector3D ray = new Vector3D();

        while (!pi.isDone()) {
            type = pi.currentSegment(coords);

            if (type != PathIterator.SEG_CLOSE) {
                ray.set(coords[0], coords[1], coords[2]);

                if (ray.z == 0 || ray.length2() >= maxDist2) {
                    // After a dropped point, the next kept point starts a new subpath, so no line
                    // bridges the gap.
                    bLastIsOut = true;
                } else {
                    ray.normalize();

                    k = Z / ray.z;

                    if (type == PathIterator.SEG_MOVETO || bLastIsOut == true) {
                        // Neither negated nor offset, unlike Camera3D.viewPath3DOnZPlane, so the
                        // axes keep the camera frame's direction.
                        path2D.moveTo(k * ray.x, k * ray.y);
                    } else if (type == PathIterator.SEG_LINETO) {
                        path2D.lineTo(k * ray.x, k * ray.y);
                    }

                    bLastIsOut = false;
                }
            }

            pi.next();
        }

        return path2D;
    }
    // </editor-fold>

}
