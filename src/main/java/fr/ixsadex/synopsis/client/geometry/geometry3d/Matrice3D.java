/*
 * A 3 by 3 matrix kept as coeff[row][col] and built from three column vectors; its products write
 * into a result the caller supplies and return it, so repeated calls can reuse storage.
 */
package fr.ixsadex.synopsis.client.geometry.geometry3d;

import java.util.Arrays;

/**
 * Matrice 3x3, coeff[ligne][colonne].
 */
public class Matrice3D implements Cloneable {

    public final double[][] coeff;

    /**
     * Keeps the given array without copying it; every caller passes one it has just built.
     */
    private Matrice3D(double[][] coeff) {
        this.coeff = coeff;
    }

    /**
     * The three vectors become the columns, so the transpose has x, y and z as rows.
     */
    public Matrice3D(final Vector3D x, final Vector3D y, final Vector3D z) {
        this(new double[][]{
            {x.x, y.x, z.x},
            {x.y, y.y, z.y},
            {x.z, y.z, z.z}});
    }

    public Matrice3D getTranspose() {
        double[][] t = new double[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                t[i][j] = coeff[j][i];
            }
        }
        return new Matrice3D(t);
    }

    /**
     * result = a . b; result may be a or b.
     */
    public static Matrice3D mult(final Matrice3D a, final Matrice3D b, Matrice3D result) {
        // Entries go to a temporary first, because writing straight into result would corrupt a or
        // b when result is one of them.
        double[][] m = new double[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                m[i][j] = a.coeff[i][0] * b.coeff[0][j] + a.coeff[i][1] * b.coeff[1][j] + a.coeff[i][2] * b.coeff[2][j];
            }
        }
        for (int i = 0; i < 3; i++) {
            // Copies into the existing rows, so result keeps its own arrays.
            System.arraycopy(m[i], 0, result.coeff[i], 0, 3);
        }
        return result;
    }

    /**
     * result = m . v, returning result itself; result may be v.
     */
    public static Vector3D mult(final Matrice3D m, final Vector3D v, Vector3D result) {
        final double[][] c = m.coeff;
        // The three sums are evaluated as arguments before set writes anything, and that is what
        // lets result be v.
        result.set(c[0][0] * v.x + c[0][1] * v.y + c[0][2] * v.z,
                c[1][0] * v.x + c[1][1] * v.y + c[1][2] * v.z,
                c[2][0] * v.x + c[2][1] * v.y + c[2][2] * v.z);
        return result;
    }

    @Override
    public Matrice3D clone() {
        double[][] c = new double[3][];
        for (int i = 0; i < 3; i++) {
            // Each row is cloned, so the copy shares no array with this matrix.
            c[i] = coeff[i].clone();
        }
        return new Matrice3D(c);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // deepEquals compares doubles bit by bit, so NaN equals NaN and 0.0 differs from -0.0.
        return Arrays.deepEquals(coeff, ((Matrice3D) obj).coeff);
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(coeff);
    }
}
