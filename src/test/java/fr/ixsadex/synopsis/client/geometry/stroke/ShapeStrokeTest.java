/*
 * Checks ShapeStroke, which stamps copies of shapes along a path, each shape's width plus an
 * advance apart, optionally repeating along the path. The stamps are rectangles centred on y = 0,
 * so centres reduces each stroked shape to the x of each stamp's bounds centre. units builds a
 * 100-long straight path from 100 unit segments, so results can be compared with one long curve.
 */
package fr.ixsadex.synopsis.client.geometry.stroke;

import fr.ixsadex.synopsis.client.geometry.geometry2d.parametric.BezierLinear;
import fr.ixsadex.synopsis.client.geometry.geometry2d.parametric.ParametricPath2D;
import org.junit.jupiter.api.Test;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class ShapeStrokeTest {

    /** 10 wide, centred on the origin. */
    static final Shape[] SHAPE = {new Rectangle2D.Double(-5, -2, 10, 4)};
    /**
     * The gap after each 10-wide shape, so stamps repeat every 15.
     */
    static final float[] ADVANCE = {5};

    /** x of the centre of each stamp; the stamps all lie on y = 0. */
    static double[] centres(Shape stroked) {
        List<Path2D> stamps = DoubleStrokeTest.subpaths(stroked, new ArrayList<>());
        double[] xs = new double[stamps.size()];
        for (int i = 0; i < xs.length; i++) {
            assertEquals(0, stamps.get(i).getBounds2D().getCenterY(), 1e-9);
            xs[i] = stamps.get(i).getBounds2D().getCenterX();
        }
        return xs;
    }

    static double[] range(double from, double step, int n) {
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            r[i] = from + i * step;
        }
        return r;
    }

    /** 100 segments one unit long along the x axis. */
    static ParametricPath2D units() {
        ParametricPath2D path = new ParametricPath2D();
        for (int i = 0; i < 100; i++) {
            path.add(new BezierLinear(i, 0, i + 1, 0));
        }
        return path;
    }

    @Test
    void strokeStampsEveryWidthPlusAdvance() {
        Shape line = new Line2D.Double(0, 0, 100, 0);
        // Through a plain Shape, centres fall at 0, 15, …, 90, and seven fit in the length of 100.
        assertArrayEquals(range(0, 15, 7), centres(new ShapeStroke(SHAPE[0], 5).createStrokedShape(line)), 1e-4);
        // With repeat off, only the first stamp is drawn.
        assertArrayEquals(range(0, 15, 1), centres(new ShapeStroke(SHAPE[0], 5, false).createStrokedShape(line)), 1e-4);
        // scale 2 doubles the shapes and the spacing
        assertArrayEquals(range(0, 30, 4), centres(new ShapeStroke(SHAPE, ADVANCE, 2, true).createStrokedShape(line)), 1e-4);
        // Here stamps follow each other every 10, their width alone, giving 11 centres from 0 to
        // 100.
        assertArrayEquals(range(0, 10, 11), centres(new ShapeStroke(SHAPE, 1, true).createStrokedShape(line)), 1e-4);
    }

    @Test
    void stampsAlongAParametricPath() {
        ParametricPath2D line = new ParametricPath2D(new Line2D.Double(0, 0, 100, 0));
        // On a parametric path the first stamp begins at the start point, so its centre is half a
        // width in, at 5. Splitting the line into 100 curves changes nothing.
        assertArrayEquals(range(5, 15, 7), centres(ShapeStroke.createStrokedShape(line, 0, SHAPE, ADVANCE, 1, true)), 1e-9);
        assertArrayEquals(range(5, 15, 7), centres(ShapeStroke.createStrokedShape(units(), 0, SHAPE, ADVANCE, 1, true)), 1e-9);
        // The start parameter 50 is the beginning of the 51st unit segment, x = 50, so the first
        // centre is at 55 and four stamps fit.
        assertArrayEquals(range(55, 15, 4), centres(ShapeStroke.createStrokedShape(units(), 50, SHAPE, ADVANCE, 1, true)), 1e-9);
        // Scale 2 makes each shape 20 wide with an advance of 10, so centres are 30 apart,
        // starting at 10.
        assertArrayEquals(range(10, 30, 4), centres(ShapeStroke.createStrokedShape(units(), 0, SHAPE, ADVANCE, 2, true)), 1e-9);

        // without repeat: one shape, and the end half a width plus the advance past it
        double[] end = new double[1];
        assertArrayEquals(range(5, 15, 1), centres(ShapeStroke.createStrokedShape(line, 0, SHAPE, ADVANCE, 1, false, end)), 1e-9);
        // end receives the path parameter where the next stamp would begin: 5 + 5 + 5 = 15 along a
        // single curve of length 100 is 0.15.
        assertEquals(0.15, end[0], 1e-9);
        ShapeStroke.createStrokedShape(line, 0, SHAPE, ADVANCE, 1, true, end);
        // When the stamps run on to the end of the path, end holds 1.
        assertEquals(1, end[0]);
    }

    @Test
    void stampsStayInPlaceAcrossCurvesOfOtherLengths() {
        // two lines, 30 and 90 long: one unit of pk is not the same length on each
        ParametricPath2D path = new ParametricPath2D();
        path.add(new BezierLinear(20, 0, 50, 0));
        path.add(new BezierLinear(50, 0, 140, 0));
        Shape[] shapes = {new Rectangle2D.Double(-3, -2, 6, 4), new Rectangle2D.Double(-5, -2, 10, 4)};
        float[] advance = {2, 4};
        // Starting at parameter 0.5 on the 30-long line puts the start at x = 35. Shapes 6 and 10
        // wide alternate with advances 2 and 4: 35 + 3 = 38, then 38 + 3 + 2 + 5 = 48, each pair
        // taking 22. Positions carry over onto the 90-long line by length, not by parameter.
        assertArrayEquals(new double[]{38, 48, 60, 70, 82, 92, 104, 114, 126, 136},
                centres(ShapeStroke.createStrokedShape(path, 0.5, shapes, advance, 1, true)), 1e-9);
        double[] end = new double[1];
        assertArrayEquals(new double[]{38, 48}, centres(ShapeStroke.createStrokedShape(path, 0.5, shapes, advance, 1, false, end)), 1e-9);
        // Without repeat the pair ends at 48 + 5 + 4 = 57, which is 7 into the second curve of
        // length 90, so end is parameter 1 + 7/90.
        assertEquals(1 + 7 / 90., end[0], 1e-6);
    }
}
