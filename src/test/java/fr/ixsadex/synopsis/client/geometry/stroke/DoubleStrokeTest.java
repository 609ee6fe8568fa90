/*
 * Checks DoubleStroke, which replaces a path by two copies offset by a distance on either side. An
 * open line gives two open offset lines, and a closed square gives an outer and an inner closed
 * polygon. subpaths splits a stroked shape into one Path2D per move-to and records whether each
 * was closed. It reads only move, line and close segments and is also used by the other stroke
 * tests.
 */
package fr.ixsadex.synopsis.client.geometry.stroke;

import org.junit.jupiter.api.Test;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DoubleStrokeTest {

    /** Each subpath of s as its own path, and whether it was closed. */
    static List<Path2D> subpaths(Shape s, List<Boolean> closed) {
        List<Path2D> lst = new ArrayList<>();
        double[] c = new double[6];
        // A null transform walks the shape in its own coordinates.
        for (PathIterator it = s.getPathIterator(null); !it.isDone(); it.next()) {
            switch (it.currentSegment(c)) {
                case PathIterator.SEG_MOVETO:
                    lst.add(new Path2D.Double());
                    lst.get(lst.size() - 1).moveTo(c[0], c[1]);
                    closed.add(false);
                    break;
                case PathIterator.SEG_LINETO:
                    lst.get(lst.size() - 1).lineTo(c[0], c[1]);
                    break;
                case PathIterator.SEG_CLOSE:
                    // A close marks the subpath begun by the latest move-to.
                    closed.set(closed.size() - 1, true);
                    break;
            }
        }
        return lst;
    }

    @Test
    void openLineGivesTwoOffsetLines() {
        for (Shape line : new Shape[]{new Line2D.Double(0, 0, 100, 0), polyline()}) {
            List<Boolean> closed = new ArrayList<>();
            // The first argument is the optional stroke for the result, and null leaves the offset
            // lines as they are.
            List<Path2D> parts = subpaths(new DoubleStroke(null, 5).createStrokedShape(line), closed);
            // The polyline also yields just two subpaths, so its lone point at (20, 20) produces
            // none.
            assertEquals(List.of(false, false), closed);
            // The offset lines at y = −5 and y = 5 are flat, so their bounds have zero height.
            assertEquals(new Rectangle2D.Double(0, -5, 100, 0), parts.get(0).getBounds2D());
            assertEquals(new Rectangle2D.Double(0, 5, 100, 0), parts.get(1).getBounds2D());
        }
    }

    static Path2D polyline() {
        Path2D p = new Path2D.Double();
        p.moveTo(0, 0);
        p.lineTo(50, 0);
        p.lineTo(100, 0);
        // a lone point adds nothing
        p.moveTo(20, 20);
        p.lineTo(20, 20);
        return p;
    }

    @Test
    void closedSquareGivesInnerAndOuterPolygons() {
        List<Boolean> closed = new ArrayList<>();
        Rectangle2D square = new Rectangle2D.Double(0, 0, 100, 100);
        List<Path2D> parts = subpaths(new DoubleStroke(null, 5).createStrokedShape(square), closed);
        assertEquals(List.of(true, true), closed);
        // each corner moves along the diagonal, by 5 across the chord of its neighbours
        double d = 5 / Math.sqrt(2);
        // Each side of the outer square moves out by d ≈ 3.54, so the width grows by 2d, and the
        // inner square shrinks by the same.
        assertEquals(100 + 2 * d, parts.get(0).getBounds2D().getWidth(), 1e-4);
        assertEquals(100 - 2 * d, parts.get(1).getBounds2D().getWidth(), 1e-4);
        assertTrue(parts.get(0).getBounds2D().contains(square));
        assertTrue(square.contains(parts.get(1).getBounds2D()));

        // the optional stroke outlines the result
        Shape outlined = new DoubleStroke(new java.awt.BasicStroke(2), 5).createStrokedShape(square);
        // A BasicStroke of width 2 adds 1 on each side of the outer polygon.
        assertEquals(100 + 2 * d + 2, outlined.getBounds2D().getWidth(), 1e-4);
    }
}
