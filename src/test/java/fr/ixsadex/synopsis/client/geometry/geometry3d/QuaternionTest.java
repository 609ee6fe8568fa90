/*
 * Checks Quaternion rotations built from an axis and an angle, rotation about a centre, conversion
 * to a rotation matrix, the normalizing constructor, findRotation between two vectors (including
 * opposite and zero input), products and Euler angles. Parts are compared in the order q0
 * (scalar), q1, q2, q3.
 */
package fr.ixsadex.synopsis.client.geometry.geometry3d;

import org.junit.jupiter.api.Test;

import static fr.ixsadex.synopsis.client.geometry.geometry3d.Geometry3DTest.assertXYZ;
import static fr.ixsadex.synopsis.client.geometry.geometry3d.Geometry3DTest.pt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class QuaternionTest {

    static double[] parts(Quaternion q) {
        return new double[]{q.q0, q.q1, q.q2, q.q3};
    }

    /** q turns u onto v's direction and keeps lengths. */
    static void assertTurns(Vector3D u, Vector3D v) {
        // A rotation keeps length, so the expected result is v's direction at u's length; an
        // unrelated vector must also keep its length.
        Quaternion q = Quaternion.findRotation(u, v);
        Vector3D r = q.rotate(u, new Vector3D());
        Vector3D expected = Vector3D.normalize(v, u.length(), new Vector3D());
        assertXYZ(expected.x, expected.y, expected.z, r, 1e-8);
        Vector3D other = new Vector3D(0.3, -0.5, 0.7);
        assertEquals(other.length(), q.rotate(other, new Vector3D()).length(), 1e-9);
    }

    @Test
    void rotations() {
        // The axis has length 5, yet a quarter turn still carries x to y.
        Quaternion q = new Quaternion(new Vector3D(0, 0, 5), Math.PI / 2);
        assertXYZ(0, 1, 0, q.rotate(new Vector3D(1, 0, 0), new Vector3D()), 1e-12);
        // The first point is the centre: (2,1,0) sits at offset (1,0,0) from (1,1,0), which turns
        // to (0,1,0), giving (1,2,0).
        assertXYZ(1, 2, 0, q.rotateAroundCenter(pt(1, 1, 0), pt(2, 1, 0), new Point3D()), 1e-12);

        Vector3D v = new Vector3D(0.3, -0.5, 0.7);
        Quaternion any = new Quaternion(new Vector3D(1, 2, 3), 0.7);
        // The matrix from ToRMat must turn v exactly as rotate does.
        Matrice3D m = any.ToRMat(new Matrice3D(new Vector3D(), new Vector3D(), new Vector3D()));
        Vector3D r = any.rotate(v, new Vector3D());
        assertXYZ(r.x, r.y, r.z, Matrice3D.mult(m, v, new Vector3D()), 1e-12);

        Quaternion n = new Quaternion(0, 3, 0, 4, true);
        // With the flag set, (0,3,0,4) is divided by its norm 5; all zeros stays all zeros.
        assertArrayEquals(new double[]{0, 0.6, 0, 0.8}, parts(n), 1e-15);
        Quaternion zero = new Quaternion(0, 0, 0, 0, true);
        assertArrayEquals(new double[4], parts(zero));
    }

    @Test
    void findRotationBetweenVectors() {
        assertTurns(new Vector3D(1, 0, 0), new Vector3D(0, 1, 0));
        assertTurns(new Vector3D(1, 2, 3), new Vector3D(-2, 0.5, 1));
        // opposite vectors
        assertTurns(new Vector3D(0, 0, 1), new Vector3D(0, 0, -1));
        assertTurns(new Vector3D(1, 1, 1), new Vector3D(-1, -1, -1));
        assertTurns(new Vector3D(2, 0, 0), new Vector3D(-3, 0, 0));
        // nearly opposite, above the cut: q0 loses its digits
        assertTurns(new Vector3D(1, 0, 0), new Vector3D(-1, 1e-7, 0));
        // A zero vector has no direction to turn, so the result is null.
        assertNull(Quaternion.findRotation(new Vector3D(), new Vector3D(1, 0, 0)));
    }

    @Test
    void productsAndEulerAngles() {
        // the product turns as a then b
        Quaternion a = new Quaternion(new Vector3D(0, 0, 1), Math.PI / 2), b = new Quaternion(new Vector3D(1, 0, 0), 0.4);
        Vector3D v = new Vector3D(0.3, -0.5, 0.7);
        Vector3D r = b.rotate(a.rotate(v, new Vector3D()), new Vector3D());
        assertXYZ(r.x, r.y, r.z, Quaternion.Multiply(a, b, new Quaternion(0, 0, 0, 0)).rotate(v, new Vector3D()), 1e-12);
        // i times j is k; out may be an operand
        Quaternion i = new Quaternion(0, 1, 0, 0);
        // i·j = k, stored back into i.
        assertArrayEquals(new double[]{0, 0, 0, 1}, parts(Quaternion.Multiply(i, new Quaternion(0, 0, 1, 0), i)), 1e-15);
        // Zero angles give the identity (1,0,0,0).
        assertArrayEquals(new double[]{1, 0, 0, 0}, parts(Quaternion.fromEuler(new Vector3D())), 1e-15);
        Quaternion e = Quaternion.fromEuler(new Vector3D(0.3, 0.2, 0.1));
        // The quaternion from Euler angles has unit norm.
        assertEquals(1, Math.sqrt(e.q0 * e.q0 + e.q1 * e.q1 + e.q2 * e.q2 + e.q3 * e.q3), 1e-15);
    }
}
