/*
 * Stamps copies of one or more shapes along a path. The instance method flattens a Shape and
 * places each copy at a running distance along the segments, rotated to the segment direction plus
 * a half turn and scaled. Successive copies are spaced by the scaled bounds width plus an optional
 * advance. The static methods walk a ParametricPath2D instead, spacing copies by half the width of
 * one plus half the width of the next. They can also report the parameter where stamping stopped.
 * Shapes cycle when repeat is set; otherwise stamping ends after the last one.
 */
package fr.ixsadex.synopsis.client.geometry.stroke;

import fr.ixsadex.synopsis.client.geometry.geometry2d.Vec2;
import fr.ixsadex.synopsis.client.geometry.geometry2d.parametric.ParametricPath2D;
import fr.ixsadex.synopsis.client.geometry.geometry2d.parametric.ParametricPathFlatIterator;
import fr.ixsadex.synopsis.client.geometry.math.MathTools;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

/**
 * This class is responsible for converting a shape into a stroked shape by
 * stamping a supplied shape (the "pen") along the outline of the original
 * shape.
 */
public class ShapeStroke implements Stroke {

    private static final float FLATNESS = 1;
    private final Shape shapes[];
    /**
     * Extra gap after each shape, indexed like shapes. It is null when built through the
     * scale-only constructor, and then only widths set the spacing.
     */
    private final float advance[];
    /**
     * When false, each shape is stamped once and the loops stop after the last.
     */
    private final boolean repeat;
    private final double scale;

    /**
     * Passes an advance of 0, so successive copies sit end to end.
     */
    public ShapeStroke(Shape shapes, boolean repeat) {
        this(shapes, 0, repeat);
    }

    public ShapeStroke(Shape shape, float advance) {
        this(shape, advance, true);
    }

    public ShapeStroke(Shape shape, float advance, boolean repeat) {
        this(new Shape[] { shape }, new float[] { advance }, 1, repeat);
    }

    public ShapeStroke(Shape[] shapes, float advance[]) {
        this(shapes, advance, 1, true);
    }

    public ShapeStroke(Shape[] shapes, double scale, boolean repeat) {
        this(shapes, null, scale, repeat);
    }

    public ShapeStroke(Shape[] shapes, float advance[], double scale, boolean repeat) {
        this.advance = advance;
        this.shapes = shapes;
        this.repeat = repeat;
        this.scale = scale;

    }

    /**
     * Reused for every stamp in the instance method. setToTranslation resets it each time, so no
     * earlier placement leaks in, but concurrent calls on one instance share it.
     */
    private final AffineTransform t = new AffineTransform();

    /**
     * Flattens the shape, and then calculates where to place "pen strokes" along
     * the flattened path.
     */
    @Override
    public Shape createStrokedShape(Shape shape) {
        Path2D result = new Path2D.Double();
        PathIterator it = new FlatteningPathIterator(shape.getPathIterator(null), FLATNESS);
        float points[] = new float[6];
        float moveX = 0, moveY = 0;
        float lastX = 0, lastY = 0;
        float thisX, thisY;
        int type;
        float next = 0;

        int currentShape = 0, length = shapes.length;
        // currentShape reaches length only when repeat is false, which ends the walk early.
        while (currentShape < length && !it.isDone()) {
            type = it.currentSegment(points);
            switch (type) {
                case PathIterator.SEG_MOVETO:
                    moveX = lastX = points[0];
                    moveY = lastY = points[1];
                    result.moveTo(moveX, moveY);
                    // Each subpath starts stamping right at its start point, whatever remained
                    // from the previous subpath.
                    next = 0;
                    break;

                case PathIterator.SEG_CLOSE:
                    // The closing segment is handled as a line back to the subpath start.
                    points[0] = moveX;
                    points[1] = moveY;
                // Fall into....

                case PathIterator.SEG_LINETO:
                    thisX = points[0];
                    thisY = points[1];
                    float dx = thisX - lastX;
                    float dy = thisY - lastY;
                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    // next is the distance from the segment start to the next stamp, and the
                    // remainder carries into the following segment. E.g. length 10, next 4, width
                    // 3, advance 1, scale 1: stamps at 4 and 8, then next becomes 12 - 10 = 2. A
                    // zero-length segment has no direction and stamps nothing.
                    if (distance > 0 && distance >= next) {
                        // r scales dx, dy to a unit direction, so next * dx * r is the x offset at
                        // distance next.
                        float r = 1.0f / distance;
                        float angle = (float) Math.atan2(dy, dx);
                        while (currentShape < length && distance >= next) {
                            float x = lastX + next * dx * r;
                            float y = lastY + next * dy * r;
                            t.setToTranslation(x, y);
                            // The shape is scaled first, then rotated so that its positive x axis
                            // points backward along the segment, then moved to (x, y).
                            t.rotate(angle + Math.PI);
                            t.scale(scale, scale);
                            result.append(t.createTransformedShape(shapes[currentShape]), false);
                            // Only the bounds width is added, so a shape whose bounds do not start
                            // at its origin overlaps or gaps its neighbour.
                            next += scale * shapes[currentShape].getBounds2D().getWidth();
                            if (advance != null)
                                next += scale * advance[currentShape];
                            currentShape++;
                            if (repeat)
                                currentShape %= length;
                        }
                    }
                    // A negative remainder is never produced here. next stays positive for shapes
                    // with width or advance, so it carries into the next segment.
                    next -= distance;
                    lastX = thisX;
                    lastY = thisY;
                    break;
            }
            it.next();
        }

        return result;
    }

    /**
     * Same stamping as below, without reporting where it stopped.
     */
    public static Shape createStrokedShape(ParametricPath2D path, double pk0, Shape[] shapes, float advance[], double scale, boolean repeat) {
        return createStrokedShape(path, pk0, shapes, advance, scale, repeat, null);

    }

    /**
     * Walks the path from pk0 to path.size(). With scale 1, no advance and widths 4 then 6, the
     * first copy is placed 2 along the path and the second 2 + 3 = 5 further on.
     */
    public static Shape createStrokedShape(ParametricPath2D path, double pk0, Shape[] shapes, float advance[], double scale, boolean repeat, double[] outPkEnd) {
        final Path2D result = new Path2D.Double();
        final AffineTransform at = new AffineTransform();
        double distFromLast, lastX, lastY, x, y, dx, dy, chord, pk, distBetweenShape;
        double lastpk, shapepk, s;
        double angle;
        int currentShape = 0, nbShapes = shapes.length;
        Vec2 v;
        Point2D lastPos = null;
        distFromLast = 0;
        // The first copy is centred half its width from pk0.
        distBetweenShape = scale * shapes[0].getBounds2D().getWidth() / 2;
        s = path.size();
        lastpk = pk0;
        lastX = path.getXAt(pk0);
        lastY = path.getYAt(pk0);
        samples:
        for (Double d : new ParametricPathFlatIterator(path, .5, null, pk0, s)) {
            pk = d;
            x = path.getXAt(pk);
            y = path.getYAt(pk);
            dx = x - lastX;
            dy = y - lastY;
            chord = Math.sqrt(dx * dx + dy * dy);
            // distFromLast sums chord lengths between flattened samples, approximating arc length.
            distFromLast += chord;
            lastX = x;
            lastY = y;
            // Every shape that fits before this sample is stamped. Once its spacing is taken off,
            // distFromLast is how far before this sample it lies, on the chord from the previous
            // sample, and that distance carries on to the next shape.
            while (distFromLast >= distBetweenShape) {
                distFromLast -= distBetweenShape;
                shapepk = MathTools.mix(pk, lastpk, distFromLast / chord);
                x = path.getXAt(shapepk);
                y = path.getYAt(shapepk);
                // Orientation follows the path tangent at the stamp, not the chord between
                // samples.
                v = path.getTangentAt(shapepk);
                angle = Math.atan2(v.y, v.x);

                at.setToTranslation(x, y);
                at.rotate(angle + Math.PI);
                at.scale(scale, scale);
                result.append(at.createTransformedShape(shapes[currentShape]), false);
                // The spacing is rebuilt as half the width of the shape just stamped plus its
                // advance; the half width of the next shape is added below.
                distBetweenShape = scale * shapes[currentShape].getBounds2D().getWidth() / 2;
                if (advance != null)
                    distBetweenShape += scale * advance[currentShape];
                currentShape++;
                if (currentShape == nbShapes) {
                    if (!repeat) {
                        // The point lies one spacing beyond the last copy along the tangent.
                        // Breaking out of both loops leaves the rest of the path unstamped.
                        lastPos = new Point2D.Double(x + distBetweenShape * v.x, y + distBetweenShape * v.y);
                        break samples;
                    }
                    currentShape = 0;
                }
                distBetweenShape += scale * shapes[currentShape].getBounds2D().getWidth() / 2;

            }
            lastpk = pk;
        }
        // outPkEnd[0] gets the parameter that path.closest gives for the point past the last copy
        // when stamping stopped. Otherwise it gets path.size(), the end of the walk.
        if (outPkEnd != null && outPkEnd.length > 0) {
            if (lastPos != null) {
                outPkEnd[0] = path.closest(lastPos, null);
            }
            else
                outPkEnd[0] = s;
        }

        return result;

    }

}
