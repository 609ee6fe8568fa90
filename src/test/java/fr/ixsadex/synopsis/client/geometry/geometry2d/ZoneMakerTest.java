/*
 * Checks the cells ZoneMaker.getCells cuts from a bound by comparing the sorted areas of the
 * intern cells: a cross of two lines, the same cross scaled and moved, no line, a slanted line,
 * and nested # figures that must become a hole. Each intern cell is also rebuilt through
 * toParametricPath2D and must keep its area.
 */
package fr.ixsadex.synopsis.client.geometry.geometry2d;

import fr.ixsadex.synopsis.client.geometry.geometry2d.parametric.ParametricPath2D;
import org.junit.jupiter.api.Test;

import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ZoneMakerTest {

    /** Shoelace formula over the flattened outline. */
    static double area(Path2D path) {
        double[] c = new double[6];
        double sum = 0, x0 = 0, y0 = 0, px = 0, py = 0;
        for (PathIterator it = path.getPathIterator(null, 0.01); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            // A close has no coordinates, so the subpath start is used to add the closing edge.
            if (type == PathIterator.SEG_CLOSE) {
                c[0] = x0;
                c[1] = y0;
            }
            if (type == PathIterator.SEG_MOVETO) {
                x0 = c[0];
                y0 = c[1];
            } else {
                sum += px * c[1] - c[0] * py;
            }
            px = c[0];
            py = c[1];
        }
        return Math.abs(sum / 2);
    }

    /** Sorted areas of the intern cells. */
    static double[] internAreas(List<ZoneMaker.Contour> cells) {
        List<Double> areas = new ArrayList<>();
        for (ZoneMaker.Contour c : cells) {
            if (c.isIntern()) {
                areas.add(area(c.getPath2D()));
                // The outline rebuilt from its parametric form must enclose the same area within
                // 1e-6.
                assertEquals(area(c.getPath2D()), area(c.toParametricPath2D().toPath2D()), 1e-6);
            }
        }
        // Sorting makes the comparison independent of the order of the cells.
        return areas.stream().mapToDouble(Double::doubleValue).sorted().toArray();
    }

    /** A horizontal line at y = 30 and a vertical one at x = 60 across (0,0,100,100), mapped by t. */
    static double[] cross(AffineTransform t) {
        List<ParametricPath2D> paths = List.of(
                new ParametricPath2D(t.createTransformedShape(new Line2D.Double(-10, 30, 110, 30))),
                new ParametricPath2D(t.createTransformedShape(new Line2D.Double(60, -10, 60, 110))));
        return internAreas(ZoneMaker.getCells(paths, t.createTransformedShape(new Rectangle2D.Double(0, 0, 100, 100))));
    }

    @Test
    void cutsTheBoundIntoCells() {
        // 30 by 40, 30 by 60, 70 by 40 and 70 by 60, which sum to the whole 10000.
        double[] expected = {1200, 1800, 2800, 4200};
        assertArrayEquals(expected, cross(new AffineTransform()), 1e-6);

        // Scale 5 multiplies areas by 25 and scale 3 multiplies them by 9, while the translations
        // change none; uniform scaling keeps the sorted order, so index i still matches.
        AffineTransform toBig = new AffineTransform(5, 0, 0, 5, 50, 50);
        double[] big = cross(toBig);
        AffineTransform toFar = new AffineTransform(3, 0, 0, 3, 1000, 2000);
        double[] far = cross(toFar);
        for (int i = 0; i < 4; i++) {
            assertEquals(25 * expected[i], big[i], 1e-6);
            assertEquals(9 * expected[i], far[i], 1e-6);
        }
    }

    @Test
    void slantedLineAndNoLine() {
        Rectangle2D bound = new Rectangle2D.Double(0, 0, 100, 100);
        // With no path, the single intern cell is the whole bound, 100 by 100.
        assertArrayEquals(new double[]{10000}, internAreas(ZoneMaker.getCells(new ArrayList<>(), bound)), 1e-6);
        List<ZoneMaker.Contour> none = ZoneMaker.getCells(new ArrayList<>(), bound);
        for (ZoneMaker.Contour c : none) {
            if (c.isIntern()) {
                assertEquals(bound, c.getPath2D().getBounds2D());
                assertTrue(c.getHolesPath2D().isEmpty());
            }
        }

        // from (0,20) to (100,40): the trapezoid on the y = 0 side is 3000
        List<ParametricPath2D> slant = List.of(new ParametricPath2D(new Line2D.Double(-10, 18, 110, 42)));
        // The line rises 24 over 120, a slope of 0.2, so it is at y = 20 for x = 0 and at y = 40
        // for x = 100.
        assertArrayEquals(new double[]{3000, 7000}, internAreas(ZoneMaker.getCells(slant, bound)), 1e-6);
    }

    /** Four lines crossing as a # whose inner square spans lo to hi. */
    static List<ParametricPath2D> hash(double lo, double hi) {
        List<ParametricPath2D> lines = new ArrayList<>();
        // For each of lo and hi there is one horizontal and one vertical line, each running 5 past
        // lo and hi.
        for (double v : new double[]{lo, hi}) {
            lines.add(new ParametricPath2D(new Line2D.Double(lo - 5, v, hi + 5, v)));
            lines.add(new ParametricPath2D(new Line2D.Double(v, lo - 5, v, hi + 5)));
        }
        return lines;
    }

    @Test
    void nestedFiguresAreHolesOfTheSmallestCellAroundThem() {
        // the small # is given first, so its outline is placed before the big one that encloses it
        List<ParametricPath2D> paths = new ArrayList<>(hash(40, 60));
        paths.addAll(hash(20, 80));
        List<Path2D> holes = null;
        for (ZoneMaker.Contour c : ZoneMaker.getCells(paths, new Rectangle2D.Double(0, 0, 100, 100))) {
            // Only the cell along the bound is wider than 90; the lines of the big # span 70.
            if (c.isIntern() && c.getPath2D().getBounds2D().getWidth() > 90) holes = c.getHolesPath2D();
        }
        assertEquals(1, holes.size());
        // 60 is hi - lo of the big #, not the 70 its lines span, and not the small # that sits
        // inside it.
        assertEquals(60, holes.get(0).getBounds2D().getWidth(), 1e-9);
    }
}
