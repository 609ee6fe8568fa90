/*
 * Represents a 2D curve as two functions giving x and y of a parameter k, normally over [0, 1],
 * and derives points, tangents, bounding box, arc length, sub-curves, closest points, clipping and
 * intersections from them. The bounding box and length are computed lazily and cached until
 * invalidate(), so a change to xfct or yfct needs that call for those caches to follow. Segment
 * intersections rely on the subclass roots from intersectSegmentOn, while curve-curve,
 * self-intersection and closest-point searches walk the chords produced by
 * ParametricCurveFlatIterator. Intersection results are pairs {k on this curve, parameter on the
 * other}.
 */
package fr.ixsadex.synopsis.client.geometry.geometry2d.parametric;

import fr.ixsadex.synopsis.client.geometry.geometry2d.Vec2;
import fr.ixsadex.synopsis.client.geometry.math.GaussLegendre;
import fr.ixsadex.synopsis.client.geometry.math.MathFunction;
import fr.ixsadex.synopsis.client.geometry.math.MathTools;
import fr.ixsadex.synopsis.client.geometry.math.polynomial.Cubic;
import fr.ixsadex.synopsis.client.geometry.math.polynomial.Linear;
import fr.ixsadex.synopsis.client.geometry.math.polynomial.PolyTools;
import fr.ixsadex.synopsis.client.geometry.math.polynomial.Polynomial;
import fr.ixsadex.synopsis.client.geometry.math.polynomial.Quadratic;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ParametricCurve2D {
	/**
	 * Shared empty result that intersect returns when the bounding boxes do not overlap.
	 */
	public static final List<double[]> NO_INTERSECTIONS = new ArrayList<double[]>(0);

	protected Rectangle2D bbox = null;
	protected Double estimatedlength = null;

	/**
	 * Clears both caches so the next getBBox() and length() recompute them.
	 */
	public void invalidate(){
		this.bbox = null;
		this.estimatedlength = null;
	}

	public Point2D getPointAt(final double k) {
		return new Point2D.Double(xfct.eval(k), yfct.eval(k));
	}

	public double getXAt(final double k) {
		return xfct.eval(k);
	}

	public double getYAt(final double k) {
		return yfct.eval(k);
	}

	public Vec2 getTangentAt(final double k) {
		return new Vec2(xfct.evalDerivate(k), yfct.evalDerivate(k), true);
	}
	public Vec2 getNormalAt(final double k) {
		return getTangentAt(k).getOrtho();
	}

	/**
	 * Builds a new curve over the parameter range k1..k2 from the split coordinate functions; the
	 * full range 0..1 returns this same object, and inverse() passes reversed bounds.
	 */
	public ParametricCurve2D split(final double k1, final double k2) {
		if (k1 != 0 || k2 != 1) {
			return createFromMathFct(xfct.split(k1, k2), yfct.split(k1, k2));
		}
		return this;
	}

	/**
	 * Coordinate functions of k; every geometric query here evaluates them.
	 */
	protected MathFunction xfct;
	protected MathFunction yfct;

	public Rectangle2D getBBox() {
		if (bbox == null) {
			bbox = calculateBbox(0d, 1d);
		}
		return bbox;
	}

	/**
	 * The box spans the min and max each coordinate function reaches on k1..k2, so a vertical
	 * straight curve gives a box of width zero.
	 */
	private Rectangle2D calculateBbox(final double k1, final double k2) {
		final double[] xminmax = xfct.findMinAndMaxValueOnInterval(k1, k2);
		final double[] yminmax = yfct.findMinAndMaxValueOnInterval(k1, k2);

		return new Rectangle2D.Double(xminmax[0], yminmax[0], xminmax[1] - xminmax[0], yminmax[1] - yminmax[0]);
	}

	public ParametricCurve2D inverse() {
		return this.split(1, 0);
	}

	/**
	 * @return curve parameters where the curve meets the line through (x0, y0) and (x1, y1)
	 */
	public abstract double[] intersectSegmentOn(final double x0, final double y0, final double x1, final double y1);

	/**
	 * Keeps only roots lying on the curve with k in [0, 1) and on the segment itself; the segment
	 * parameter ks is recovered from x, or from y when the segment is vertical. For example, with
	 * segment (0,0)-(10,0) and a root whose point has x = 4, ks = 0.4 and {k, 0.4} is added.
	 */
	public List<double[]> intersectSegment(final double x0, final double y0, final double x1, final double y1) {
		final List<double[]> lst = new ArrayList<double[]>();
		if (x0 == x1 && y0 == y1) {
			return lst; // no solution for the degenerate line
		}

		final double[] roots = intersectSegmentOn(x0, y0, x1, y1);

		for (final double k : roots) {
			if (k >= 0d && k < 1d) { // we exclude the extremities, they are gaps between
										// virtual curves
				final double ks = x1 - x0 != 0 ? (xfct.eval(k) - x0) / (x1 - x0) : (yfct.eval(k) - y0) / (y1 - y0);
				if (ks >= 0d && ks < 1d) {
					lst.add(new double[] { k, ks }); // we exclude also the exclusive extremities because intersection
					// point will be generated twice for each splitted bezier
				}
			}
		}
		return lst;
	}

	/**
	 * Solves the two parametric line equations by Cramer's rule and returns {t on the first
	 * segment, s on the second}, each in [0, 1), or null when the segments are parallel (div is
	 * zero, collinear overlap included) or miss each other.
	 */
	public double[] intersectSegment(final double x0, final double y0, final double x1, final double y1, final double x2,
			final double y2, final double x3, final double y3) {

		final double s1_x = x1 - x0;
		final double s1_y = y1 - y0;
		final double s2_x = x3 - x2;
		final double s2_y = y3 - y2;

		final double div = (s1_x * s2_y - s2_x * s1_y);
		if (div != 0) {
			final double s = (-s1_y * (x0 - x2) + s1_x * (y0 - y2)) / div;
			if (s >= 0d && s < 1d) {
				final double t = (s2_x * (y0 - y2) - s2_y * (x0 - x2)) / div;
				if (t >= 0d && t < 1d) {
					return new double[] { t, s };
				}
			}
		}
		return null;
	}

	/**
	 * The same object gives its self-intersections, a straight curve on either side goes through
	 * intersectSegment, and two non-straight curves fall back to chord approximation. When this
	 * curve is the straight one, the pairs computed from curve2 are swapped so index 0 still
	 * refers to this curve.
	 */
	public List<double[]> intersect(final ParametricCurve2D curve2) {
		if (curve2 == this) {
			return selfIntersection();
		} else if (curve2 != null && boxesOverlap(this.getBBox(), curve2.getBBox())) {
			if (curve2 instanceof BezierLinear) {
				final BezierLinear bzl = (BezierLinear) curve2;
				return intersectSegment(bzl.x[0], bzl.y[0], bzl.x[1], bzl.y[1]);
			} else if (this instanceof BezierLinear) {
				final BezierLinear bzl = (BezierLinear) this;
				return inverseIntersection(curve2.intersectSegment(bzl.x[0], bzl.y[0], bzl.x[1], bzl.y[1]));
			} else {
				return intersectApproximate(curve2);
			}

		}
		// no intersection if bounding box mismatch
		return NO_INTERSECTIONS;
	}

	/**
	 * Strict comparisons of the extents, as in ParametricPath2D.bboxIntersect: boxes that only
	 * touch do not overlap, while a flat box (a horizontal or vertical line) still can.
	 */
	private static boolean boxesOverlap(final Rectangle2D b1, final Rectangle2D b2) {
		return b1.getMinX() < b2.getMaxX() && b1.getMaxX() > b2.getMinX()
				&& b1.getMinY() < b2.getMaxY() && b1.getMaxY() > b2.getMinY();
	}

	public ParametricCurveFlatIterator getFlatIterator(final double eps, final Double angleEps, final double pkstart,
			final double pkend) {
		return new ParametricCurveFlatIterator(this, eps, angleEps, pkstart, pkend);
	}

	public ParametricCurveFlatIterator getFlatIterator(final double eps) {
		return new ParametricCurveFlatIterator(this, eps);
	}

	/**
	 * Intersects this curve with each chord of curve flattened at tolerance 0.5, and maps the
	 * chord ratio in sol[1] linearly onto the chord's k range: a hit at 0.5 on the chord from k0 =
	 * 0.2 to k2 = 0.4 becomes 0.3, which is only approximate on the real curve.
	 */
	private List<double[]> intersectApproximate(final ParametricCurve2D curve) {
		final List<double[]> lstAll = new ArrayList<double[]>();
		double k0 = 0;
		double x0 = curve.getXAt(0);
		double y0 = curve.getYAt(0);
		for (double k2 : curve.getFlatIterator(0.5d)) {
			final double x2 = curve.getXAt(k2);
			final double y2 = curve.getYAt(k2);
			// intersectsLine is false for any empty box, so a flat one goes to intersectSegment.
			if (this.getBBox().isEmpty() || this.getBBox().intersectsLine(x0, y0, x2, y2)) {
				final List<double[]> sols = intersectSegment(x0, y0, x2, y2);
				if (!sols.isEmpty()) {
					for (final double[] sol : sols) {
						sol[1] = MathTools.mix(k0, k2, sol[1]);
						lstAll.add(sol);
					}
				}
			}
			// The chord end becomes the next chord start, since the iterator yields only end
			// parameters.
			k0 = k2;
			x0 = x2;
			y0 = y2;
		}
		return lstAll;
	}

	/**
	 * Fills closest with the curve point when it is given and returns its parameter.
	 */
	public double closest(final Point2D p, final Point2D closest) {
		final double k = closest(p.getX(), p.getY());
		if (closest != null) {
			closest.setLocation(xfct.eval(k), yfct.eval(k));
		}
		return k;
	}

	/**
	 * Approximate closest point, found by projecting on the flattened polygon approximation of the curve.
	 * 
	 * @param px
	 * @param py
	 * @return curve parameter of the closest point
	 */
	public double closest(final double px, final double py) {
		// bd2 holds the smallest squared distance so far; if every chord has zero length the
		// result stays k = 0.
		double bk = 0;
		double bd2 = Double.MAX_VALUE;
		double k0 = 0;
		double x0 = this.getXAt(0);
		double y0 = this.getYAt(0);
		for (double k2 : this.getFlatIterator(0.5d)) {
			final double x2 = xfct.eval(k2);
			final double y2 = yfct.eval(k2);
			double xp = x2 - x0;
			double yp = y2 - y0;
			final double div = xp * xp + yp * yp;
			if (div != 0) {
				// Projects the point onto the chord, clamps the ratio to the chord, maps it to a
				// curve parameter, then measures to the true curve point at that k rather than to
				// the chord.
				double k = MathTools.mix(k0, k2,
						MathTools.clamp(((xp * (px - x0) + yp * (py - y0)) / div), 0, 1));
				xp = px - xfct.eval(k);
				yp = py - yfct.eval(k);
				double d2 = xp * xp + yp * yp;
				if (d2 < bd2) {
					bd2 = d2;
					bk = k;
				}
			}

			k0 = k2;
			x0 = x2;
			y0 = y2;
		}
		return bk;
	}

	/**
	 * Tests every pair of chords on a uniform grid with step pas = 4 / length(); for length 10,
	 * pas = 0.4 and the grid is 0, 0.4, 0.8, 1, the clamp making the last step land exactly on 1
	 * so the loop then ends. Each pair of distinct chords is tested in both orders, and a chord is
	 * never tested against itself.
	 */
	public List<double[]> selfIntersection() {
		final List<double[]> lstAll = new ArrayList<double[]>();
		final double pas = 4d / length();
		double k10, y10, x10;
		double x11, y11;
		double k20 = 0;
		double x20 = xfct.eval(k20);
		double y20 = yfct.eval(k20);
		double x21, y21;
		for (double k2 = pas; k2 < 1 + pas; k2 += pas) {
			k2 = k2 > 1 ? 1 : k2;
			x21 = xfct.eval(k2);
			y21 = yfct.eval(k2);

			k10 = 0;
			x10 = xfct.eval(k10);
			y10 = yfct.eval(k10);
			for (double k1 = pas; k1 < 1 + pas; k1 += pas) {
				k1 = k1 > 1 ? 1 : k1;
				x11 = xfct.eval(k1);
				y11 = yfct.eval(k1);
				if (k1 != k2) {
					final double[] sol = intersectSegment(x10, y10, x11, y11, x20, y20, x21, y21);
					if (sol != null) {
						// Maps both chord ratios back to curve parameters by linear interpolation.
						sol[0] = MathTools.mix(k10, k1, sol[0]);
						sol[1] = MathTools.mix(k20, k2, sol[1]);
						lstAll.add(sol);
					}
				}

				k10 = k1;
				x10 = x11;
				y10 = y11;
			}

			k20 = k2;
			x20 = x21;
			y20 = y21;
		}
		return lstAll;
	}

	/**
	 * Swaps the two entries of each pair in place and returns the same list.
	 */
	private static List<double[]> inverseIntersection(final List<double[]> lst) {
		for (final double[] sol : lst) {
			final double tmp = sol[0];
			sol[0] = sol[1];
			sol[1] = tmp;
		}
		return lst;
	}

	/**
	 * Starts at the k = 0 point because addToPath2D only appends lineTo points for the iterator's
	 * end parameters.
	 */
	public Path2D toPath2D() {
		final Path2D path = new Path2D.Double();
		path.moveTo(getXAt(0), getYAt(0));
		this.addToPath2D(path, null);
		return path;
	}

	/**
	 * Expects the path's current point to already be the curve start; outLastPt, when given,
	 * receives the point at k = 1.
	 */
	public void addToPath2D(final Path2D path, final Point2D outLastPt) {
		for (double k : this.getFlatIterator(0.5d)) {
			path.lineTo(xfct.eval(k), yfct.eval(k));
		}
		if (outLastPt != null) {
			outLastPt.setLocation(xfct.eval(1), yfct.eval(1));
		}
	}

	/**
	 * Returns {k on this, k on curve2} midpoints of parameter cells, over 0..0.999 on both curves,
	 * whose boxes keep overlapping down to the size limit.
	 */
	protected List<double[]> bboxIntersection(final ParametricCurve2D curve2) {
		final List<double[]> sol = new ArrayList<double[]>();
		bboxIntersect(sol, this, 0d, 0.999d, curve2, 0d, 0.999d);

		return sol;
	}

	/**
	 * Checks x ranges first and computes y ranges only when they overlap; touching ranges count.
	 * Once the largest side of both boxes is below 0.25 the cell midpoints are recorded, otherwise
	 * both intervals are halved and all four sub-pairs searched, so one crossing can be reported
	 * by several neighbouring cells.
	 */
	protected static void bboxIntersect(final List<double[]> sol, final ParametricCurve2D c1, final double k11,
			final double k12, final ParametricCurve2D c2, final double k21, final double k22) {
		final double[] xminmax1 = c1.xfct.findMinAndMaxValueOnInterval(k11, k12);
		final double[] xminmax2 = c2.xfct.findMinAndMaxValueOnInterval(k21, k22);
		if (xminmax1[0] <= xminmax2[1] && xminmax1[1] >= xminmax2[0]) {
			final double[] yminmax1 = c1.yfct.findMinAndMaxValueOnInterval(k11, k12);
			final double[] yminmax2 = c2.yfct.findMinAndMaxValueOnInterval(k21, k22);
			if (yminmax1[0] <= yminmax2[1] && yminmax1[1] >= yminmax2[0]) {
				final double k1m = 0.5d * (k11 + k12);
				final double k2m = 0.5d * (k21 + k22);
				// stop splitting once both boxes are small enough
				if (Math.max(Math.max(xminmax1[1] - xminmax1[0], xminmax2[1] - xminmax2[0]),
						Math.max(yminmax1[1] - yminmax1[0], yminmax2[1] - yminmax2[0])) < 0.25d) {
					sol.add(new double[] { k1m, k2m });
				} else {
					bboxIntersect(sol, c1, k11, k1m, c2, k21, k2m);
					bboxIntersect(sol, c1, k11, k1m, c2, k2m, k22);
					bboxIntersect(sol, c1, k1m, k12, c2, k21, k2m);
					bboxIntersect(sol, c1, k1m, k12, c2, k2m, k22);
				}
			}
		}
	}

	/**
	 * Arc length over 0..1, cached until invalidate().
	 */
	public double length() {
		if (estimatedlength == null) {
			estimatedlength = this.length(0d, 1d);
		}
		return estimatedlength;
	}

	/**
	 * Walks the sorted boundary crossings, toggling inside/outside from whether the k = 0 point is
	 * contained. For example, crossings at 0.2 and 0.7 with an inside start give the pieces 0..0.2
	 * and 0.7..1; no crossings give this curve or nothing.
	 */
	public List<ParametricCurve2D> clip(final Shape shape) {
		final List<ParametricCurve2D> insideParts = new ArrayList<ParametricCurve2D>();
		final double[] intersectionIndex = this.findIntersections(shape);
		boolean isInside = shape.contains(getPointAt(0));
		if (intersectionIndex.length == 0) {
			if (isInside) {
				insideParts.add(this);
			}
		} else {
			double kmem = 0d;
			for (int i = 0; i < intersectionIndex.length; i++) {
				if (isInside) {
					insideParts.add(this.split(kmem, intersectionIndex[i]));
				}
				kmem = intersectionIndex[i];
				isInside = !isInside;
			}
			if (isInside) {
				insideParts.add(this.split(kmem, 1));
			}
		}

		return insideParts;
	}

	/**
	 * Flattening with flatness 1 leaves only move, line and close segments; xmem/ymem track the
	 * current point and x0/y0 the subpath start used by the closing edge. Only the curve
	 * parameters are kept, sorted ascending; a null shape or non-overlapping bounds give the empty
	 * result.
	 */
	public double[] findIntersections(final Shape shape) {
		if (shape != null && boxesOverlap(this.getBBox(), shape.getBounds2D())) {
			final PathIterator pi = shape.getPathIterator(null, 1d);
			final double[] coords = new double[3 * 2];
			final List<double[]> allIntersect = new ArrayList<double[]>();
			double x0 = 0d, y0 = 0d; // shapes starts usually with a moveto
			double xmem = 0d, ymem = 0d; // shapes starts usually with a moveto
			// various segment type
			while (!pi.isDone()) {
				switch (pi.currentSegment(coords)) {
					case PathIterator.SEG_MOVETO:
						xmem = x0 = coords[0];
						ymem = y0 = coords[1];
						break;
					case PathIterator.SEG_LINETO:
						allIntersect.addAll(this.intersectSegment(xmem, ymem, coords[0], coords[1]));
						xmem = coords[0];
						ymem = coords[1];
						break;
					case PathIterator.SEG_CLOSE:
						allIntersect.addAll(this.intersectSegment(xmem, ymem, x0, y0));
						break;
				}
				pi.next();
			}

			// build results
			final double[] results = new double[allIntersect.size()];
			final int s = allIntersect.size();
			for (int i = 0; i < s; i++) {
				results[i] = allIntersect.get(i)[0];
			}
			Arrays.sort(results);
			return results;
		}
		return PolyTools.EMPTY_RESULT;
	}

	/**
	 * Chooses the class from the type of xfct and casts yfct to the same type, so both must match;
	 * an unlisted type yields null.
	 */
	private static ParametricCurve2D createFromMathFct(final MathFunction xfct, final MathFunction yfct) {
		if (xfct instanceof Cubic) {
			return new BezierCubic((Cubic) xfct, (Cubic) yfct);
		} else if (xfct instanceof Quadratic) {
			return new BezierQuadratic((Quadratic) xfct, (Quadratic) yfct);
		} else if (xfct instanceof Linear) {
			return new BezierLinear((Linear) xfct, (Linear) yfct);
		} else if (xfct instanceof Polynomial) {
			return new PolyCurve((Polynomial) xfct, (Polynomial) yfct);
		}
		return null;
	}

	/**
	 * Integrates the speed sqrt(dx² + dy²) from the derivatives over k0..k1 by Gauss-Legendre
	 * quadrature, passing 0.0001.
	 */
	public Double length(final double k0, final double k1) {
		return GaussLegendre.integrate(new GaussLegendre.Function() {
			@Override
			public double eval(final double k) {
				final double dx = xfct.evalDerivate(k);
				final double dy = yfct.evalDerivate(k);
				return Math.sqrt(dx * dx + dy * dy);
			}
		}, k0, k1, 0.0001d);
	}

	public double splitDist(final double k0, final double k1) {
		return 0d;
	}

}
