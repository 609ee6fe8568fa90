package fr.ixsadex.synopsis.client.geometry.math;

/**
 * Root finders that return null when the root is not bracketed or when JMAX iterations pass
 * without convergence.
 */
public class FuncSolver {

    public interface Function {
        public double eval(double x);
    }

    public interface FunctionWithDerivate extends Function {
        public double evalD(double x);
    }

    public static final int JMAX=100;

    /**
     * Bisection. f(x1) and f(x2) must have strictly opposite signs, so a root lying exactly on an
     * endpoint gives null.
     */
    public static Double rootDycho(Function func, double x1, double x2, double xacc) 
    {
        double rtb,dx,xmid,fmid, f=func.eval(x1);

        fmid = func.eval(x2);
        if (f*fmid >= 0.0) return null; //Root must be bracketed for dycho
        // Orient the search so that f(rtb) < 0 and rtb+dx points toward the positive side; a
        // midpoint with fmid <= 0 then becomes the new rtb.
        if (f < 0.0) {
            dx=x2-x1;
            rtb=x1;
        } else {
            dx=x1-x2;
            rtb=x2;
        }
        for (int j=0; j<JMAX; j++) 
        {
            // dx halves on every pass. For a width of 1 and xacc 1e-6, 20 passes are needed, well
            // within JMAX.
            fmid=func.eval(xmid=rtb+(dx *= 0.5));
            if (fmid <= 0.0) rtb=xmid;
            if (Math.abs(dx) < xacc || fmid == 0.0) return rtb;
        }
        return null; // Maximum number of iterations is exceeded
    }

    /**
     * Secant method without bracketing. It stops when the residual |f(x2)| drops below eps, not
     * when x stops moving. If f0 equals f1, the step divides by zero.
     */
    static Double rootSecant(Function f, double x0, double x1, double eps) 
    {
        double f0 = f.eval(x0);
        double f1 = f.eval(x1);

        // Keep x1 as the point with the smaller |f|, so the first step starts from the better
        // estimate.
        if (Math.abs(f0) < Math.abs(f1)) {
            double t = x0;
            x0 = x1;
            x1 = t;
            double ft = f0;
            f0 = f1;
            f1 = ft;
        }
        for (int i = 0; i < JMAX; i++) 
        {
            double x2 = x1 - f1 * (x0 - x1) / (f0 - f1);
            double f2 = f.eval(x2);
            if (Math.abs(f2) < eps) {
                return x2;
            }
            x0 = x1;
            x1 = x2;
            f0 = f1;
            f1 = f2;
        }
        return null;
    }

    /**
     * Newton iteration with bisection fallback. The bracket keeps f(xl) < 0 < f(xh), and an
     * endpoint is returned directly when f is exactly zero there.
     */
    private static Double rootNewton(FunctionWithDerivate fct, double x1, double x2, double tol)
    {
        double xh,xl;
        double p,y0,dp_old;

        double fl=fct.eval(x1);
        if (fl == 0.0) return x1;
        double fh=fct.eval(x2);
        if (fh == 0.0) return x2;
        if ((fl > 0.0 && fh > 0.0) || (fl < 0.0 && fh < 0.0))
            return null; //"Root must be bracketed in RTSAFE."
        double dp = dp_old = Math.abs(x2-x1);
        if (fl < 0.0) {
            xl=x1;
            xh=x2;
        } 
        else 
        {
            xh=x1;
            xl=x2;
        }
        p=0.5*(x1+x2);
        y0 = fct.eval(p);
        for (int k=0; k<JMAX; k++) 
        {
            double df=fct.evalD(p);
            // Bisect when the Newton step leaves the bracket or does not shrink fast enough
            if ((((p-xh)*df-y0)*((p-xl)*df-y0) >= 0.0)
                    || (Math.abs(2.0*y0) > Math.abs(dp_old*df))) 
            {
                dp_old=dp;
                dp=0.5*(xh-xl);
                p=xl+dp;
                // The midpoint equals xl once the bracket is below double resolution, so no
                // further progress is possible.
                if (xl == p) return p;
            } else {
                dp_old=dp;
                dp=y0/df;
                double pOld=p;
                p-=dp;
                if (pOld == p) return p;
            }
            // tol is compared with the last step size, not with f.
            if (Math.abs(dp) < tol) return p;
            y0 = fct.eval(p);
            // Move the bracket end on the same sign side, so f(xl) < 0 <= f(xh) still holds.
            if (y0 < 0.0) xl=p;
            else xh=p;
        }
        return null;//"Maximum number of iterations exceeded in rtsafe"
    }


    /**
     * One unit in the last place of 0.1 (about 1.4e-17). It is scaled by |b| in tol_act.
     */
    public static final double EPS = Math.ulp(0.1);

    /**
     * Brent's method. b is the best estimate, a the previous b, and c keeps the side of the root
     * opposite b.
     */
    private static Double rootBrent(Function eval, double x1, double x2, double tol)
    {
        double a = x1, b = x2, c = x1;
        double fa = eval.eval(a);
        double fb = eval.eval(b);
        double fc = fa;

        if ((fa > 0.0 && fb > 0.0) || (fa < 0.0 & fb < 0.0))
            return null; //the root must be bracketed

        for (int iter = 0; iter < JMAX; iter++) 
        {
            double new_step;     // Step at this iteration
            double prev_step = b - a; // Distance from the last but one

            // to the last approximation
            // Move a, b and c to allow for the possibility that c is
            // the farthest from b and a is the current estimate of
            // the root
            if (Math.abs(fc) < Math.abs (fb)) {
                a = b;
                b = c;
                c = a;           // Swap data for b to be the
                fa = fb;
                fb = fc;             // best approximation
                fc = fa;
            }

            // Convergence check. The accuracy of the convergence check
            // is increased by using the value EPS*fabs(b) instead of
            // tol, thus accounting for the accuracy of the
            // floating-point representation of the solution.

            double tol_act = 2.0 * EPS * Math.abs(b) + tol * 0.5; // Actual tolerance
            new_step = 0.5 * (c - b); // Step in the bisection

            if (Math.abs(new_step) <= tol_act || fb == 0.0)
                return b;   // Acceptable approximation

            if (Math.abs(prev_step) >= tol_act && Math.abs(fa) > Math.abs(fb)) 
            {
                // If the three function values are distinct, then an
                // inverse quadratic interpolation is attempted. If not,
                // linear interpolation can be used. 

                double s = fb / fa;
                double p, q;
                if (a == c) {      // Linear interpolation if only two
                    p = (c - b) * s; // distinct points are available
                    q = 1.0 - s;
                } else {           // Otherwise quadratic interpolation
                    double t = fa / fc;
                    double r = fb / fc;
                    p = s * ((c - b) * t * (t - r) - (b - a) * (r - 1.0));
                    q = (t - 1.0) * (r - 1.0) * (s - 1.0);
                }

                // Make p non-negative, moving its sign into q

                if (p > 0.0) q = -q;
                else p = -p;

                // The interpolation step is rejected if it is too big, or if
                // it lies outside the bounds. Otherwise it is accepted.

                double min1 = 0.75 * (c - b) * q - Math.abs(tol_act * q * 0.5);
                double min2 = Math.abs(prev_step * q * 0.5);

                if (p < min1 && p < min2) new_step = p / q;
            }

            // If the step is still too small, then it is adjusted
            // so that to get at least one step which exceeds tolerance
            if (Math.abs(new_step) < tol_act) {
                // Force a step of at least tol_act so that b always moves. A zero step becomes
                // -tol_act.
                new_step = (new_step > 0.0) ? tol_act : -tol_act;
            }

            a = b;        // Set a to be the last approximation before
            fa = fb;
            b += new_step; // this iteration; obtain new b

            fb = eval.eval(b);

            // If b and c lie on the same side of the root, then rename
            // c to a.

            if ((fb > 0.0 && fc > 0.0) || (fb < 0.0 && fc < 0.0)) {
                c = a;
                fc = fa;
            }

        }

        return null; // Exceeded maximum number of iterations
    }

}
