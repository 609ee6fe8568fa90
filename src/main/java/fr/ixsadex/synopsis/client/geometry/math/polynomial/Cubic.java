package fr.ixsadex.synopsis.client.geometry.math.polynomial;

import fr.ixsadex.synopsis.client.geometry.geometry3d.Matrix;
import fr.ixsadex.synopsis.client.geometry.math.MathFunction;

/**
 * A cubic polynomial with 4 coefficients: {@link #a}, {@link #b}, {@link #c}, {@link #d}, that returns the value
 * {@code a*x^3 + b*x^2 + c*x + d}.
 *
 */
public final class Cubic extends MathFunction {

    /**
     * Coefficient of the cubic equation.
     */
    public final double a, b, c, d;

    /**
     * Cubic normal form.<br>
     * Other curve types can be expressed in this form using matrix transformations.<br>
     * To use for conversion {@code Cubic.toCubic(Cubic.Conversion.Bezier, ...)}
     */
    public static final double[][] //
            FROM_BEZIER = {//
            {-1, 3, -3, 1},//
            {3, -6, 3, 0},//
            {-3, 3, 0, 0},//
            {1, 0, 0, 0}};
    /**
     * BSpline matrix.
     */
    public static final double[][] FROM_BSPLINE = {//
            {-1 / 6., 1 / 2., -1 / 2., 1 / 6.}, //
            {1 / 2., -1, 1 / 2., 0}, //
            {-1 / 2., 0, 1 / 2., 0}, //
            {1 / 6., 2 / 3., 1 / 6., 0}};
    /**
     * Catmull-Rom matrix, in the same layout as the others: each row gives the weights of the four
     * input values in one cubic coefficient.
     */
    public static final double[][] //
            FROM_CATMULL_ROM = {//
            {-0.5, 1.5, -1.5, 0.5},//
            {1, -2.5, 2, -0.5},//
            {-0.5, 0, 0.5, 0},//
            {0, 1, 0, 0}};
    /**
     * Inputs are ordered start value, end value, start tangent, end tangent. The rows give
     * f(0)=G[0], f(1)=G[1], f'(0)=G[2] and f'(1)=G[3].
     */
    public static final double[][] //
            FROM_HERMITE = {//
            {2, -2, 1, 1},//
            {-3, 3, -2, -1},//
            {0, 0, 1, 0},//
            {1, 0, 0, 0}};

    /**
     * Each constant maps four curve values G to the cubic coefficients {a,b,c,d}, row by row: a =
     * Σ M[0][k]·G[k], and so on. Example: Bezier control points {0,1,2,3} give {0,0,3,0}, that is
     * 3x.
     */
    public enum Conversion {
        Bezier(FROM_BEZIER), BSpline(FROM_BSPLINE), CatmullRom(FROM_CATMULL_ROM), Hermite(FROM_HERMITE);

        final double[][] typeToCubic;
        final double[][] cubicToType;

        Conversion(double[][] mat) {
            typeToCubic = mat;
            // The inverse is computed once per constant when the enum is initialized, so each
            // fromCubic call costs a single 4×4 product.
            cubicToType = Matrix.getInverseMatrix(typeToCubic);
        }

        /***
         * Convert coefficients from Cubic to this type.
         *
         * @param coeff 4 coefficients of the curve of the cubic type
         * @return 4 coefficients of the curve of this type
         */
        public double[] fromCubic(double[] coeff) {
            return mult(cubicToType, coeff);
        }

        public double[] toCubic(double[] coeff) {
            return mult(typeToCubic, coeff);
        }

        /**
         * Reads only G[0..3], so a shorter array throws and extra entries are ignored. G is never
         * written, and a new array is returned on each call.
         */
        private double[] mult(double[][] M, double G[]) {
            double[] cubic = {0, 0, 0, 0};
            for (int k = 0; k < 4; k++) {
                for (int i = 0; i < 4; i++) {
                    cubic[i] += M[i][k] * G[k];
                }
            }
            return cubic;
        }

    }

    /**
     * Creates a new {@code Cubic} function.
     *
     * @param a coefficient of {@code x^3}
     * @param b coefficient of {@code x^2}
     * @param c coefficient of {@code x^1}
     * @param d coefficient of {@code x^0}
     */
    public Cubic(double a, double b, double c, double d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    /**
     * Creates a new {@code Cubic} function converting specified coefficients of "type" to cubic.
     *
     * @param conv  the type of the coefficients (Bezier/BSpline/Hermite/...)
     * @param coeff the coefficients in the specified space
     */
    public Cubic(Conversion conv, double[] coeff) {
        // coeff needs at least four values; see mult.
        double[] v = conv.toCubic(coeff);
        a = v[0];
        b = v[1];
        c = v[2];
        d = v[3];

    }

    /**
     * Convert coefficients from specified type to Cubic.
     *
     * @param conv  the type of the coefficients
     * @param coeff 4 coefficients of the curve of the specified type
     * @return 4 coefficients of the curve of the cubic type
     */
    public static double[] toCubic(Conversion conv, double[] coeff) {
        return conv.toCubic(coeff);
    }

    /***
     * Convert coefficients from Cubic to the specified type.
     *
     * @param conv       the type to convert to
     * @param cubicCoeff 4 coefficients of the curve of the cubic type
     * @return 4 coefficients of the curve of this type
     */
    public static double[] cubicTo(Conversion conv, double[] cubicCoeff) {
        return conv.fromCubic(cubicCoeff);
    }

    /***
     * Convert coefficients from a space type to another space type.
     *
     * @param coeff The 4 coefficients of the cubic in the first space type
     * @param from  The first space type
     * @param to    The returned space type
     * @return The 4 coefficients of the cubic in the returned space type
     */
    public static double[] convertCoeff(Conversion from, Conversion to, double[] coeff) {
        return to.fromCubic(from.toCubic(coeff));
    }

    /**
     * Horner's method.
     *
     * @param x is an argument to the polynomial
     * @return poly(x)
     */
    @Override
    public double eval(double x) {
        return ((a * x + b) * x + c) * x + d;
    }

    @Override
    public double evalDerivate(double x) {
        // Derivative 3ax²+2bx+c, written in Horner form.
        return (3 * a * x + 2 * b) * x + c;
    }

    @Override
    protected double[] calculateExtremums() {
        // Extremums are the real roots of the derivative. When a is 0 this reduces to the root of
        // 2bx+c, and there is none when b is also 0.
        return PolyTools.solveQuadratic(3 * a, 2 * b, c);
    }

    /**
     * Returns g(t)=f(k0+t·dk), so g on [0,1] traces f on [k0,k1]. Its coefficients are a·dk³,
     * f''(k0)/2·dk², f'(k0)·dk and f(k0).
     */
    @Override
    public Cubic split(double k0, double k1) {
        final double dk = k1 - k0;
        return new Cubic(a * dk * dk * dk, //
                (3 * a * k0 + b) * dk * dk, //
                ((3 * a * k0 + 2 * b) * k0 + c) * dk, //
                ((a * k0 + b) * k0 + c) * k0 + d);
    }

    /**
     * Same coefficients as split(k0, k1), but written into result (length at least 4) instead of a
     * new object. result itself is returned.
     */
    public double[] split(double k0, double k1, double[] result) {
        final double dk = k1 - k0;
        result[0] = a * dk * dk * dk;
        result[1] = (3 * a * k0 + b) * dk * dk;
        result[2] = ((3 * a * k0 + 2 * b) * k0 + c) * dk;
        result[3] = ((a * k0 + b) * k0 + c) * k0 + d;

        return result;
    }

    @Override
    public String toString() {
        return PolyTools.toString(new double[]{a, b, c, d});
    }

    @Override
    public double splitDist(double k0, double k1) {
        // Equals dk²·(|f''(k0)|+|f''(k1)|)/6, since f''(x)=6(ax+b/3). It is zero only when a and b
        // are both 0.
        final double dk = k1 - k0;
        return (dk * dk) * (Math.abs(a * k0 + b / 3.) + Math.abs(a * (dk + k0) + b / 3.));
    }
}
