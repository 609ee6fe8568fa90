package fr.ixsadex.synopsis.client.geometry.math.polynomial;

import fr.ixsadex.synopsis.client.geometry.math.MathFunction;

import java.util.Arrays;

/**
 * A polynomial with coefficients in {@link #coeff}, that returns the evaluation of
 * {@code coeff[0]*x^(n-1) + ... + coeff[i]x^(n-i-1) + .. +  coeff[n-1]*x^0}.
 *
 */
public class Polynomial extends MathFunction {

    /**
     * Coefficients.<br>
     * The polynomial is written as: <tt>coeff[0]*x^(n-1) + ... coeff[i]*x^(n-i-1) + ... coeff[n-1]*x^0</tt>
     */
    public final double[] coeff;

    /**
     * Derivative coefficients, computed once for evalDerivate and calculateExtremums.
     */
    final double[] coeffD;

    /**
     * Second derivative coefficients, computed once for splitDist, which flattening calls often.
     */
    final double[] coeffDD;

    /**
     * Creates a new instance of a Polynom, defined by an array of {@code double}s that give the coefficients of x^n to
     * x^0. The highest coefficient must be at index 0.
     *
     * @param r the coefficients
     */
    public Polynomial(double... r) {
        // Copied so that later changes to the caller's array do not affect this polynomial.
        coeff = Arrays.copyOf(r, r.length);
        coeffD = PolyTools.derivate(r);
        coeffDD = PolyTools.derivate(coeffD);
    }

    /**
     * Horner's method.
     *
     * @param x is an argument to the polynomial
     * @return p(x)
     */
    @Override
    public double eval(double x) {
        return PolyTools.eval(coeff, x);
    }

    @Override
    public double evalDerivate(double x) {
        return PolyTools.eval(coeffD, x);
    }

    /**
     * Taylor expansion around k0: the coefficient of tⁱ is f⁽ⁱ⁾(k0)·dkⁱ/i!, so the result on [0,1]
     * traces f on [k0,k1].
     */
    @Override
    public Polynomial split(double k0, double k1) {
        final double[] coeff2 = new double[coeff.length];
        double[] poly = Arrays.copyOf(coeff, coeff.length);
        final double dk = k1 - k0;
        double k = dk;
        coeff2[coeff.length - 1] = PolyTools.eval(poly, k0);

        for (int i = 1; i < coeff.length; i++) {

            poly = PolyTools.derivate(poly);
            coeff2[coeff.length - 1 - i] = k * PolyTools.eval(poly, k0);
            // k holds dk^(i+1)/(i+1)! for the next pass; with dk=2 it runs 2, 2, 4/3.
            k *= dk / (i + 1.0);
        }
        return new Polynomial(coeff2);
    }

    @Override
    protected double[] calculateExtremums() {
        // Extremums are the real roots of the derivative. A derivative with fewer than two
        // coefficients yields none.
        return PolyTools.solveReal(coeffD);
    }

    @Override
    public String toString() {
        return PolyTools.toString(coeff);
    }

    @Override
    public double splitDist(double k0, double k1) {
        // Same estimate as Cubic.splitDist: dk²·(|f''(k0)|+|f''(k1)|)/6.
        final double dk = k1 - k0;
        return (dk * dk) * (Math.abs(PolyTools.eval(coeffDD, k0)) + Math.abs(PolyTools.eval(coeffDD, k1))) / 6;
    }
}
