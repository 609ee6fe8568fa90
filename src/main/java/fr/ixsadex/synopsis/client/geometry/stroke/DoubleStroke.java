/*
 * Flattens the input shape into polylines, then builds two offset copies of each, one at distance
 * dist on either side, and optionally outlines them with the wrapped stroke. createStrokedShape
 * splits the flattened segments into open and closed point lists. createInnerAndOuterShapes moves
 * each point perpendicular to the chord joining its neighbours, and addPolygon appends each offset
 * list as a subpath of one shared GeneralPath. Closed lists give closed subpaths and open ones
 * stay open; with a null stroke the bare offset lines are returned.
 */
package fr.ixsadex.synopsis.client.geometry.stroke;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * This class produces a shape formed with normal to paths and unioned with an oriented stroke.
 * 
 * <p>
 * 
 * In this case, the stroke is no more valid and shapes is a set of points.
 * 
 */

public class DoubleStroke implements Stroke {

    /** Basic stroke used to hollow results. */
    private Stroke stroke;
    /** Normal to path length. */
    private double dist;

    /** Construct an oriented shape where all borders are situate at dist from initial point. */
    public DoubleStroke(Stroke stroke, double dist) {
        this.stroke = stroke;
        this.dist = dist;
    }

    @Override
    public Shape createStrokedShape(Shape shape) {
        // FlatteningPathIterator turns curves into line segments lying within 0.5 of them, so only
        // MOVETO, LINETO and CLOSE reach the switch.
        PathIterator it = new FlatteningPathIterator(shape.getPathIterator(null), .5);
        ArrayList<ArrayList<Point2D>> openFigures = new ArrayList<ArrayList<Point2D>>();
        ArrayList<ArrayList<Point2D>> closedFigures = new ArrayList<ArrayList<Point2D>>();
        ArrayList<Point2D> currentFigure = null;
        float[] segmentPoints = new float[6];
        // A point list starts only at the first LINETO after a MOVETO, so a MOVETO followed by
        // nothing produces no figure.
        float moveX = 0, moveY = 0;
        while (!it.isDone()) {
            switch (it.currentSegment(segmentPoints)) {
                case PathIterator.SEG_MOVETO:
                    moveX = segmentPoints[0];
                    moveY = segmentPoints[1];
                    // A new MOVETO ends any figure that was not closed, and that figure counts as
                    // open.
                    if (currentFigure != null)
                        openFigures.add(currentFigure);
                    currentFigure = null;
                    break;
                case PathIterator.SEG_LINETO:
                    if (currentFigure == null) {
                        currentFigure = new ArrayList<Point2D>();
                        addNoRepeat(currentFigure, new Point2D.Float(moveX, moveY));

                    }
                    addNoRepeat(currentFigure, new Point2D.Float(segmentPoints[0], segmentPoints[1]));
                    break;
                case PathIterator.SEG_CLOSE:
                    // A closing line back to the start would repeat the first point. Dropping it
                    // keeps the wrap-around neighbours distinct: the list A, B, C, D, A becomes A,
                    // B, C, D.
                    if (currentFigure.get(0).equals(currentFigure.get(currentFigure.size() - 1)))
                        currentFigure.remove(currentFigure.size() - 1);
                    closedFigures.add(currentFigure);
                    currentFigure = null;
            }
            it.next();
        }
        // A path that ends without CLOSE leaves its last figure open.
        if (currentFigure != null)
            openFigures.add(currentFigure);
        GeneralPath result = new GeneralPath();
        for (ArrayList<Point2D> closedFigure : closedFigures) {
            createInnerAndOuterShapes(shape, closedFigure, result, dist, true);
        }
        for (ArrayList<Point2D> openFigure : openFigures) {
            createInnerAndOuterShapes(shape, openFigure, result, dist, false);
        }
        if (stroke != null)
            return stroke.createStrokedShape(result);
        else
            return result;
    }

    private void addNoRepeat(ArrayList<Point2D> figure, Point2D p) {
        // Consecutive equal points are skipped by exact coordinate equality. An open end point is
        // its own neighbour, so a repeat beside it would give a zero-length chord and a division
        // by zero below.
        if (figure.isEmpty() || !figure.get(figure.size() - 1).equals(p)) {
            figure.add(p);
        }

    }

    private void createInnerAndOuterShapes(Shape initialShape, ArrayList<Point2D> points, GeneralPath result, double dist, boolean close) {

        ArrayList<Point2D> inner = new ArrayList<Point2D>();
        ArrayList<Point2D> outer = new ArrayList<Point2D>();
        Point2D prev = null, curr = null, next = null;
        int last = points.size() - 1;
        // A lone point has no direction to offset across.
        if (last == 0) return;

        for (int i = 0; i <= last; i++) {
            curr = points.get(i);

            // Closed figures wrap their indices at both ends. The end points of open ones take
            // themselves where they have no neighbour.
            prev = points.get(i == 0 ? (close ? last : 0) : i - 1);
            next = points.get(i == last ? (close ? 0 : last) : i + 1);

            double dx1, dy1, len1, dxm, dym;
            // The direction is the chord from the previous point to the next one. For prev (0,0),
            // curr (1,1), next (2,0) and dist d: len1 is 2, dxm is d and dym is 0, giving p1 (1,
            // 1+d) and p2 (1, 1-d).
            dx1 = next.getX() - prev.getX();
            dy1 = next.getY() - prev.getY();
            len1 = Math.sqrt(dx1 * dx1 + dy1 * dy1);
            dxm = dist * dx1 / len1;
            dym = dist * dy1 / len1;

            // (-dym, dxm) is the chord direction turned a quarter turn. p1 and p2 mirror each
            // other across curr, each dist away from it.
            Point2D p1 = new Point2D.Double(curr.getX() - dym, curr.getY() + dxm);
            Point2D p2 = new Point2D.Double(curr.getX() + dym, curr.getY() - dxm);
            inner.add(p1);
            outer.add(p2);
        }
        // Both offset lines go into the same result, each as its own subpath starting with moveTo.
        addPolygon(initialShape, outer, result, close);
        addPolygon(initialShape, inner, result, close);
    }

    private void addPolygon(Shape initialShape, ArrayList<Point2D> points, GeneralPath result, boolean close) {
        Point2D p = points.get(0);
        result.moveTo(p.getX(), p.getY());
        for (int i = 1; i < points.size(); i++) {
            p = points.get(i);
            result.lineTo(p.getX(), p.getY());
        }
        if (close)
            result.closePath();
    }

}
