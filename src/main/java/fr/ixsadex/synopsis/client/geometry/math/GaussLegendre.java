/*
 * Numerically integrates a real function over an interval with Gauss-Legendre quadrature, doubling
 * the number of points until successive results agree. Node and weight tables on [0,1] are built
 * by computeGaussWeights and cached per point count by getGaussWeights; integrate then maps them
 * onto [start, end].
 */
package fr.ixsadex.synopsis.client.geometry.math;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.log;
import static java.lang.Math.sqrt;

import java.util.HashMap;
import java.util.Map;

public class GaussLegendre
{
    public interface Function 
    {
        public double eval(double t);
    }
    
    /**
     * Keyed by point count; each entry is {abscissas, weights}, and callers get the stored arrays
     * themselves, so they must only read them.
     */
    private static final Map<Integer, double[][]> gaussWeights = new HashMap<>();
    
    private static double[][] getGaussWeights(int n)
    {
        double[][] gw = gaussWeights.get(n);
        if (gw == null) 
        {
            double[] x = new double[n];
            double[] w = new double[n];
            computeGaussWeights(x, w, n);
            gw = new double[][]{x,w};
            gaussWeights.put(n, gw);
        }
        return gw;
    }
    
    /**
     * Fills the arrays x[] and w[] of length n with the abscissas and
     * weights of the Gauss-Legendre n-point quadrature formula on [0,1].
     */
    private static void computeGaussWeights(double[] x, double[] w, int n)
    {
        int i, j, m;
        double z1, z, pp, p3, p2, p1;
        double d;
        // The roots are symmetric about the centre, so only the first half are found by Newton's
        // method and then mirrored; for odd n the last i writes the middle slot twice.
        m = (n + 1) / 2;
        for (i = 1; i <= m; i++)
        { 
            // for each root to be calculated
            z = cos(PI * (i - 0.25) / (n + 0.5));
            do 
            {
                p1 = 1.0;
                p2 = 0.0;
                // The three-term recurrence leaves P_n(z) in p1 and P_{n-1}(z) in p2, from which
                // pp becomes P_n'(z) for the Newton step.
                for (j = 1; j <= n; j++) 
                {
                    p3 = p2;
                    p2 = p1;
                    p1 = ((2 * j - 1) * z * p2 - (j - 1) * p3) / j;
                }
                pp = n * (z * p1 - p2) / (z * z - 1.0);
                z1 = z;
                z = z1 - p1 / pp;
            } 
            while (abs(z - z1) > EPS);
            // Maps z from [-1,1] onto [0,1]; the usual weight 2/((1-z²)pp²) is halved for the
            // unit-length interval. For n=1: z=0, p1=0, pp=1, so x[0]=0.5 and w[0]=1.
            x[i - 1] = 0.5 - 0.5 * z;
            x[n - i] = 0.5 + 0.5 * z;
            d = 1.0 / ((1.0 - z * z) * pp * pp);
            w[i - 1] = d;
            w[n - i] = d;
        }
    }
    
    public static Double integrate(Function function, double start, double end, double tolerance)
    {
        int maxPoints = 10000;
        
        final double dx = end - start;
        // The seed 1e10 marks that there is no previous value; the first pass is accepted only if
        // its result lies within tolerance times 1e10 of it.
        double value = +1e10;
        int n=8;
        
        do
        {
            double[][] gw = getGaussWeights(n);
            double[] x = gw[0];
            double[] w = gw[1];
            
            final double oldValue = value;

            //------------------------------------------------------------------
            // Calculate integral using Gauss-Legendre method.
            //------------------------------------------------------------------

            value = 0.0;
            for (int i = 0; i < n; i++) {
                value += w[i] * function.eval(start + x[i] * dx);
            }
            // dx scales the [0,1] weights to the interval; if end < start, dx is negative and the
            // sign of the result flips.
            value = dx * value;
            
            // Relative test between successive point counts; n runs 8, 16, ..., 8192, so after 11
            // passes without agreement null is returned.
            if (abs(value-oldValue) <= tolerance * abs(oldValue))
                return value;
            
            n*=2;
        }
        while (n < maxPoints);
        
        return null;
    }
    
    static final double EPS=1e-10;
    
    public static void main(String[] args)
    {
        double value = integrate(new Function()
        {
                    @Override
                    public double eval(double t)
                    {
                        return t * log(t);
                    }
        }, 2, 4, 1e-4);
        System.out.println("value = " + value);
        
        value = integrate(new Function()
        {
                    @Override
                    public double eval(double t)
                    {
                        // The nodes lie strictly inside the interval, so the singular endpoint t=2
                        // is never evaluated.
                        return 1/sqrt(t-2);
                    }
        }, 2, 3, 1e-4);
        
        System.out.println("value = " + value);
    }
}
