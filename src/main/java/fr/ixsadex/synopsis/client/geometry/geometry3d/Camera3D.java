package fr.ixsadex.synopsis.client.geometry.geometry3d;

import fr.ixsadex.synopsis.client.geometry.geometry2d.Mesh2D;

import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Cette classe definit les caracteristiques d'une camera dans l'univers, elle
 * permet de convertir des elements 3D univers en coordonnees ecran de la
 * camera.
 *
 */
public class Camera3D {

    //<editor-fold defaultstate="collapsed" desc="Attributs">
    public Base3D base;
    protected int width, height;
    /**
     * The no-argument constructor leaves base null and distMax 0. With distMax 0 every point fails
     * the distance test in the projection helpers.
     */
    protected double distMax;
    protected double focal = 3;
    protected double focusDistance = 1;
    protected double aperture = 0;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constructors">
    public Camera3D() {
    }

    public Camera3D(final Camera3D cam) {
        distMax = cam.distMax;
        width = cam.width;
        height = cam.height;
        focal = cam.focal;
        focusDistance = cam.focusDistance;
        aperture = cam.aperture;
        base = cam.base.clone();
    }

    /**
     * On creer une camera par une position, un vecteur d'observation (lookDir)
     * et un vecteur d'orientation pour caler les axes de screenx et screeny.
     *
     * @param position : position de la camera dans l'espace en 3D.
     * @param lookDir : direction d'observation dans l'espace en 3D
     * @param up : vecteur orientant la camera dans l'espace 3D (pour la rotation
     * selon l'axe lookDir)
     * @param focal
     * @param focusDistance
     * @param aperture
     * @param width
     * @param height
     */
    public Camera3D(final Point3D position, final Vector3D lookDir, final Vector3D up, double focal, double focusDistance, double aperture, int width, int height) {
        distMax = 1000;

        this.width = width;
        this.height = height;

        this.focal = focal;
        this.focusDistance = focusDistance;
        this.aperture = aperture;

        base = new Base3D(position, lookDir, up);

    }

    /**
     * On creer une camera pour regarder le point lookAt avec le vecteur up pour
     * regler la rotation
     *
     * @param position
     * @param lookAt
     * @param up
     * @param focal
     * @param width
     * @param height
     */
    public Camera3D(final Point3D position, final Point3D lookAt, final Vector3D up, double focal, int width, int height) {
        distMax = 1000;

        this.width = width;
        this.height = height;

        // focusDistance and aperture keep their defaults 1 and 0. lookAt must differ from position
        // or the z axis has no direction.
        this.focal = focal;

        base = new Base3D(position, new Vector3D(lookAt, position), up);
    }

    public Camera3D(final Point3D position, final Point3D lookAt, final Vector3D up, double scale, int width, int height, double distMax) {

        this.distMax = distMax;

        this.width = width;
        this.height = height;

        // focal is chosen so getScale() = focal · 0.5 · height = scale whatever the height; for
        // example, scale 1 and height 600 give focal 1/300. A height of 0 makes focal infinite.
        this.focal = scale / (0.5 * height);

        base = new Base3D(position, new Vector3D(lookAt, position), up);
    }
    //</editor-fold>

    public void setScreenSize(int width, int height) {
        // focal is kept, so the image scale follows the new height, which getScale() is
        // proportional to. width only moves the center.
        this.width = width;
        this.height = height;
    }

    public Camera3D getRotated(Quaternion q, Point3D center) {
        // base is rotated into a new Base3D; this camera is left unchanged.
        Camera3D cam = new Camera3D();
        cam.base = base.getRotated(q, center);

        cam.distMax = distMax;
        cam.width = width;
        cam.height = height;
        cam.focal = focal;
        cam.focusDistance = focusDistance;
        cam.aperture = aperture;

        return cam;
    }

    //<editor-fold defaultstate="collapsed" desc="getter setter">
    /**
     * On retourne la focal de l'image.
     */
    public double getFocal() {
        return focal;
    }

    public double getFocusDistance() {
        return focusDistance;
    }

    public double getAperture() {
        return aperture;
    }
    //</editor-fold>

    /**
     * Permet d'initialiser le zoom de la camera.
     *
     * @param f
     */
    public void setFocal(final double f) {
        focal = f;
    }

    public void setFocusDistance(final double fd) {
        this.focusDistance = fd;
    }

    public void setAperture(final double aperture) {
        this.aperture = aperture;
    }

    //<editor-fold defaultstate="collapsed" desc="getter setter">
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Le retour est donne en coordonnees de l'univers.
     */
    public Point3D getPosition() {
        // These getters return the live objects of base, not copies, so changing them moves or
        // turns the camera.
        return base.pt0;
    }

    /**
     * Le retour est donne en coordonnees de l'univers.
     */
    public Vector3D getLookDir() {
        return base.z;
    }

    /**
     * Le retour est donne en coordonnees de l'univers.
     */
    public Vector3D getUpDir() {
        return base.y;
    }

    /**
     * Le retour est donne en coordonnees de l'univers.
     */
    public Vector3D getSideDir() {
        return base.x;
    }
    //</editor-fold>

    /**
     * Translate la camera selon le vecteur dir et le long {dist}. dir dans
     * l'univers
     *
     * @param dir
     * @param dist
     */
    public void moveDir(final Vector3D dir, double dist) {
        // Moves pt0 in place by dist · |dir|, which is exactly dist for the unit axes used by the
        // move*Dir methods. The axes are unchanged, so the camera only translates. pt0 may be the
        // Point3D passed to a constructor, and that object moves too.
        base.pt0.x += dist * dir.x;
        base.pt0.y += dist * dir.y;
        base.pt0.z += dist * dir.z;
    }

    public void moveLookDir(double dist) {
        moveDir(base.z, dist);
    }

    public void moveUpDir(double dist) {
        moveDir(base.y, dist);
    }

    public void moveSideDir(double dist) {
        moveDir(base.x, dist);
    }

    /**
     * Transformation de la geometrie 3d en une image 2d. La geometrie 3d est
     * definie dans le repere universel. La conversion pre realise la conversion
     * des coordonnees de univ vers celle de la camera. puis (pour centrer les
     * resultats en 0,0) on applique une translation vers (width/2, height/2).
     *
     * @param lstPath3D
     */
    public List<Path2D> path3DtoScreen(List<Path3D> lstPath3D) {

        Path2D path2D;
        Path3D path3DInBase;

        List<Path2D> lstResult = new ArrayList<>();

        final double Z = getScale();

        for (Path3D path3D : lstPath3D) {

            //on transforme les coordonnees de l'univers vers celle du repere de camera.
            path3DInBase = new Path3D(path3D, base);

            //on definie le chemin en 2d du repere de la camera.
            path2D = viewPath3DOnZPlane(path3DInBase, Z);
            lstResult.add(path2D);
        }
        return lstResult;
    }

    public float[] mesh3DtoScreen(float[] vertices3D) {
        final double Z = getScale();
        float[] verticesInBase = new float[vertices3D.length];

        // vertices3D.length / 3 vertices are handled, and values past the last full triple are
        // ignored. The output holds two floats per vertex; for example, 9 inputs give 6 outputs.
        base.transform(vertices3D, 0, verticesInBase, 0, vertices3D.length / 3);

        //on definie le chemin en 2d du repere de la camera.
        float[] resultVerts2D = new float[vertices3D.length / 3 * 2];

        resultVerts2D = viewVertices3DOnZPlane(verticesInBase, Z, resultVerts2D);

        return resultVerts2D;
    }

    public Mesh2D mesh3DtoScreen(Mesh3D mesh3D) {
        final double Z = getScale();
        float[] verticesInBase = new float[mesh3D.vertices.length];

        base.transform(mesh3D.vertices, 0, verticesInBase, 0, mesh3D.vertices.length / 3);

        //on definie le chemin en 2d du repere de la camera.
        float[] resultVerts2D = new float[mesh3D.vertices.length / 3 * 2];

        resultVerts2D = viewVertices3DOnZPlane(verticesInBase, Z, resultVerts2D);

        return new Mesh2D(resultVerts2D, mesh3D.faces);
    }

    /**
     * On convertit un point de l'espace universel en point screen
     *
     * @param ptUniverse : position dans l'univers
     */
    public Point2D universeToScreen(final Point3D ptUniverse, Point2D out_screenCoord) {
        //position d'un objet dans le repere de la camera.
        Point3D pt = base.universeToBase(ptUniverse, new Point3D());

        // passage en coord screen x, y.
        if (pt.z != 0) {
            // k converts camera-frame x and y to pixels. With width 800, height 600 and focal 3
            // (scale 900), the camera-frame point (1, 0, 10) gives k = 90 and screen (310, 300).
            // Both coordinates are subtracted from the center, so camera x grows to the screen
            // left and y upward. Points behind the camera are projected too, and distMax is not
            // checked here.
            double k = getScale() / pt.z;
            out_screenCoord.setLocation(width / 2f - k * pt.x, (height / 2f - k * pt.y));
            return out_screenCoord;
        }

        // Only a point exactly on the camera's z = 0 plane has no image.
        return null;
    }

    /**
     * On calcule le rayon (Ray) correspondant a un point de l'image Camera.
     *
     * @param screenCoord
     * @param out_ray
     */
    public Ray3D screenToRay(Point2D screenCoord, Ray3D out_ray) {

        // This is the inverse of universeToScreen: pixel (310, 300) from that example gives the
        // direction (90, 0, 900), parallel to (1, 0, 10).
        final Vector3D ptScreen = new Vector3D(
                width * 0.5f - screenCoord.getX(),
                height * 0.5f - screenCoord.getY(),
                getScale(), true);

        Vector3D v = base.baseToUniverse(ptScreen, new Vector3D());

        out_ray.n = v;
        // The ray's origin is the camera's own pt0 object, so a later move of the camera moves the
        // ray too.
        out_ray.p0 = base.pt0;

        return out_ray;
    }

    // <editor-fold defaultstate="collapsed" desc="Calculs">
    private double getScale() {
        // Pixels per unit of x/z. A point with y/z = 1/focal lands on the top edge; for example,
        // focal 3 and height 600 give scale 900, and 900/3 = 300 = height/2.
        return focal * 0.5 * height;
    }

    protected Path2D viewPath3DOnZPlane(Path3D path3D, double Z) {
        final float dx = width / 2f;
        final float dy = height / 2f;
        PathIterator pi = path3D.getPathIterator(null);

        double k;
        int type;
        float[] coords = new float[6];
        Path2D path2D = new Path2D.Float();

        double maxDist2 = distMax * distMax;

        boolean bLastIsOut = true;

        Vector3D ray = new Vector3D();

        while (!pi.isDone()) {
            type = pi.currentSegment(coords);

            // SEG_CLOSE adds nothing to the 2D path.
            if (type != PathIterator.SEG_CLOSE) {
                ray.set(coords[0], coords[1], coords[2]);

                // Points on the z = 0 plane, or at distMax or farther, are dropped. Comparing
                // squared lengths avoids a square root.
                if (ray.z == 0 || ray.length2() >= maxDist2) {
                    if (bLastIsOut == false) {
                        bLastIsOut = true;
                    }
                } else {
                    k = Z / ray.z;

                    // After a dropped point, the next kept point starts a new subpath, so no line
                    // bridges the gap.
                    if (type == PathIterator.SEG_MOVETO || bLastIsOut == true) {
                        path2D.moveTo(dx - k * ray.x, dy - k * ray.y);
                    } else if (type == PathIterator.SEG_LINETO) {
                        path2D.lineTo(dx - k * ray.x, dy - k * ray.y);
                    }

                    bLastIsOut = false;
                }
            }

            pi.next();
        }

        return path2D;

    }

    protected float[] viewVertices3DOnZPlane(float[] verts, double Z, float[] resultVerts2D) {
        final float dx = width / 2f;
        final float dy = height / 2f;

        int id = 0;

        int n = verts.length / 3;

        double maxDist2 = distMax * distMax;

        Vector3D ray = new Vector3D();

        for (; id < n; ++id) {
            ray.set(verts[id * 3 + 0], verts[id * 3 + 1], verts[id * 3 + 2]);

            if (ray.z == 0 || ray.length2() >= maxDist2) {
                // A dropped vertex is marked by Float.MAX_VALUE in its x slot only; its y slot is
                // left as it was.
                resultVerts2D[id * 2] = Float.MAX_VALUE;
            } else {
                double k = Z / ray.z;
                resultVerts2D[2 * id] = (float) (dx - k * ray.x);
                resultVerts2D[2 * id + 1] = (float) (dy - k * ray.y);
            }
        }
        return resultVerts2D;
    }
    // </editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Methods">
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Camera3D other = (Camera3D) obj;
        // focusDistance and aperture are not compared, so cameras differing only in them are
        // equal. pt0 is part of both the comparison and the hash, so moving the camera changes its
        // hash.
        if (this.base != other.base && (this.base == null || !this.base.equals(other.base))) {
            return false;
        }
        if (this.width != other.width) {
            return false;
        }
        if (this.height != other.height) {
            return false;
        }
        if (Double.doubleToLongBits(this.distMax) != Double.doubleToLongBits(other.distMax)) {
            return false;
        }
        if (Double.doubleToLongBits(this.focal) != Double.doubleToLongBits(other.focal)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 53 * hash + (this.base != null ? this.base.hashCode() : 0);
        hash = 53 * hash + this.width;
        hash = 53 * hash + this.height;
        hash = 53 * hash + (int) (Double.doubleToLongBits(this.distMax) ^ (Double.doubleToLongBits(this.distMax) >>> 32));
        hash = 53 * hash + (int) (Double.doubleToLongBits(this.focal) ^ (Double.doubleToLongBits(this.focal) >>> 32));
        return hash;
    }

    @Override
    public Camera3D clone() throws CloneNotSupportedException {
        // Deep copy through the copy constructor. Nothing here throws, but the throws clause still
        // obliges callers to handle it.
        return new Camera3D(this);
    }
    //</editor-fold>

}
