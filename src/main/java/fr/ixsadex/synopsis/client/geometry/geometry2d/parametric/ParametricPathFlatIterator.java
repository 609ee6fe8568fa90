/*
 * Walks a parametric path between two path positions, forward or backward, by chaining the flat
 * iterator of each curve it crosses and turning curve-local parameters into path positions.
 * hasNext switches to the next curve once the current one is exhausted, so it must be called
 * before each next.
 */
package fr.ixsadex.synopsis.client.geometry.geometry2d.parametric;

import java.util.Iterator;

public class ParametricPathFlatIterator implements Iterator, Iterable<Double> {

	final ParametricPath2D path;
	ParametricCurveFlatIterator it;
	final double eps;
	int n;
	final double pkend;
	final int dir;
	final Double angleEpsilon;

	public ParametricPathFlatIterator(ParametricPath2D p, double epsilon) {
		this(p, epsilon, null, 0, p.size());
	}

	public ParametricPathFlatIterator(ParametricPath2D p, double epsilon, //
			Double angleEpsilon, double pkstart, double pkend //
	) {
		this.path = p;
		this.eps = epsilon;
		this.n = path.curveId(pkstart);
		this.angleEpsilon = angleEpsilon;
		this.dir = pkstart < pkend ? 1 : -1;

		if (dir > 0) {
			pkstart = Math.max(0, pkstart);
			pkend = Math.min(p.size(), pkend);
		} else {
			pkend = Math.max(0, pkend);
			pkstart = Math.min(p.size(), pkstart);
		}

		this.pkend = pkend;

		// When both ends fall on one curve, a single iterator covers the range; otherwise the
		// first curve runs to its end in the walking direction (1 forward, 0 backward).
		if (path.curveId(pkend) == n) {
			it = path.get(n).getFlatIterator(eps, angleEpsilon, path.curveK(pkstart), path.curveK(pkend));
		} else {
			it = path.get(n).getFlatIterator(eps, angleEpsilon, path.curveK(pkstart), dir > 0 ? 1.0 : 0.0);
		}
	}

	@Override
	public boolean hasNext() {
		while (!it.hasNext()) {
			n += dir;
			// Stops once n passes the curve holding pkend, which is itself bounded by pkend's
			// local parameter.
			if ((dir > 0 && n > path.curveId(pkend)) || (dir < 0 && n < path.curveId(pkend)))
				return false;

			if (n == path.curveId(pkend)) {
				it = path.get(n).getFlatIterator(eps, angleEpsilon, dir > 0 ? 0.0 : 1.0, path.curveK(pkend));
			} else {
				it = path.get(n).getFlatIterator(eps, angleEpsilon, dir > 0 ? 0.0 : 1.0, dir > 0 ? 1.0 : 0.0);
			}
		}
		return true;
	}

	@Override
	public Double next() {
		// Adds the curve index to the local parameter, e.g. curve 2 at 0.25 gives 2.25.
		return n + it.next();
	}

	@Override
	public void remove() {
	}

	@Override
	public Iterator<Double> iterator() {
		return this;
	}

}
