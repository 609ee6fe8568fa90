/*
 * Represents the line a*x + b as a MathFunction. The derivative is the constant slope, so there is
 * never an extremum, and split rewrites the interval [k0,k1] as a line over [0,1].
 */
package fr.ixsadex.synopsis.client.geometry.math.polynomial;

import fr.ixsadex.synopsis.client.geometry.math.MathFunction;

/**
 * A linear polynomial with 2 coefficients: {@link #a}, {@link #b}, that returns the value {@code a*x + b}.
 *
 */
public final class Linear extends MathFunction {
    public final double a, b;

    public Linear(double a, double b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final double eval(double x) {
        return a * x + b;
    }

    @Override
    public double evalDerivate(double x) {
        return a;
    }

    @Override
    protected double[] calculateExtremums() {
        // Returns the shared empty array instead of allocating a new one for each call.
        return PolyTools.EMPTY_RESULT;
    }

    @Override
    public final Linear split(double k0, double k1) {
        // Example: a=2, b=1, k0=1, k1=3 gives 4x + 3, which is 3 at x=0 and 7 at x=1, matching
        // eval(1) and eval(3).
        return new Linear(a * (k1 - k0), eval(k0));
    }

    @Override
    public String toString() {
        return PolyTools.toString(new double[]{a, b});
    }

    @Override
    public double splitDist(double k0, double k1) {
        return 0;
    }

}
