package fr.ixsadex.synopsis.client.geometry.geometry2d;

import fr.ixsadex.synopsis.client.geometry.math.MathTools;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * 2D helpers on points and segments given by their coordinates.
 */
public class Geometry {

    /**
     * Parameter in [0, 1] of the point of segment p0-p1 nearest p; 0 for a zero-length segment.
     * Example: (0,0)-(100,0) and p (30,40) give 0.3.
     */
    public static double closestParametricPosOnSegment(double x0, double y0, double x1, double y1, double px, double py) {
        final double dx = x1 - x0;
        final double dy = y1 - y0;
        final double d2 = dx * dx + dy * dy;
        if (d2 == 0) {
            return 0;
        }
        return MathTools.clamp(((px - x0) * dx + (py - y0) * dy) / d2, 0, 1);
    }

    public static double distanceSqr(double x0, double y0, double x1, double y1) {
        return (x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0);
    }

    /**
     * Squared distance from p to the segment p0-p1.
     */
    public static double distanceToLineSegment2(double x0, double y0, double x1, double y1, double px, double py) {
        final double k = closestParametricPosOnSegment(x0, y0, x1, y1, px, py);
        return distanceSqr(x0 + k * (x1 - x0), y0 + k * (y1 - y0), px, py);
    }

    /**
     * A path through the points: straight lines, or when smooth, quadratic curves that pass
     * through the midpoints with each point as control.
     */
    public static Path2D createPath(List<Point2D> points, boolean smooth, boolean close) {
        final Path2D path = new Path2D.Double();
        final int n = points.size();
        if (n == 0) {
            return path;
        }
        if (!smooth || n < 3) {
            path.moveTo(points.get(0).getX(), points.get(0).getY());
            for (int i = 1; i < n; i++) {
                path.lineTo(points.get(i).getX(), points.get(i).getY());
            }
        } else {
            // Open: from the first point to the last; closed: from the middle of the last side
            // all the way round.
            final int first = close ? 0 : 1;
            final int last = close ? n : n - 1;
            Point2D p0 = close ? mid(points.get(n - 1), points.get(0)) : points.get(0);
            path.moveTo(p0.getX(), p0.getY());
            for (int i = first; i < last; i++) {
                final Point2D p = points.get(i);
                final Point2D p1 = close || i < n - 2 ? mid(p, points.get((i + 1) % n)) : points.get(n - 1);
                path.quadTo(p.getX(), p.getY(), p1.getX(), p1.getY());
            }
        }
        if (close) {
            path.closePath();
        }
        return path;
    }

    private static Point2D mid(Point2D a, Point2D b) {
        return new Point2D.Double((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
    }
}
