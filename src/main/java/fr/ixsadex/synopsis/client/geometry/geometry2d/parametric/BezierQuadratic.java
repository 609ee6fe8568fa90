package fr.ixsadex.synopsis.client.geometry.geometry2d.parametric;

import fr.ixsadex.synopsis.client.geometry.geometry2d.Geometry;
import fr.ixsadex.synopsis.client.geometry.math.polynomial.PolyTools;
import fr.ixsadex.synopsis.client.geometry.math.polynomial.Quadratic;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * The path to go from point  P0 (actual poistion) to P2 (end point),
 * controlled by the point P1.
 * <p>
 * The cooerdinates are:
 * x = (x0-2x1+x2).u2+2.(x1-x0).u+x0     ; p0.x=x0
 * y = (y0-2y1+y2).v2+2.(y1-y0).v+y0     ; p0.y=y0
 * with u,v in the interval [0,1]
 */
public class BezierQuadratic extends ParametricCurve2D {
    private final double[] x;
    private final double[] y;

    /**
     * The bezier quadratic (xi quadratic in k):
     * <pre>
     *  x = xcoeffs[0]*(1-k)^2 + xcoeffs[1]*2*k(1-k)+xcoeffs[2]*k^2
     *  y = ycoeffs[0]*(1-k)^2 + ycoeffs[1]*2*k(1-k)+ycoeffs[2]*k^2
     * </pre>
     *
     * @param xcoeffs {x0, x1, x2}
     * @param ycoeffs {y0, y1, y2}
     */
    public BezierQuadratic(double[] xcoeffs, double[] ycoeffs) {
        // The arrays are kept as given, not copied, and need at least 3 entries.
        x = xcoeffs;
        y = ycoeffs;
        xfct = toQuadratic(x[0], x[1], x[2]);
        yfct = toQuadratic(y[0], y[1], y[2]);
    }

    public BezierQuadratic(Point2D p0, Point2D p1, Point2D p2) {
        this(new double[]{p0.getX(), p1.getX(), p2.getX()}, new double[]{p0.getY(), p1.getY(), p2.getY()});
    }


    public BezierQuadratic(Quadratic qx, Quadratic qy) {
        x = fromQuadratic(qx.a, qx.b, qx.c);
        y = fromQuadratic(qy.a, qy.b, qy.c);
        xfct = qx;
        yfct = qy;
    }

    @Override
    public double[] intersectSegmentOn(double x0, double y0, double x1, double y1) {
        // The same implicit line as in the cubic case. Substitution gives a quadratic in k.
        double A = y1 - y0;
        double B = x0 - x1;
        double C = x0 * (y0 - y1) + y0 * (x1 - x0);
        Quadratic cx = ((Quadratic) xfct);
        Quadratic cy = ((Quadratic) yfct);

        return PolyTools.solveQuadratic(A * cx.a + B * cy.a, A * cx.b + B * cy.b, A * cx.c + B * cy.c + C);
    }


    /**
     * Inverse of toQuadratic. Example: a=0, b=6, c=0 gives {0,3,6}.
     */
    public static double[] fromQuadratic(double a, double b, double c) {
        return new double[]{c, 0.5 * b + c, a + b + c};
    }


    public static Quadratic toQuadratic(double x0, double x1, double x2) {
        // Example: 0,3,6 gives a=0, b=6, c=0, i.e. x=6k.
        return new Quadratic(x0 - 2 * x1 + x2, 2 * (x1 - x0), x0);

    }


    @Override
    public void addToPath2D(Path2D path, Point2D lastPt) {
        // quadTo draws from the path's current point, which must already be (x[0], y[0]).
        path.quadTo(x[1], y[1], x[2], y[2]);
        if (lastPt != null) lastPt.setLocation(x[2], y[2]);
    }


    @Override
    public List<double[]> selfIntersection() {
        return NO_INTERSECTIONS;
    }

    @Override
    public double closest(double x, double y) {
        Quadratic cx = ((Quadratic) xfct);
        Quadratic cy = ((Quadratic) yfct);
        // Half of the derivative of the squared distance. (a k^2+b k+c-p)(2a k+b) has degree 3, so
        // its roots are solved exactly.
        double[] roots = PolyTools.solveCubic(2 * (cx.a * cx.a + cy.a * cy.a), 3 * (cx.a * cx.b + cy.a * cy.b),
                2 * (cx.a * (cx.c - x) + cy.a * (cy.c - y)) + cx.b * cx.b + cy.b * cy.b,
                cx.b * (cx.c - x) + cy.b * (cy.c - y));
        // The ends are tested first because the minimum may lie on a boundary. Roots outside [0,1)
        // are ignored.
        double bd = Geometry.distanceSqr(xfct.eval(0), yfct.eval(0), x, y);
        double d = Geometry.distanceSqr(xfct.eval(1), yfct.eval(1), x, y);
        double bk = d < bd ? 1.0 : 0.0;
        if (d < bd) bd = d;
        for (double k : roots) {
            if (k >= 0.0 && k < 1.0) {
                d = Geometry.distanceSqr(xfct.eval(k), yfct.eval(k), x, y);
                if (d < bd) {
                    bd = d;
                    bk = k;
                }
            }
        }
        return bk;
    }

    @Override
    public double length() {
        // Null means not yet computed.
        if (estimatedlength == null) {
            estimatedlength = arcLengthByIntegral();
        }
        return estimatedlength;
    }

    /**
     * Closed form of the integral over [0,1] of sqrt(a k^2+b k+c), where a, b, c are the
     * coefficients of |B'(k)|^2. With a = 0 the speed is the constant sqrt(c). When 4ca = b^2, as on
     * a straight quad, the log term is dropped: its factor is 0 and its argument may be 0.
     */
    public double arcLengthByIntegral() {
        Quadratic cx = ((Quadratic) xfct);
        Quadratic cy = ((Quadratic) yfct);
        double a = 4 * (cx.a * cx.a + cy.a * cy.a);
        double b = 4 * (cx.a * cx.b + cy.a * cy.b);
        double c = (cx.b * cx.b + cy.b * cy.b);
        if (a == 0) return Math.sqrt(c);
        double abc = 2 * Math.sqrt(a + b + c);
        double a2 = Math.sqrt(a);
        double a32 = 2 * a * a2;
        double c2 = 2 * Math.sqrt(c);
        double ba = b / a2;
        double d = 4 * c * a - b * b;
        return (a32 * abc + a2 * b * (abc - c2) + (d == 0 ? 0 : d * Math.log((a2 + a2 + ba + abc) / (ba + c2)))) / (4 * a32);
    }

    public double getFlatnessSq() {
        // Value for the single control point against the chord P0-P2. It is 0 when P1 lies on the
        // chord.
        return Geometry.distanceToLineSegment2(x[0], y[0], x[2], y[2], x[1], y[1]);
    }
}
