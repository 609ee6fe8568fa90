/*
 * Adaptively subdivides a curve's parameter range with an explicit stack, yielding the right end
 * of each flat enough interval in increasing order up to kend; kstart itself is never yielded.
 * Flatness compares the summed splitDist of both coordinate functions with eps, optionally with a
 * normal-angle test.
 */
package fr.ixsadex.synopsis.client.geometry.geometry2d.parametric;

import fr.ixsadex.synopsis.client.geometry.geometry2d.Vec2;
import fr.ixsadex.synopsis.client.geometry.math.MathFunction;

import java.util.Iterator;

public class ParametricCurveFlatIterator implements Iterator, Iterable<Double> {
	final ParametricCurve2D bz;
	final MathFunction cx, cy;
	final double[] k;// Stack of k0 to kend
	final double eps;
	final double kend;
	final Double epsAngle;
	int n;

	public ParametricCurveFlatIterator(final ParametricCurve2D bz, final double epsilon) {
		this(bz, epsilon, null, 0d, 1d);
	}

	public ParametricCurveFlatIterator(final ParametricCurve2D bz, final double epsilon, final Double epsilonAngle,
			final double kstart, final double kend) {
		this.bz = bz;
		this.cx = bz.xfct;
		this.cy = bz.yfct;
		this.eps = epsilon;
		this.epsAngle = epsilonAngle;
		this.k = new double[11];
		this.kend = kend;
		this.k[0] = kend; // right bound
		this.k[1] = kstart; // left bound
		this.n = 2;
	}

	/**
	 * Advances as well as tests, popping the last interval, so call it exactly once before each
	 * next(). The interval k[n]..k[n-1] is halved until flat or until n reaches 10, which caps
	 * narrowing at 1/512 of the range and keeps writes inside the 11-slot stack.
	 */
	@Override
	public boolean hasNext() {
		n--;
		while (n > 0) {
			if (n == 10) {
				return true;
			} else if (cx.splitDist(k[n], k[n - 1]) + cy.splitDist(k[n], k[n - 1]) <= eps) {
				if (epsAngle == null) {
					return true;
				} else {
					// check normal direction; a zero normal (no tangent) has no direction to compare
					final Vec2 n0 = bz.getNormalAt(k[n]), n1 = bz.getNormalAt(k[n - 1]);
					if (n0.getLengthSq() == 0 || n1.getLengthSq() == 0 || Math.abs(n0.dot(n1)) > 1d - epsAngle) {
						return true;
					}
				}
			}
			// not flat enough: split the current interval in two
			k[n + 1] = k[n];
			k[n] = (k[n - 1] + k[n + 1]) * 0.5d;
			n++;
		}
		return false;
	}

	@Override
	public Double next() {
		return k[n - 1];
	}

	@Override
	public void remove() {
	}

	/**
	 * Returns itself, so it supports a single for-each pass.
	 */
	@Override
	public Iterator<Double> iterator() {
		return this;
	}
}
