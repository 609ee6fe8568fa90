package fr.ixsadex.synopsis.client.geometry.math.polynomial;

import fr.ixsadex.synopsis.client.geometry.math.complex.Complex;

import java.util.Arrays;

import static java.lang.Math.abs;
import static java.lang.Math.acos;
import static java.lang.Math.cbrt;
import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.util.Arrays.copyOf;

/**
 * Tools for polynomials.<br>
 * Polynomial defined by coefficients where the first is the highest exponent.<br>
 * Example for the polynomial 2 * x<sup>3</sup> + 0 * x<sup>2</sup> + 3 * x + 1 :
 * <pre>
 * double[] p = {2,0,3,1}
 * </pre>
 *
 */
public class PolyTools {

    /**
     * Constant to return when there is no root.<br>
     * <b>This constant should not be modified</b>
     */
    public static final double[] EMPTY_RESULT = {};



    /**
     * Per-component tolerance for the iterative solvers and for the realness test in realRoots.
     */
    private static final double EPSILON = 1E-5;

    /**
     * Upper bound on iterations; roots() may run up to MAX_ITER+1 passes.
     */
    private static final int MAX_ITER = 100;



    /**
     * Solves the equation {@code p(x) = 0}. Each polynomial may be specified by an array of coefficients, with the
     * first
     * in the array being the highest-order coefficient (see {@link Polynomial}).
     *
     * @param coeff the polynomial
     * @return real solutions of the equation, or an empty array if there are none
     *
     */
    public static double[] solveReal(double... coeff) {

        // A constant (or empty) polynomial yields no roots, even when it is zero.
        if (coeff.length < 2) {
            return EMPTY_RESULT;
        }

        if (coeff.length == 2) {
            return solveLinear(coeff[0], coeff[1]);
        } else if (coeff.length == 3) {
            return solveQuadratic(coeff[0], coeff[1], coeff[2]);
        } else if (coeff.length == 4) {
            return solveCubic(coeff[0], coeff[1], coeff[2], coeff[3]);
        } else if (coeff.length == 5) {
            return solveQuartic(coeff[0], coeff[1], coeff[2], coeff[3], coeff[4]);
        }
        // Degree 5 and above is solved iteratively, so the roots are only approximate, to about
        // EPSILON.
        return realRoots(coeff, MAX_ITER, EPSILON);

    }

    /**
     * Solves the equation {@code p(z) = 0}.
     * Each polynomial may be specified by an array of Complex coefficients, with the first in the array being the
     * highest-order coefficient (see {@link Polynomial}).
     *
     * @param poly the Polynomial
     * @return Solutions of equation
     *
     */
    public static Complex[] solve(Complex[] poly) {
        return roots(poly, MAX_ITER, EPSILON);
    }

    /**
     * Solves the equation {@code p(z) = 0}.
     * Each polynomial may be specified by an array of real coefficients, with the first in the array being the
     * highest-order coefficient (see {@link Polynomial}).
     *
     * @param coeff the Polynomial array
     * @return Complex solutions of equation
     *
     */
    public static Complex[] solve(double... coeff) {
        return roots(coeff, MAX_ITER, EPSILON);
    }

    /**
     * Solve linear equation in one variable {@code a*X+b=0}.
     *
     * @param a coefficient of the variable
     * @param b coefficient
     *
     */
    public static double[] solveLinear(double a, double b) {
        // When a is 0, no root is returned, even if b is also 0.
        return a != 0 ? new double[]{-b / a} : EMPTY_RESULT;
    }

    /**
     * Solve quadratic equation in one variable {@code a*X^2+b*X+c =0}.
     *
     * @param a coefficient of the root term in X^2
     * @param b coefficient of the root term in X
     * @param c coefficient
     *
     */
    public static double[] solveQuadratic(double a, double b, double c) {
        if (a == 0) {
            return solveLinear(b, c);
        }
        // Normalizing by a turns this into the monic form below.
        return solveQuadratic(b / a, c / a);
    }

    /**
     * Solve quadratic equation in one variable {@code X^2+b*X+c =0}.
     *
     * @param b coefficient of the root term in X
     * @param c coefficient
     *
     */
    public static double[] solveQuadratic(double b, double c) {
        // Discriminant. When it is 0, the repeated root appears twice. Example: b=-3, c=2 gives
        // d=1 and roots {1,2}.
        final double d = b * b - 4 * c;
        if (d >= 0) {
            final double dd = sqrt(d);
            // Results are always sorted ascending.
            final double[] roots = {0.5 * (-dd - b), 0.5 * (dd - b)};
            Arrays.sort(roots);
            return roots;
        } else {
            return EMPTY_RESULT;
        }
    }

    /**
     * Solve cubic equation in one variable {@code a*X^3+b*X^2+c*X+d=0}.
     *
     * @param a coefficient of the root term in X^3
     * @param b coefficient of the root term in X^2
     * @param c coefficient of the root term in X
     * @param d coefficient
     *
     */
    public static double[] solveCubic(double a, double b, double c, double d) {
        if (a == 0) {
            return solveQuadratic(b, c, d);
        }
        return solveCubic(b / a, c / a, d / a);
    }

    /**
     * Solve cubic equation in one variable {@code X^3+b*X^2+c*X+d=0}, using the trigonometric solution when there
     * are three real roots.
     *
     * @param b coefficient of the root term in X^2
     * @param c coefficient of the root term in X
     * @param d coefficient
     */
    public static double[] solveCubic(double b, double c, double d) {
        // The substitution x = t - b/3 gives t³ + p·t + q; off adds -b/3 back. Example: x³-1 gives
        // p=0, q=-1, D1=1 and the root 1.
        final double p = c - b * b / 3;
        final double q = b * (2 * b * b - 9 * c) / 27 + d;
        final double p3 = p * p * p;
        final double D1 = q * q + 4 * p3 / 27;
        final double off = -b / 3;

        if (D1 >= 0) { // simple situation
            final double z = sqrt(D1);
            // Cardano's formula, returning a single value on this branch.
            return new double[]{off + cbrt((-q + z) * 0.5) + cbrt((-q - z) * 0.5)};
        }

        // Casus irreducibilis: use the trigonometric approach

        final double u = sqrt(-p / 3);
        // D1 < 0 forces p < 0, so both square roots are real. It also keeps the acos argument
        // strictly inside (-1,1).
        final double v = acos(-sqrt(-27 / p3) * q * 0.5) / 3;
        final double m = cos(v), n = sin(v) * sqrt(3);

        // The three values come from cos(v) and sin(v) scaled by u.
        final double[] t = {off + u * (m + m), off - u * (n + m), off + u * (n - m)};
        Arrays.sort(t);
        return t;
    }

    /**
     * Solves quartic equation in one variable: {@code a * X^4 + b * X^3 + c * X^2 + d * X + e = 0}.
     *
     * @param a coefficient of the root term in X^4
     * @param b coefficient of the root term in X^3
     * @param c coefficient of the root term in X^2
     * @param d coefficient of the root term in X
     * @param e coefficient
     * @return solutions of the polynomial
     */
    public static double[] solveQuartic(double a, double b, double c, double d, double e) {
        if (a == 0) {
            return solveCubic(b, c, d, e);
        }
        final double _a = 1 / a;
        return solveQuartic(b * _a, c * _a, d * _a, e * _a);
    }

    /**
     * Solves quartic equation in one variable: {@code X^4 + b * X^3 + c * X^2 + d * X + e = 0}.
     *
     * @param b root term in X^3
     * @param c root term in X^2
     * @param d root term in X
     * @param e constant term
     */
    public static double[] solveQuartic(double b, double c, double d, double e) {
        // roots stays null when the factorization below is not possible, and the method then
        // returns EMPTY_RESULT.
        double[] roots = null;
        final double b2 = b * b;
        // The substitution x = y - b/4 gives the depressed form y⁴ + p·y² + q·y + r; the shift is
        // undone at the end.
        final double p = -0.375 * b2 + c;
        final double q = (0.125 * b2 - 0.5 * c) * b + d;
        final double r = (-0.01171875 * b2 + 0.0625 * c) * b2 - 0.25 * b * d + e;

        // With no constant term, y factors out, leaving y³ + p·y + q plus the root y=0.
        if (r == 0) {
            // cubic equation without constant term
            roots = solveCubic(0, p, q);
            // add a zero solution
            roots = copyOf(roots, roots.length + 1);
            roots[roots.length - 1] = 0;
        } else {

            // Resolvent cubic; its smallest returned root z is used to split the quartic into two
            // quadratics.
            final double[] roots0 = solveCubic(-0.5 * p, -r, 0.5 * r * p - 0.125 * q * q);

            final double z = roots0[0];
            double u = z * z - r;
            double v = z + z - p;
            // If either u or v is negative, no roots are returned.
            if (u >= 0 && v >= 0) {
                u = sqrt(u);
                v = sqrt(v);
                // The sign of v follows q so that the product of the two quadratics matches the
                // linear term.
                final double[] roots1 = solveQuadratic(q < 0 ? -v : v, z - u);
                final double[] roots2 = solveQuadratic(q < 0 ? v : -v, z + u);
                roots = copyOf(roots1, roots1.length + roots2.length);
                System.arraycopy(roots2, 0, roots, roots1.length, roots2.length);
            }

        }

        if (roots != null) {
            // Undo the x = y - b/4 substitution.
            final double sub = b * 0.25;
            for (int i = 0; i < roots.length; i++) {
                roots[i] -= sub; // a = 1
            }
            Arrays.sort(roots);
            return roots;
        }

        return EMPTY_RESULT;
    }

    /**
     * Find roots of polynomial by iteration (Aberth's method).
     */
    public static Complex[] roots(Complex[] poly, int maxIter, double eps) {
        // Leading zero coefficients are dropped and the leading coefficient is made 1; poly needs
        // at least two coefficients.
        final Complex[] ca = monic(poly);

        int count = 0;
        Complex[] a0 = new Complex[ca.length - 1];
        Complex[] a1 = new Complex[ca.length - 1];
        // The starting guesses are distinct powers of this value: 1, w, w², …. result is reused
        // afterwards as the product accumulator.
        Complex result = new Complex(0.4, 0.9);
        a0[0] = new Complex(1, 0);
        a1[0] = new Complex();
        for (int i = 1; i < a0.length; i++) {
            a0[i] = a0[i - 1].times(result, new Complex());
            a1[i] = new Complex();
        }
        while (true) {
            // Each estimate moves by p(z_i)/Π(z_i - z_j), using only estimates from the previous
            // pass (a0), and is written to a1.
            for (int i = 0; i < a0.length; i++) {
                result.re = 1;
                result.im = 0;
                for (int j = 0; j < a0.length; j++) {
                    if (i != j) {
                        final double rr = (a0[i].re - a0[j].re) * result.re - (a0[i].im - a0[j].im) * result.im;
                        result.im = (a0[i].re - a0[j].re) * result.im + (a0[i].im - a0[j].im) * result.re;
                        result.re = rr;
                    }
                }
                a1[i] = Complex.sub(a0[i], Complex.divide(eval(ca, a0[i], a1[i]), result, a1[i]), a1[i]);
            }

            // Stops on the iteration cap or when no estimate moved more than eps. Returns the
            // current buffer, with one root per degree of ca.
            if (++count > maxIter || unchanged(a0, a1, eps)) {
                return a1;
            }

            // Swap the buffers so the newest estimates become a0 without allocating.
            final Complex[] a2 = a1;
            a1 = a0;
            a0 = a2;
        }
    }

    private static boolean unchanged(Complex[] a, Complex[] b, double epsilon) {

        for (int i = 0; i < a.length; i++) {
            // Real and imaginary parts are checked separately, not by distance.
            if (abs(a[i].re - b[i].re) > epsilon || abs(a[i].im - b[i].im) > epsilon)
                return false;
        }
        return true;
    }

    /**
     * Find roots of polynomial as complex numbers by iteration (Aberth's method).
     */
    public static Complex[] roots(double[] poly, int maxIter, double eps) {
        final Complex[] ca = new Complex[poly.length];
        for (int i = 0; i < poly.length; i++) {
            // Left as given: roots() drops leading zeros and normalizes through monic.
            ca[i] = new Complex(poly[i]);
        }
        return roots(ca, maxIter, eps);
    }

    /**
     * Find real roots of polynomial.
     *
     * @return the real roots, sorted
     */
    public static double[] realRoots(double[] poly, int maxIter, double eps) {
        final Complex[] croots = roots(poly, maxIter, eps);
        double[] roots = new double[croots.length];
        int nb = 0;
        for (Complex c : croots) {
            // A root counts as real when length() exceeds |re| by less than eps, so the result can
            // hold fewer values than the degree.
            if (c.length() - abs(c.re) < eps) {
                roots[nb] = c.re;
                nb++;
            }
        }
        roots = copyOf(roots, nb);
        Arrays.sort(roots);
        return roots;
    }

    /**
     * Compute the derivative of the polynomial.
     *
     * @param p the polynomial
     * @return the first derivative of the polynomial
     */
    public static double[] derivate(double[] p) {
        // Example: {2,0,3,1} gives {6,0,3}. An empty or constant input gives an empty array.
        final int n = Math.max(0, p.length - 1);
        final double[] pd = new double[n];
        for (int i = 0; i < p.length - 1; i++) {
            pd[i] = (n - i) * p[i];
        }
        return pd;
    }

    public static double eval(double[] poly, double x) {
        double y = 0;
        for (double c : poly) {
            // Horner's rule, where an empty array evaluates to 0.
            y = x * y + c;
        }
        return y;
    }

    /**
     * Calculates the value of the polynomial {@code ca} at x and stores it in {@code out}.
     *
     * @param ca the polynomial
     * @param x  is an argument to the polynomial
     * @return p(x)
     */
    public static Complex eval(Complex[] ca, Complex x, Complex out) {
        // Horner's rule in complex arithmetic. The value goes into out, which is also returned.
        double re = 0;
        double im = 0;

        for (int i = 0; i < ca.length; i++) {
            final double rr = re * x.re - im * x.im + ca[i].re;
            im = re * x.im + im * x.re + ca[i].im;
            re = rr;
        }
        out.re = re;
        out.im = im;
        return out;
    }

    /**
     * Return normalized polynomial.
     * <p>
     * The first element of the polynomial is a {@code 1}
     */
    public static double[] monic(double[] poly) {
        // The input array itself is returned when already monic, so callers must not modify it.
        if (poly[0] == 1) {
            return poly;
        }

        int di = 0;
        // Leading zeros are skipped, so the result can be shorter than poly.
        while (poly[di] == 0) {
            di++;
        }
        final double[] coeff2 = new double[poly.length - di];
        final double h = 1 / poly[di];
        coeff2[0] = 1; // the result is the coefficient array normalized relative to the first element.
        for (int i = 1; i < coeff2.length; i++) {
            coeff2[i] = poly[i + di] * h;
        }
        return coeff2;
    }

    /**
     * Return the degree of the n-th polynomial.
     *
     * @param p the polynomial
     * @return the degree of the polynomial
     */
    public static int degree(double[] p) {
        // Leading zeros are ignored. A zero polynomial reports degree 0, the same as a constant.
        for (int i = 0; i < p.length; i++) {
            if (p[i] != 0) {
                return p.length - i - 1;
            }
        }
        return 0;
    }

    /**
     * Returns polynomial with degree corrected.
     * <p>
     * A polynomial, to be valid, must have a coefficient not null at the first position (a p(x) = 0* x^5 + ... would have
     * to be q(x) = ... with degree 5 now 4)
     * <p>
     * If the polynomial is constant or 0 it is returned unchanged.
     *
     * @param p1 the polynomial
     * @return a polynomial same as p1 but with power reduced
     * @see #degree(double[])
     */
    public static double[] removeZero(double[] p1) {
        final int d = degree(p1);
        // The input array is returned when nothing is trimmed, and also for constants, which keep
        // their leading zeros.
        if (d == 0 || d == p1.length - 1) {
            return p1;
        }
        final double[] p2 = new double[d + 1];
        // Keeps the last d+1 entries. Example: {0,0,1,2} becomes {1,2}.
        System.arraycopy(p1, p1.length - d - 1, p2, 0, p2.length);
        return p2;
    }

    /**
     * @param p1 the first polynomial
     * @param p2 the second polynomial
     * @return the sum of the two polynomials
     *
     */
    public static double[] add(double[] p1, double[] p2) {
        final double[] p = new double[max(p1.length, p2.length)];

        final int d2 = p.length - p2.length;
        // Operands are right-aligned because index 0 holds the highest power. Example:
        // {1,2}+{3,4,5} gives {3,5,7}.
        System.arraycopy(p1, 0, p, p.length - p1.length, p1.length);
        for (int i = d2; i < p.length; i++) {
            p[i] += p2[i - d2];
        }

        return PolyTools.removeZero(p);
    }

    /**
     * @param p1 the first polynomial
     * @param p2 the second polynomial
     * @return the difference of the two polynomials
     *
     */
    public static double[] sub(double[] p1, double[] p2) {
        final double[] p = new double[max(p1.length, p2.length)];

        final int d2 = p.length - p2.length;
        System.arraycopy(p1, 0, p, p.length - p1.length, p1.length);
        for (int i = d2; i < p.length; i++) {
            p[i] -= p2[i - d2];
        }

        return PolyTools.removeZero(p);
    }

    /**
     * @param p1 the first polynomial
     * @param p2 the second polynomial
     * @return the multiplication of the two polynomials
     *
     */
    public static double[] times(double[] p1, double[] p2) {
        // Coefficient convolution. Leading zeros are not trimmed here.
        final double[] p = new double[p1.length + p2.length - 1];

        for (int i = 0; i < p1.length; i++) {
            for (int j = 0; j < p2.length; j++) {
                p[i + j] += p1[i] * p2[j];
            }
        }
        return p;
    }

    /**
     * @param p1 the first polynomial
     * @param v  a scalar
     * @return the multiplication of the polynomial by the scalar
     *
     */
    public static double[] times(double[] p1, double v) {
        final double[] p = new double[p1.length];

        for (int i = 0; i < p1.length; i++) {
            p[i] = p1[i] * v;
        }
        return p;
    }

    /**
     * @param p1 the first polynomial
     * @param p2 the second polynomial
     * @return the first  polynomial compose with the second polynomial
     *
     */
    public static double[] compose(double[] p1, double[] p2) {

        double[] p = new double[0];

        // Horner's rule with a polynomial argument: p = p·p2 + v. Example: {1,0,0} composed with
        // {1,1} gives {1,2,1}.
        for (double v : p1) {
            p = times(p2, p);
            p[p.length - 1] += v;
        }

        return PolyTools.removeZero(p);
    }

    /**
     * @param p the first polynomial
     * @param d the second polynomial
     * @return the euclidean division of the two polynomials
     *
     */
    public static double[][] div(double[] p, double[] d) {

        d = PolyTools.removeZero(d);
        double[] r = PolyTools.removeZero(p);
        // removeZero can return p itself, so it is cloned to keep the caller's array unchanged.
        if (r == p) {
            r = r.clone();
        }
        // The quotient is empty when d has the higher degree; r is then the whole dividend.
        final double[] q = new double[max(0, r.length - d.length + 1)];

        for (int i = 0; i < q.length; i++) {
            q[i] = r[i] / d[0];
            for (int j = 0; j < d.length; j++) {
                r[i + j] -= d[j] * q[i];
            }
        }

        // Returns {quotient, remainder}. A zero remainder keeps its full length as all zeros,
        // since removeZero leaves degree 0 unchanged.
        return new double[][]{q, PolyTools.removeZero(r)};
    }

    /**
     * @param p1 the first polynomial
     * @param p2 the second polynomial
     * @return true if the two polynomials are equal
     *
     */
    public static boolean eq(double[] p1, double[] p2) {

        // Comparing by degree ignores leading zeros, so {0,1,2} equals {1,2}.
        int d = degree(p1);
        if (d != degree(p2)) {
            return false;
        }

        for (; d >= 0; d--) {
            if (p1[p1.length - 1 - d] != p2[p2.length - 1 - d]) {
                return false;
            }
        }
        return true;
    }

    public static Complex[] monic(Complex[] coeff) {
        if (coeff[0].re == 1 && coeff[0].im == 0) {
            return coeff;
        }

        int di = 0;
        while (coeff[di].re == 0 && coeff[di].im == 0) {
            di++;
        }
        final Complex[] coeff2 = new Complex[coeff.length - di];
        final Complex c = coeff[di];
        // Division by c is done as multiplication by its conjugate over |c|².
        final double h = 1 / (c.re * c.re + c.im * c.im);
        coeff2[0] = new Complex(1, 0); // the result is the coefficient array normalized relative to the first element.
        for (int i = 1; i < coeff2.length; i++) {
            coeff2[i] = new Complex((coeff[i + di].re * c.re + coeff[i + di].im * c.im) * h, //
                    (coeff[i + di].im * c.re - coeff[i + di].re * c.im) * h);
        }
        return coeff2;
    }

    public static String toString(Complex... coeff) {
        final StringBuilder s = new StringBuilder();
        for (int j = 0; j < coeff.length; j++) {
            if (coeff[j].re == 0 && coeff[j].im == 0) {
                continue;
            }

            // Zero coefficients are skipped entirely.
            if (j == 0 || (coeff[j].re == 0 || coeff[j].im == 0) && coeff[j].re <= 0 && coeff[j].im <= 0) {
                s.append(" ");
            } else {
                s.append(" + ");
            }

            final int ex = coeff.length - j - 1;
            if (coeff[j].re != 0) {
                if (coeff[j].im != 0) {
                    s.append("(");
                }
                s.append((int) coeff[j].re == coeff[j].re //
                        ? Integer.toString((int) coeff[j].re) //
                        : Double.toString(coeff[j].re));
                if (coeff[j].im > 0) {
                    s.append("+");
                }
            }
            if (coeff[j].im != 0) {
                s.append((int) coeff[j].im == coeff[j].im //
                        ? Integer.toString((int) coeff[j].im) //
                        : Double.toString(coeff[j].im));
                s.append("i");
                if (coeff[j].re != 0) {
                    s.append(")");
                }
            }
            if (ex > 0) {
                s.append("x");
                if (ex > 1) {
                    s.append(exp(ex));
                }
            }
        }
        return s.toString();
    }

    public static String toString(double... coeff) {
        final StringBuilder s = new StringBuilder();
        for (int j = 0; j < coeff.length; j++) {
            if (coeff[j] == 0)
                continue;
            double v = coeff[j];
            if (j != 0) {
                if (v < 0) {
                    s.append(" - ");
                    v = -v;
                } else {
                    s.append(" + ");
                }
            }
            final int ex = coeff.length - j - 1;

            // For non-constant terms a coefficient of 1 or -1 is not printed, only its sign.
            // Example: {2,0,3,1} gives "2x³ + 3x + 1", {-1,0,0} gives "-x²".
            if (ex <= 0 || Math.abs(v) != 1) {
                s.append((int) v == v //
                        ? Integer.toString((int) v) //
                        : Double.toString(v));
            } else if (v < 0) {
                s.append("-");
            }
            if (ex > 0) {
                s.append("x");
                if (ex > 1) {
                    s.append(exp(ex));
                }
            }
        }
        return s.toString();
    }

    final static String[] tabExp = {"\u2070", "\u00B9", "\u00B2", "\u00B3", "\u2074", "\u2075", "\u2076", "\u2077",
            "\u2078", "\u2079", "\u207B"};

    static String exp(int n) {
        String s = "";
        // superscript digits, index 10 is the superscript minus sign

        if (n < 0) {
            s += tabExp[10];
            n = abs(n);
        }

        // Builds digits from the lowest upward, so 12 gives "¹²". The do-while makes 0 give "⁰".
        do {
            s = tabExp[n % 10] + s;
            n /= 10;
        }
        while (n != 0);

        return s;
    }

}
