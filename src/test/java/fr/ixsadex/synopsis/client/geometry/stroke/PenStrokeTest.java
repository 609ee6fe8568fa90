package fr.ixsadex.synopsis.client.geometry.stroke;

import fr.ixsadex.synopsis.client.geometry.geometry2d.parametric.ParametricPath2D;
import org.junit.jupiter.api.Test;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PenStrokeTest {

    /** Quarter circle of radius 100 about the origin, from (100,0) to (0,-100). */
    static final Arc2D ARC = new Arc2D.Double(-100, -100, 200, 200, 0, 90, Arc2D.OPEN);

    /** The outline's vertices; the last segment must close it. */
    static List<Point2D> outline(Shape s) {
        List<Point2D> pts = new ArrayList<>();
        double[] c = new double[6];
        int type = -1;
        for (PathIterator it = s.getPathIterator(null); !it.isDone(); it.next()) {
            type = it.currentSegment(c);
            if (type != PathIterator.SEG_CLOSE) {
                pts.add(new Point2D.Double(c[0], c[1]));
            }
        }
        assertEquals(PathIterator.SEG_CLOSE, type);
        return pts;
    }

    /** Width across the path at each sample: one side runs back, the other forward. */
    static double widthAt(List<Point2D> pts, int sample) {
        int n = pts.size();
        return pts.get(n / 2 - 1 - sample).distance(pts.get(n / 2 + sample));
    }

    @Test
    void penIsWidestAtTheMiddle() {
        List<Point2D> pts = outline(new PenStroke(2, 3).createStrokedShape(ARC));
        int samples = pts.size() / 2;
        assertEquals(2 * 2, widthAt(pts, 0), 1e-6);
        // the chords sum to a little less than the arc, so the end is not quite at k = 1
        assertEquals(2 * 2, widthAt(pts, samples - 1), 0.3);
        assertEquals(2 * (2 + 3), widthAt(pts, samples / 2), 0.2);
        for (Point2D p : pts) {
            assertEquals(100, p.distance(0, 0), 5.01);
        }
    }

    @Test
    void closedShapesAndPointsWithoutTangent() {
        Shape s = assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> new PenStroke(1.5, 4).createStrokedShape(new Ellipse2D.Double(20, 20, 260, 260)));
        assertEquals(1, DoubleStrokeTest.subpaths(s, new ArrayList<>()).size());
        List<Point2D> pts = outline(s);
        int samples = pts.size() / 2;
        assertEquals(3, widthAt(pts, 0), 1e-6);
        // no pinch where the ellipse closes
        assertEquals(3, widthAt(pts, samples - 1), 0.3);
        assertEquals(11, widthAt(pts, samples / 2), 0.2);

        // a repeated point and a control point on the end give a zero normal
        Path2D p = new Path2D.Double();
        p.moveTo(0, 0);
        p.lineTo(50, 0);
        p.lineTo(50, 0);
        p.curveTo(70, 20, 100, 0, 100, 0);
        Shape stroked = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> new PenStroke(2, 3).createStrokedShape(p));
        assertEquals(100, stroked.getBounds2D().getMaxX(), 2.01);
    }

    @Test
    void thicknessFunctionAndRange() {
        ParametricPath2D path = new ParametricPath2D(ARC);
        List<Point2D> pts = outline(PenStroke.createPenStroke(path, k -> 1));
        for (int i = 0; i < pts.size() / 2; i++) {
            assertEquals(2, widthAt(pts, i), 1e-6);
        }
        assertEquals(outline(new PenStroke(2, 3).createStrokedShape(path)).size(),
                outline(PenStroke.createPenStroke(path, 2, 3)).size());

        // only the first half of the arc, up to 45 degrees
        for (Point2D p : outline(PenStroke.createPenStroke(path, k -> 1, 0, 0.5))) {
            assertTrue(p.getX() > 69, "beyond the middle: " + p);
        }
    }
}
