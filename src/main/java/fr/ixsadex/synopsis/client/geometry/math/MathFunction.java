/*
 * Abstract real function of one variable with its derivative, which caches the zeros of the
 * derivative and uses them to bound the function's values on an interval.
 */
package fr.ixsadex.synopsis.client.geometry.math;

import static java.lang.Math.max;
import static java.lang.Math.min;

public abstract class MathFunction
{

    public abstract double eval(double x);

    public abstract double evalDerivate(double x);

    /**
     * Null until getExtremums first runs; it then holds the result of calculateExtremums for
     * reuse.
     */
    double[] extremums = null;


    /**
     * Compute the values where the derivative 
     * of the function is equal to zero
     */
    protected abstract double[] calculateExtremums();

    public double[] getExtremums()
    {
        if (extremums == null)
            extremums = calculateExtremums();
        return extremums;
    }

    public double[] findMinAndMaxValueOnInterval(double x0, double x1)
    {
        double v0 = eval(x0);
        double v1 = eval(x1);

        double vmin = min(v0, v1);
        double vmax = max(v0, v1);

        // Extreme values on the interval occur either at an endpoint or at a zero of the
        // derivative inside it; x0 <= x1 is assumed, otherwise no extremum passes the test.
        for (double t: getExtremums())
        {
            if (t >= x0 && t < x1)
            {
                double v = eval(t);
                if (v < vmin)
                    vmin = v;
                if (v > vmax)
                    vmax = v;
            }
        }

        return new double[]{vmin, vmax};
    }

    public abstract MathFunction split(double start, double end);

    public abstract double splitDist(double start, double end);
}
