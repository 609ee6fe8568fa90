/*
 * Represents a*x^2 + b*x + c as a MathFunction. The extremum is the root of the derivative 2a*x +
 * b, split rewrites an interval as a quadratic over [0,1], and splitDist returns dk²·|a|.
 */
package fr.ixsadex.synopsis.client.geometry.math.polynomial;

import fr.ixsadex.synopsis.client.geometry.math.MathFunction;

/**
 * A quadratic polynomial with 3 coefficients: {@link #a}, {@link #b}, {@link #c}, that returns the value
 * {@code a*x^2 + b*x + c}.
 *
 */
public final class Quadratic extends MathFunction {
    public final double a, b, c;

    public Quadratic(double a, double b, double c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public double eval(double x) {
        return (a * x + b) * x + c;
    }

    @Override
    public double evalDerivate(double x) {
        return 2 * a * x + b;
    }

    @Override
    protected double[] calculateExtremums() {
        // Example: a=1, b=-4 gives an extremum at 2. When a is 0 the derivative has no root, so
        // the result is empty.
        return PolyTools.solveLinear(2 * a, b);
    }

    @Override
    public Quadratic split(double k0, double k1) {
        final double dk = k1 - k0;
        // Taylor expansion at k0 scaled by dk, so x=0 gives eval(k0) and x=1 gives eval(k1).
        return new Quadratic(a * dk * dk, evalDerivate(k0) * dk, eval(k0));
    }

    @Override
    public String toString() {
        return PolyTools.toString(new double[]{a, b, c});
    }

    @Override
    public double splitDist(double k0, double k1) {
        final double dk = k1 - k0;
        // Depends only on interval length because the second derivative is constant; a=2 over
        // [0,0.5] gives 0.5.
        return (dk * dk) * Math.abs(a);
    }
}
