package fr.ixsadex.synopsis.client.geometry.geometry2d.parametric;

import fr.ixsadex.synopsis.client.geometry.geometry2d.Geometry;
import fr.ixsadex.synopsis.client.geometry.math.polynomial.Cubic;
import fr.ixsadex.synopsis.client.geometry.math.polynomial.PolyTools;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * Cubic Bezier kept two ways: as control points x, y and as the power-basis cubics xfct, yfct in
 * k. Both must describe the same curve.
 */
public class BezierCubic extends ParametricCurve2D {

    /**
     * A cubic spline has 4 control points of coordinates (x[.], y[.]).
     * The fisrt one corresponds to the current position.
     * <p>
     * The coordinates of the curve verify: <br/><br/>
     * {@code (Fx=a.x.k3+b.x.k2+c.x.k+x0
     * <br/> Fy=a.y.k3+b.y.k2+c.y.k+y0) 0&lt;=k$lt;1 }
     * <p>
     */

    public final double[] x;
    public final double[] y;

    /**
     * @param xcoeffs {x0, x1, x2, x3}
     * @param ycoeffs {y0, y1, y2, y3}
     */
    public BezierCubic(double[] xcoeffs, double[] ycoeffs) {
        // The arrays are kept as given, not copied, and need at least 4 entries. Changing them
        // later moves what addToPath2D draws but not xfct/yfct.
        x = xcoeffs;
        y = ycoeffs;
        xfct = toCubic(x[0], x[1], x[2], x[3]);
        yfct = toCubic(y[0], y[1], y[2], y[3]);
    }

    public BezierCubic(Point2D p0, Point2D p1, Point2D p2, Point2D p3) {
        this(new double[]{p0.getX(), p1.getX(), p2.getX(), p3.getX()},
                new double[]{p0.getY(), p1.getY(), p2.getY(), p3.getY()});
    }

    /**
     * The control points are derived from the coefficients, and the given Cubic instances are kept
     * as xfct, yfct.
     */
    public BezierCubic(Cubic qx, Cubic qy) {
        x = cubicToBezier(qx, new double[4]);
        y = cubicToBezier(qy, new double[4]);
        xfct = qx;
        yfct = qy;
    }

    /**
     * Control points to power basis. Example: 0,1,2,3 gives a=0, b=0, c=3, d=0, i.e. x=3k.
     */
    public static Cubic toCubic(double x0, double x1, double x2, double x3) {
        return new Cubic(-x0 + 3 * (x1 - x2) + x3, 3 * (x0 - 2 * x1 + x2),
                3 * (x1 - x0), x0);
    }

    public static double[] cubicToBezier(Cubic cubic, double[] bezier) {
        return fromCubic(cubic.a, cubic.b, cubic.c, cubic.d, bezier);
    }

    public static double[] fromCubic(double a, double b, double c, double d) {
        return fromCubic(a, b, c, d, new double[4]);
    }

    /**
     * Raises a quadratic to a cubic: each inner point is two thirds of the way towards the middle
     * control point. Example: 0,3,6 gives {0,2,4,6}.
     */
    public static double[] fromBezierQuadratic(double x0, double x1, double x2) {
        return new double[]{x0, x0 + 2 * (x1 - x0) / 3, x2 + 2 * (x1 - x2) / 3, x2};
    }

    /**
     * The inner points at one and two thirds keep the parameter speed uniform. Example: 0,3 gives
     * {0,1,2,3}.
     */
    public static double[] fromLine(double x0, double x1) {
        return new double[]{x0, x0 + (x1 - x0) / 3, x1 + (x0 - x1) / 3, x1};
    }

    /**
     * Bezier control points from the cubic coefficients a.k3+b.k2+c.k+d, stored in result.
     */
    public static double[] fromCubic(double a, double b, double c, double d, double[] result) {
        // Inverse of toCubic. Example: a=0, b=0, c=3, d=0 gives {0,1,2,3}.
        result[0] = d;
        result[1] = c / 3 + d;
        result[2] = d + (b + 2 * c) / 3;
        result[3] = a + b + c + d;
        return result;
    }

    /**
     * Same as above with the coefficients ordered {a,b,c,d}, highest degree first.
     */
    public static double[] fromCubic(double[] a, double[] result) {
        result[0] = a[3];
        result[1] = a[2] / 3 + a[3];
        result[2] = a[3] + (a[1] + 2 * a[2]) / 3;
        result[3] = a[0] + a[1] + a[2] + a[3];
        return result;
    }

    /**
     * A,B,C, u,v ordonnees generalisees: A*x+B*y+C=0<br/>
     * <p>
     * <pre>
     * x=a.u3+b.u2+c.u+x0
     * y=d.v3+e.v2+f.v+y0
     * x(k)=y(l), avec u,v dans [0,1]
     * avec (y1-y0)*x+(x0-x1)*y+x0*(y0-y1)+y0*(x1-x0)=0
     * (y1-y0)*(a.u3+b.u2+c.u+x0)+(x0-x1)*(d.v3+e.v2+f.v+y0)+x0*(y0-y1)+y0*(x1-x0)=0
     * =(y1-y0)*(a.u3+b.u2+c.u+x0)+(x0-x1)*(d.v3+e.v2+f.v+y0)+C2=0
     * =(y1-y0)*a.u3+(y1-y0)*b.u2+(y1-y0)*c.u+(x0-x1)*d.v3+(x0-x1)*e.v2+(x0-x1)*f.v+C=0
     * =A*a.u3+A*b.u2+A*c.u+B*d.v3+B*e.v2+B*f.v+C=0
     * </pre>
     * <p>
     * produces the corresponding polynomial function whose argument can be:
     * u or v for a polynomial of degree 3, or u and v for a polynomial degree 2.
     * <pre>
     * (A.a,B.d) for 1,2,3 roots of u
     * (A.b,B.e) for 1,2,3 roots of u
     * (A.c,B.f) for 1,2,3 roots of u
     * (C,C) for 1,2,3 roots of u
     * </pre>
     * The roots v depend of corresponding root u by : <br/>
     * v3+(e/d)*v2+(f/d)*v + (A.a.u3+A.b.u2+A.c.u+C)/d=0
     */
    @Override
    public double[] intersectSegmentOn(double x0, double y0, double x1, double y1) {
        // A*x+B*y+C=0 is the line through (x0,y0) and (x1,y1); both points give 0. Substituting
        // the curve gives one cubic in k, whose roots are returned as solveCubic gives them.
        double A = y1 - y0;
        double B = x0 - x1;
        double C = x0 * (y0 - y1) + y0 * (x1 - x0);
        // The casts hold because every constructor sets Cubic functions.
        Cubic cx = ((Cubic) xfct);
        Cubic cy = ((Cubic) yfct);
        return PolyTools.solveCubic(A * cx.a + B * cy.a, A * cx.b + B * cy.b, A * cx.c + B * cy.c, A * cx.d + B * cy.d + C);
    }

    @Override
    public void addToPath2D(Path2D path, Point2D outLastPt) {
        // curveTo starts from the path's current point, so the path must already end at (x[0],
        // y[0]). outLastPt receives the end point so that the next segment can be chained.
        path.curveTo(x[1], y[1], x[2], y[2], x[3], y[3]);
        if (outLastPt != null) outLastPt.setLocation(x[3], y[3]);
    }

    /**
     * The closest point is given by the minimum of the squared distance function:<br/>
     * {@code F(k)=(fx(k)-px)2+(fy(k)-py)2 }<br/>
     * Its derivative dF/dk is a polynomial of degree 5 which has in general 5 roots,
     * but all the roots are not true closest point. <br/>
     * It remains to select the points that realize minimum by test, together with the end points.
     */

    @Override
    public double closest(double x, double y) {
        Cubic cx = ((Cubic) xfct);
        Cubic cy = ((Cubic) yfct);
        // Half of dF/dk, highest degree first. For example, the k^4 term comes from a*2b + b*3a =
        // 5ab per axis.
        double[] roots = PolyTools.realRoots(
                new double[]{
                        3 * (cy.a * cy.a + cx.a * cx.a),
                        5 * (cy.a * cy.b + cx.a * cx.b),
                        2.0 * (2.0 * (cy.a * cy.c + cx.a * cx.c) + cy.b * cy.b + cx.b * cx.b),
                        3.0 * (cy.a * (cy.d - y) + cx.a * (cx.d - x) + cy.b * cy.c + cx.b * cx.c),
                        2.0 * (cy.b * (cy.d - y) + cx.b * (cx.d - x)) + cy.c * cy.c + cx.c * cx.c,
                        cy.c * (cy.d - y) + cx.c * (cx.d - x)}, 100, 1e-6);
        // The ends are tested first because the minimum may lie on a boundary. On a tie, k=0 is
        // kept.
        double bd = Geometry.distanceSqr(xfct.eval(0), yfct.eval(0), x, y);
        double d = Geometry.distanceSqr(xfct.eval(1), yfct.eval(1), x, y);
        double bk = d < bd ? 1.0 : 0.0;
        if (d < bd) bd = d;
        for (double k : roots) {
            // k=1 is already covered by the end test.
            if (k >= 0.0 && k < 1.0) {
                d = Geometry.distanceSqr(xfct.eval(k), yfct.eval(k), x, y);
                if (d < bd) {
                    bd = d;
                    bk = k;
                }
            }
        }
        // The result is the parameter k, not the distance.
        return bk;
    }

    /**
     * Largest value from the two inner control points against the chord P0-P3. It is 0 when both
     * lie on the chord.
     */
    public double getFlatnessSq() {
        return Math.max(
                Geometry.distanceToLineSegment2(x[0], y[0], x[3], y[3], x[1], y[1]),
                Geometry.distanceToLineSegment2(x[0], y[0], x[3], y[3], x[2], y[2]));
    }

    /**
     * Prints each flat-iteration parameter and compares the polyline length with length().
     */
    public Path2D testSubdivide3(double eps) {
        Path2D path = new Path2D.Double();
        path.moveTo(getXAt(0), getYAt(0));
        Point2D pt0 = getPointAt(0);
        double d = 0;
        int n = 0;
        for (double k : getFlatIterator(eps)) {
            System.out.print(k);
            path.lineTo(getXAt(k), getYAt(k));
            Point2D pt1 = getPointAt(k);
            d += pt1.distance(pt0);
            pt0 = pt1;
            n++;
        }
        System.out.println("distance in " + n + " elt = " + d + " / true distance = " + length());
        return path;
    }
}
