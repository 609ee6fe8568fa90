/*
 * Models a straight segment as a parametric curve, keeping its two end points in x and y and the
 * matching linear functions xfct and yfct of the parameter k, where k=0 gives the start and k=1
 * the end. Segment intersection, drawing, length and closest point all use these two
 * representations.
 */
package fr.ixsadex.synopsis.client.geometry.geometry2d.parametric;

import fr.ixsadex.synopsis.client.geometry.geometry2d.Geometry;
import fr.ixsadex.synopsis.client.geometry.math.polynomial.Linear;
import fr.ixsadex.synopsis.client.geometry.math.polynomial.PolyTools;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.List;

public class BezierLinear extends ParametricCurve2D {


    public final double[] x;
    public final double[] y;

    public BezierLinear(double[] xcoeffs, double[] ycoeffs) {
        x = xcoeffs;
        y = ycoeffs;
        // toLinear stores slope x1-x0 and offset x0, so eval(0)=x0 and eval(1)=x1; for x={2,5} it
        // gives Linear(3,2).
        xfct = toLinear(x[0], x[1]);
        yfct = toLinear(y[0], y[1]);
    }

    public BezierLinear(Point2D p0, Point2D p1) {
        this(new double[]{p0.getX(), p1.getX()},
                new double[]{p0.getY(), p1.getY()});
    }

    public BezierLinear(double x0, double y0, double x1, double y1) {
        this(new double[]{x0, x1},
                new double[]{y0, y1});
    }

    public BezierLinear(Linear qx, Linear qy) {
        // fromLinear inverts toLinear: {b, a+b} are the values at k=0 and k=1, so Linear(3,2)
        // gives {2,5}.
        x = fromLinear(qx.a, qx.b);
        y = fromLinear(qy.a, qy.b);
        xfct = qx;
        yfct = qy;
    }

    @Override
    public double[] intersectSegmentOn(double x0, double y0, double x1, double y1) {
        // A, B and C define the line A*x+B*y+C=0 through (x0,y0) and (x1,y1); substituting x(k)
        // and y(k) gives a linear equation in k.
        double A = y1 - y0;
        double B = x0 - x1;
        double C = x0 * (y0 - y1) + y0 * (x1 - x0);
        Linear cx = ((Linear) xfct);
        Linear cy = ((Linear) yfct);
        // Returns parameter values k on this curve, without clipping them to [0,1].
        return PolyTools.solveLinear(A * cx.a + B * cy.a, A * cx.b + B * cy.b + C);
    }

    public static double[] fromLinear(double a, double b) {
        return new double[]{b, a + b};
    }

    public static Linear toLinear(double x0, double x1) {
        return new Linear(x1 - x0, x0);
    }

    @Override
    public void addToPath2D(Path2D path, Point2D lastPt) {
        path.lineTo(x[1], y[1]);
        if (lastPt != null) lastPt.setLocation(x[1], y[1]);
    }

    @Override
    public double length() {
        // A null value means the length has not been computed yet; after the first call it is
        // cached.
        if (estimatedlength == null) {
            estimatedlength = Math.sqrt((x[1] - x[0]) * (x[1] - x[0]) + (y[1] - y[0]) * (y[1] - y[0]));
        }
        return estimatedlength;
    }

    @Override
    public Double length(double k0, double k1) {
        double dx = xfct.eval(k1) - xfct.eval(k0);
        double dy = yfct.eval(k1) - yfct.eval(k0);
        return Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public List<double[]> selfIntersection() {
        return NO_INTERSECTIONS;
    }

    @Override
    public double closest(double px, double py) {
        return Geometry.closestParametricPosOnSegment(x[0], y[0], x[1], y[1], px, py);
    }

    public double getFlatnessSq() {
        // Zero because a straight segment has no control point off its chord.
        return 0;
    }


}
