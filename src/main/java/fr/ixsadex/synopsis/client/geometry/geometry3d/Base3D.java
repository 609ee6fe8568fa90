package fr.ixsadex.synopsis.client.geometry.geometry3d;

/**
 * La classe Base3D definit un systeme de coordonnees et propose des methodes
 * de conversion d'un systeme utilisateur en coordonnees universelles.
 */
public class Base3D implements Cloneable{

    //<editor-fold defaultstate="collapsed" desc="Attributs">
    public final Point3D pt0;
    /**
     * x, y and z are unit length and mutually orthogonal once built. That is what lets inverse be
     * the plain transpose of base.
     */
    public final Vector3D z, y, x;
    public final Matrice3D base, inverse;
    //</editor-fold>

    public Base3D(final Base3D b) {
        pt0 = b.pt0.clone();
        x = b.x.clone();
        y = b.y.clone();
        z = b.z.clone();
        base = b.base.clone();
        inverse = b.inverse.clone();
    }

    public Base3D(final Line3D l, final Vector3D up) {
        this(l.p0, l.n, up);
    }

    public Base3D(final Plane3D p, final Vector3D up) {
        this(p.p0, p.n, up);
    }

    /**
     * On defini un Systame de coordonnees avec sont point dans l'espace
     * universelle, sont vecteur pour axe z le vecteur "up" pour vecteur haut
     *
     * @param pt0 : point de positionnement du systame de coordonnees
     * @param n : vecteur oriente dans le sens z+
     * @param up : vecteur "haut" permet de positionner le systame en rotation
     * qu ce vecteur n.
     */
    public Base3D(final Point3D pt0, final Vector3D n, final Vector3D up) {
        // pt0 is kept as given, not copied, so the caller's point and this base share one object.
        // Only the copy constructor clones it.
        this.pt0 = pt0;

        z = Vector3D.normalize(n, new Vector3D());
        // up must not be parallel to n, because their cross product is then zero and x cannot be
        // made unit length. n need not be unit length here; only its direction counts.
        x = Vector3D.cross(up, n, new Vector3D());
        x.normalize();
        // z and x are orthogonal unit vectors, so y = z × x is already unit length and needs no
        // normalize.
        y = Vector3D.cross(z, x, new Vector3D());

        base = new Matrice3D(x, y, z);

        // transpose = inverse de la matrice sans composante transaltion
        inverse = base.getTranspose();
    }

    /**
     * Retourne la description du repere apres une rotation de ce repere autour
     * du point "centre"
     *
     * @param q
     * @param center
     */
    public Base3D getRotated(Quaternion q, Point3D center) {
        // Passing the rotated y as "up" makes the constructor rebuild x as y × z, which is the
        // rotated x, so all three axes turn together.
        return new Base3D(
                q.rotateAroundCenter(center, this.pt0, new Point3D()),
                q.rotate(this.z, new Vector3D()),
                q.rotate(this.y, new Vector3D()));
    }

    public Base3D getRotated(final Point3D center, final Vector3D axis, final double theta) {
        return getRotated(new Quaternion(axis, theta), center);
    }

    /**
     * The plane z = z0 of this frame; for example, z0 = 2 puts its point at pt0 + 2z.
     */
    public Plane3D getPlaneWithZNormal(double z0) {
        return new Plane3D(
                Point3D.add(this.pt0, Vector3D.mult(this.z, z0, new Vector3D()), new Point3D()),
                this.z);
    }

    //<editor-fold defaultstate="collapsed" desc="conversions du repere univ --> base et base --> univ">
    /**
     * la matrice est definie dans ce repere, on la souhaite exprimee dans
     * le repere monde.
     *
     * @param mInBase
     */
    public Matrice3D baseToUniverse(final Matrice3D mInBase, Matrice3D result) {

        // Change of basis: base · m · transpose(base).
        Matrice3D.mult(base, mInBase, result);
        Matrice3D.mult(result, inverse, result);

        return result;
    }

    /**
     * la matrice est definie dans le repere monde, on la souhaite exprimee dans
     * ce repere.
     *
     * @param mInUniverse
     */
    public Matrice3D universeToBase(final Matrice3D mInUniverse, Matrice3D result) {
        // transpose(base) · m · base, the reverse of baseToUniverse.
        Matrice3D.mult(inverse, mInUniverse, result);
        Matrice3D.mult(result, base, result);
        return result;
    }
    
     /**
     * on exprime le vecteur Univers (repere monde) dans ce repere.
     *
     * @param ptInUniverse : vecteur a exprimer dans le repere de l'univers
     */
    public Vector3D universeToBase(final Vector3D ptInUniverse, Vector3D result) {
        return Matrice3D.mult(inverse, ptInUniverse, result);
    }

    /**
     * On exprime le vecteur (dans le repere de la Base) dans le repere
     * universelle.
     *
     * @param ptInBase : vecteur a exprimer dans le repere universelle.
     */
    public Vector3D baseToUniverse(final Vector3D ptInBase, Vector3D result) {
        return Matrice3D.mult(base, ptInBase, result);
    }

    /**
     * on exprime le point Univers (repere monde) dans ce repere.
     *
     * @param ptInUniverse : point a exprimer dans le repere de l'univers
     */
    public Point3D universeToBase(final Point3D ptInUniverse, Point3D result) {

        // Translation comes first and rotation second: inverse rotates the point relative to pt0.
        Vector3D tmp = Point3D.sub(ptInUniverse, pt0, new Vector3D());
        //on calcule la rotation associee.
        result = (Point3D) universeToBase(tmp, result);

        return result;
    }

    /**
     * On exprime le point (dans le repere de la Base) dans le repere
     * universelle.
     *
     * @param ptInBase : point a exprimer dans le repere universelle.
     */
    public Point3D baseToUniverse(final Point3D ptInBase, Point3D result) {

        // The casts select the rotation-only vector overload. Without them this call would resolve
        // to this same method and recurse forever.
        baseToUniverse((Vector3D)ptInBase, (Vector3D)result);

        return Point3D.add(result, pt0, result);
    }

    public Line3D universeToBase(final Line3D inUniverse, Line3D result) {
        // The point goes through the Point3D overload and is translated. The direction goes
        // through the Vector3D overload and is only rotated, so it keeps its length.
        universeToBase(inUniverse.p0, result.p0);
        universeToBase(inUniverse.n, result.n);
        return result;
    }

    public Line3D baseToUniverse(final Line3D inBase, Line3D result) {
        baseToUniverse(inBase.p0, result.p0);
        baseToUniverse(inBase.n, result.n);
        return result;
    }

    public Plane3D universeToBase(final Plane3D inUniverse, Plane3D result) {
        universeToBase(inUniverse.p0, result.p0);
        universeToBase(inUniverse.n, result.n);
        result.w = -Vector3D.dot(result.n, result.p0);
        return result;
    }

    public Plane3D baseToUniverse(final Plane3D inBase, Plane3D result) {
        baseToUniverse(inBase.p0, result.p0);
        baseToUniverse(inBase.n, result.n);
        result.w = -Vector3D.dot(result.n, result.p0);
        return result;
    }

    public Sphere3D universeToBase(final Sphere3D inUniverse, Sphere3D result) {
        // A change of frame moves the center and keeps the radius.
        universeToBase(inUniverse.center, result.center);
        result.radius = inUniverse.radius;
        return result;
    }

    public Sphere3D baseToUniverse(final Sphere3D inBase, Sphere3D result) {
        baseToUniverse(inBase.center, result.center);
        result.radius = inBase.radius;
        return result;
    }
    //</editor-fold>

    void transform(float[] srcPts, int srcOff, double[] dstPts, int dstOff, int numPts) {
        // Same as universeToBase(Point3D) over packed x, y, z triples. numPts triples are read
        // from srcOff and written from dstOff, and numPts of 0 or less writes nothing.
        double _x, _y, _z;
        while (--numPts >= 0) {
            _x = srcPts[srcOff++] - pt0.x;
            _y = srcPts[srcOff++] - pt0.y;
            _z = srcPts[srcOff++] - pt0.z;
            dstPts[dstOff++] = inverse.coeff[0][0] * _x + inverse.coeff[0][1] * _y + inverse.coeff[0][2] * _z;
            dstPts[dstOff++] = inverse.coeff[1][0] * _x + inverse.coeff[1][1] * _y + inverse.coeff[1][2] * _z;
            dstPts[dstOff++] = inverse.coeff[2][0] * _x + inverse.coeff[2][1] * _y + inverse.coeff[2][2] * _z;
        }
    }

    void transform(float[] srcPts, int srcOff, float[] dstPts, int dstOff, int numPts) {
        double _x, _y, _z;
        while (--numPts >= 0) {
            // Each point's three values are read before any is written, so src and dst may be the
            // same array at the same offset.
            _x = srcPts[srcOff++] - pt0.x;
            _y = srcPts[srcOff++] - pt0.y;
            _z = srcPts[srcOff++] - pt0.z;
            dstPts[dstOff++] = (float) (inverse.coeff[0][0] * _x + inverse.coeff[0][1] * _y + inverse.coeff[0][2] * _z);
            dstPts[dstOff++] = (float) (inverse.coeff[1][0] * _x + inverse.coeff[1][1] * _y + inverse.coeff[1][2] * _z);
            dstPts[dstOff++] = (float) (inverse.coeff[2][0] * _x + inverse.coeff[2][1] * _y + inverse.coeff[2][2] * _z);
        }
    }

    //<editor-fold defaultstate="collapsed" desc="Methods">
    @Override
    public Base3D clone() {
        // Deep copy, so moving the clone's pt0 leaves this base untouched.
        return new Base3D(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Base3D other = (Base3D) obj;
        // Only pt0 and base are compared, since x, y, z and inverse follow from base. pt0 is
        // mutable (Camera3D moves it in place), so the hash changes when it moves.
        if (this.pt0 != other.pt0 && (this.pt0 == null || !this.pt0.equals(other.pt0))) {
            return false;
        }
        if (this.base != other.base && (this.base == null || !this.base.equals(other.base))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 79 * hash + (this.pt0 != null ? this.pt0.hashCode() : 0);
        hash = 79 * hash + (this.base != null ? this.base.hashCode() : 0);
        return hash;
    }
    //</editor-fold>
}
