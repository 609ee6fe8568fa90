package fr.ixsadex.synopsis.client.geometry.stroke;

import fr.ixsadex.synopsis.client.geometry.geometry2d.Geometry;
import fr.ixsadex.synopsis.client.geometry.geometry2d.Vec2;
import fr.ixsadex.synopsis.client.geometry.geometry2d.parametric.ParametricPath2D;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * This class makes a stroke shape like a pen following path.
 * 
 * <p>
 * 
 * This shape acts like if a pen is following the path.
 * 
 */

public class PenStroke implements Stroke {

    /** Evaluation submission : this is the *maximum* deviation of resulting segments distance vs the shape it represents. */
    private final static double FLATNESS = 1;
    /** Base tickness. */
    private final double tickness1;
    /** Tickness added along the path, largest at its middle. */
    private final double tickness2;

    /** Constructs a pen with a base tickness and an added tickness. */
    public PenStroke(double tickness1, double tickness2) {
        this.tickness1 = tickness1;
        this.tickness2 = tickness2;
    }

    @Override
    public Shape createStrokedShape(Shape shape) {

        // Any Shape is wrapped as a parametric path, so both overloads share createPenStroke.
        ParametricPath2D path = new ParametricPath2D(shape);
        return createPenStroke(path, tickness1, tickness2);
    }

    /** Creates a pen like tickness stroke. */
    public Shape createStrokedShape(ParametricPath2D path) {

        return createPenStroke(path, tickness1, tickness2);
    }

    /** A simple function to define stroke tickness. */

    public static interface TicknessFct {
        /** Return the tickness at position k \in [0,1] . */
        public double tickness(double k);
    }

    /** Returns a stroke outline of the given path like a pen whose tickness is tickness1 plus up to tickness2 at the middle. */
    public static Shape createPenStroke(final ParametricPath2D path, final double tickness1, final double tickness2) {
        return createPenStroke(path, new TicknessFct() {

            @Override
            public double tickness(double k) {
                // Width is tickness1 at both ends and tickness1 + tickness2 at k = 0.5. The square
                // root widens the shoulders: k = 0.25 gives sqrt(0.707) ≈ 0.84 of tickness2. k
                // must stay in [0, 1], since outside it sin is negative and sqrt returns NaN.
                return tickness1 + tickness2 * Math.sqrt(Math.sin(k * Math.PI));

            }

        }, 0, path.size());
    }

    /** Returns a stroke outline of the given path where the outline tickness is given by f(k) with k \in [0,1]. */
    public static Shape createPenStroke(ParametricPath2D path, TicknessFct fct) {
        return createPenStroke(path, fct, 0, path.size());
    }

    /** Returns a stroke outline of the given path between pk0 and pk1 where the outline tickness is given by f(k) with k \in [0,1]. */
    public static Shape createPenStroke(ParametricPath2D path, TicknessFct fct, double pk0, double pk1) {
        List<Point2D> pts = new ArrayList<Point2D>();
        // The path length between pk0 and pk1 turns travelled distance into the k passed to fct.
        double length = path.length(pk0, pk1);
        double d = 0;

        Point2D pt = path.getPointAt(pk0);
        Point2D pt0 = pt;
        Vec2 n = path.getNormalAt(pk0);
        // pt0 equals pt here, so the first sample sits at k = 0.
        d += pt0.distance(pt);
        double ratio = fct.tickness(d / length);
        // Left offsets are appended and right offsets prepended, so the list runs back along one
        // side and forward along the other as one outline.
        pts.add(new Point2D.Double(pt.getX() + ratio * n.x, pt.getY() + ratio * n.y));
        pts.add(0, new Point2D.Double(pt.getX() - ratio * n.x, pt.getY() - ratio * n.y));

        for (Double d1 : path.getFlatIterator(FLATNESS, .05, pk0, pk1)) {
            double pk = d1;
            pt = path.getPointAt(pk);
            n = path.getNormalAt(pk);
            // d sums the chord lengths between successive flattened samples.
            d += pt0.distance(pt);
            ratio = fct.tickness(d / length);
            pts.add(new Point2D.Double(pt.getX() + ratio * n.x, pt.getY() + ratio * n.y));
            pts.add(0, new Point2D.Double(pt.getX() - ratio * n.x, pt.getY() - ratio * n.y));
            pt0 = pt;
        }
        return Geometry.createPath(pts, false, true);
    }

}
