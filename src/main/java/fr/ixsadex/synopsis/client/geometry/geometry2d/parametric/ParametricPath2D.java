package fr.ixsadex.synopsis.client.geometry.geometry2d.parametric;

import fr.ixsadex.synopsis.client.geometry.geometry2d.Vec2;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Un chemin paramétrique est défini comme un ensemble de courbes de Bézier
 * Chaque courbe n'est définie que sur [0, 1].
 * 
 * La courbe de l'index 'i' est donc définie entre l position 'i' et 'i + 1'
 * 
 */
public class ParametricPath2D extends ArrayList<ParametricCurve2D> {

	/**
	 * Les extremums en x
	 */
	private List<double[]> xExtremums = null;
	/**
	 * Les extremums en y
	 */
	private List<double[]> yExtremums = null;

	/**
	 * la boite englobante
	 */
	private Rectangle2D bbox = null;

	/**
	 * Constructer
	 */
	public ParametricPath2D() {
		super();
	}

	/**
	 * Construit le chemin à partir des segments de la forme donnée.
	 * 
	 * @param shape
	 */
	public ParametricPath2D(Shape shape) {
		// The shape must not be null: the converter returns null for it, and the ArrayList copy
		// constructor throws NullPointerException on a null collection.
		super(shapeToParametricPath2D(shape));
	}

	/**
	 * Construit le chemin à partir de la liste de courbes donnée.
	 * 
	 * @param lst
	 */
	public ParametricPath2D(List<ParametricCurve2D> lst) {
		super(lst);
	}

	/**
	 * reset the extremums and bbox, like after a modification of path.
	 */
	public void invalidate() {
		// The cached extremums and box are not reset by add, remove or set. Call this after any
		// change to the curves, or getBBox and the intersection search use stale values.
		xExtremums = null;
		yExtremums = null;
		bbox = null;
	}

	/**
	 * Convertit une position sur le path en numéro de courbe
	 * 
	 * @param pk
	 * @return
	 */
	public int curveId(double pk) {
		// pk is clamped to [0, size()]: the integer part picks the curve, and pk equal to size()
		// maps to the last curve rather than past it. With 4 curves, pk 2.3 gives curve 2 and pk 4
		// gives curve 3.
		if (pk < 0)
			return 0;
		else if (pk >= size())
			return size() - 1;
		else
			return (int) pk;
	}

	/**
	 * Convertit une position sur le path en position sur la courbe correspondante
	 * 
	 * @param pk
	 * @return
	 */
	public double curveK(double pk) {
		// Companion of curveId. With 4 curves, pk 2.3 gives about 0.3, pk 4 or more gives 1 and a
		// negative pk gives 0, so the pair always names a point on the path.
		if (pk < 0)
			return 0;
		else if (pk >= size())
			return 1;
		else
			return pk - (int) pk;
	}

	/**
	 * Accède à un point à partir de son paramètre pk.
	 * 
	 * @param pk
	 * @return
	 */
	public Point2D getPointAt(double pk) {
		return get(curveId(pk)).getPointAt(curveK(pk));
	}

	/**
	 * Retourne la coordonnée en x du path
	 * 
	 * @param pk
	 * @return
	 */
	public double getXAt(double pk) {
		return get(curveId(pk)).getXAt(curveK(pk));
	}

	/**
	 * Retourne la coordonnée en y du path
	 * 
	 * @param pk
	 * @return
	 */
	public double getYAt(double pk) {
		return get(curveId(pk)).getYAt(curveK(pk));
	}

	/**
	 * Accède à la tangente d'un path à partir de son paramètre pk.
	 * 
	 * @param pk
	 * @return
	 */
	public Vec2 getTangentAt(double pk) {
		return get(curveId(pk)).getTangentAt(curveK(pk));
	}

	/**
	 * Accède à la normale d'un path à partir de son paramètre pk.
	 * 
	 * @param pk
	 * @return
	 */
	public Vec2 getNormalAt(double pk) {
		return getTangentAt(pk).getOrtho();
	}

	/**
	 * Retourne une partie d'un path entre les deux points. L'ordre des points n'a pas
	 * d'importance : le path calculé va suivre la série des courbes dans l'ordre
	 * croissant.
	 * 
	 * @param pk1
	 * @param pk2
	 * @return
	 */
	public ParametricPath2D split(double pk1, double pk2) {

		// Both ends are clamped to the path. When they come in reverse order the piece is built
		// forward and then reversed, so the result runs from pk1 to pk2.
		int bz1 = curveId(pk1);
		int bz2 = curveId(pk2);
		double k1 = curveK(pk1);
		double k2 = curveK(pk2);

		ParametricPath2D sub = new ParametricPath2D();
		boolean isInversed = false;
		if (bz1 == bz2) {
			if (k1 > k2) {
				double k0 = k2;
				k2 = k1;
				k1 = k0;
				isInversed = true;
			}

			sub.add(get(bz1).split(k1, k2));

		} else {

			if (bz1 > bz2) {
				int bz0 = bz2;
				bz2 = bz1;
				bz1 = bz0;
				double k0 = k2;
				k2 = k1;
				k1 = k0;
				isInversed = true;
			}

			sub.add(get(bz1).split(k1, 1.0));
			for (int bz = bz1 + 1; bz < bz2; bz++) {
				// Whole middle curves are added as the same instances, so they are shared with
				// this path.
				sub.add(get(bz));
			}
			sub.add(get(bz2).split(0, k2));
		}

		if (isInversed) {
			return sub.inverse();
		} else {
			return sub;
		}
	}

	/**
	 * Longeur du Path
	 * 
	 * @return
	 */
	public double length() {
		return length(0, size());
	}

	/**
	 * longueur du Path entre les deux paramètres donnés
	 * 
	 * @param pk1
	 * @param pk2
	 * @return
	 */
	public double length(double pk1, double pk2) {

		// The order of pk1 and pk2 does not matter: both branches measure from the smaller to the
		// larger parameter.
		if (pk1 == pk2) {
			return 0;
		}

		int bz1 = curveId(pk1);
		int bz2 = curveId(pk2);
		double k1 = curveK(pk1);
		double k2 = curveK(pk2);

		if (bz1 == bz2) {

			return k1 < k2 ? get(bz1).length(k1, k2) : get(bz1).length(k2, k1);

		} else {

			if (bz1 > bz2) {
				int bz0 = bz2;
				bz2 = bz1;
				bz1 = bz0;
				double k0 = k2;
				k2 = k1;
				k1 = k0;
			}

			double sum = 0;
			// Example: pk1 1.5 and pk2 3.25 sum the second half of curve 1, all of curve 2 and the
			// first quarter of curve 3.
			sum += get(bz1).length(k1, 1.0);

			for (int bz = bz1 + 1; bz < bz2; bz++) {
				sum += get(bz).length();
			}
			sum += get(bz2).length(0.0, k2);

			return sum;

		}
	}

	/**
	 * Retourne le chemin dans l'ordre inverse
	 * 
	 * @return
	 */
	public ParametricPath2D inverse() {
		ParametricPath2D bzs = new ParametricPath2D();

		// Each curve is reversed as well as their order, so the result runs from this path's end
		// back to its start.
		for (int i = size() - 1; i >= 0; i--) {
			bzs.add(get(i).inverse());
		}
		return bzs;
	}

	/**
	 * Trouve les intersections entre ce path et un autre path. Le resultat contient
	 * une liste de doublet : le paramètre k1 sur ce path, et le paramètre k2 sur le
	 * path donné.
	 * 
	 * @param path
	 * @return
	 */
	public List<double[]> findIntersections(ParametricPath2D path) {
		List<double[]> all = new ArrayList<double[]>();

		int start;
		for (int bz1 = 0; bz1 < size(); bz1++) {
			// When the path is intersected with itself, only pairs with bz2 >= bz1 are tested, so
			// each pair is checked once; a curve is still tested against itself. Each result is a
			// curve index plus a local parameter, such as {1.4, 3.7}.
			start = path == this ? bz1 : 0;
			for (int bz2 = start; bz2 < path.size(); bz2++) {
				for (double[] interBz : get(bz1).intersect(path.get(bz2))) {
					all.add(new double[] { bz1 + interBz[0], bz2 + interBz[1] });
				}
			}
		}

		return all;
	}

	/**
	 * Convertit une shape en chemin paramétrique. Transformation exacte à partir des
	 * segments de droite et des courbes de bézier C1 et C2.
	 * 
	 * @param shape
	 * @return
	 */
	public static ParametricPath2D shapeToParametricPath2D(Shape shape) {

		if (shape == null)
			return null;

		ParametricPath2D bzs = new ParametricPath2D();
		PathIterator pi = shape.getPathIterator(null);

		double[] coords = new double[6];
		// xmem/ymem hold the current pen position, which every segment starts from; x0/y0 hold the
		// subpath start for SEG_CLOSE. MOVETO adds no curve, so the next subpath continues the
		// parameter numbering after a jump in position.
		double x0 = 0, y0 = 0;
		double xmem = 0, ymem = 0;

		while (!pi.isDone()) {

			switch (pi.currentSegment(coords)) {
			case PathIterator.SEG_CUBICTO:
				bzs.add(new BezierCubic(new double[] { xmem, coords[0], coords[2], coords[4] }, new double[] { ymem, coords[1], coords[3], coords[5] }));
				xmem = coords[4];
				ymem = coords[5];
				break;
			case PathIterator.SEG_QUADTO:
				bzs.add(new BezierQuadratic(new double[] { xmem, coords[0], coords[2] }, new double[] { ymem, coords[1], coords[3] }));
				xmem = coords[2];
				ymem = coords[3];
				break;
			case PathIterator.SEG_LINETO:
				bzs.add(new BezierLinear(xmem, ymem, coords[0], coords[1]));
				xmem = coords[0];
				ymem = coords[1];
				break;
			case PathIterator.SEG_MOVETO:
				xmem = coords[0];
				ymem = coords[1];
				x0 = xmem;
				y0 = ymem;

				break;
			case PathIterator.SEG_CLOSE:
				// A straight line back to the subpath start, only when the subpath does not already end there;
				// the pen is then at the subpath start.
				if (xmem != x0 || ymem != y0)
					bzs.add(new BezierLinear(xmem, ymem, x0, y0));
				xmem = x0;
				ymem = y0;
				break;
			}

			pi.next();
		}

		return bzs;

	}

	/**
	 * Transforme le chemin paramétrique en Path2D
	 * 
	 * @return
	 */
	public Path2D toPath2D() {
		Path2D path = new Path2D.Double();
		if (! isEmpty()) {
			Point2D lastPt = new Point2D.Double();
			// Only the first curve gets a moveTo; every curve appends itself to the same path and
			// receives the same lastPt object.
			path.moveTo(get(0).getXAt(0.0), get(0).getYAt(0.0));

			for (ParametricCurve2D curve : this) {
				curve.addToPath2D(path, lastPt);
			}
		}
		return path;
	}

	/**
	 * Retourne la boite englobante du path : équivaut à getBBox(0, size()).
	 * 
	 * @return
	 */
	public Rectangle2D getBBox() {
		if (bbox == null) {
			// Cached until invalidate() is called.
			bbox = getBBox(0, size());
		}
		return bbox;
	}

	/**
	 * Retourne la boite englobante du chemin entre les deux points donnés.
	 * 
	 * @param pk1
	 * @param pk2
	 * @return
	 */
	public Rectangle2D getBBox(double pk1, double pk2) {

		// TODO mettre en cache la valeur du résultat

		double[] xminmax = findXMinAndMaxValueOnInterval(pk1, pk2);
		// A horizontal or vertical straight path yields a box of zero height or width.
		double[] yminmax = findYMinAndMaxValueOnInterval(pk1, pk2);
		return new Rectangle2D.Double(xminmax[0], yminmax[0], xminmax[1] - xminmax[0], yminmax[1] - yminmax[0]);
	}

	/**
	 * Minimum et maximum en x sur l'intervalle donné.
	 * 
	 * @param pk1
	 * @param pk2
	 * @return
	 */
	private double[] findXMinAndMaxValueOnInterval(double pk1, double pk2) {
		// Expects pk1 <= pk2. The range comes from the two end values plus every cached extremum
		// with pk in [pk1, pk2). If pk1 > pk2, no cached point qualifies and only the two end
		// values count.
		if (xExtremums == null) {
			xExtremums = calculateXExtremums();
		}

		double v0 = getXAt(pk1);
		double v1 = getXAt(pk2);
		double vmin = Math.min(v0, v1);
		double vmax = Math.max(v0, v1);

		for (double[] tab : xExtremums) {
			if (tab[0] >= pk1 && tab[0] < pk2) {
				double v = tab[1];
				if (v < vmin)
					vmin = v;
				if (v > vmax)
					vmax = v;
			}
		}

		return new double[] { vmin, vmax };
	}

	/**
	 * Minimum et maximum en y sur l'intervalle donné.
	 * 
	 * @param pk1
	 * @param pk2
	 * @return
	 */
	private double[] findYMinAndMaxValueOnInterval(double pk1, double pk2) {

		// Same rule as for x: pk1 <= pk2 is expected.
		if (yExtremums == null) {
			yExtremums = calculateYExtremums();
		}

		double v0 = getYAt(pk1);
		double v1 = getYAt(pk2);
		double vmin = Math.min(v0, v1);
		double vmax = Math.max(v0, v1);

		for (double[] tab : yExtremums) {
			if (tab[0] >= pk1 && tab[0] < pk2) {
				double v = tab[1];
				if (v < vmin)
					vmin = v;
				if (v > vmax)
					vmax = v;
			}
		}

		return new double[] { vmin, vmax };
	}

	/**
	 * Pour calculer du min et du max.
	 * 
	 * @return
	 */
	private List<double[]> calculateXExtremums() {

		List<double[]> extremumsValues = new ArrayList<double[]>();
		for (int i = 0; i < size(); i++) {

			ParametricCurve2D curve = get(i);

			// Stores (pk, x) pairs for each curve start and each interior critical point. Points
			// at k 0 or 1 are skipped because curve ends already cover them. Example: an extremum
			// at k 0.5 on curve 2 is stored at pk 2.5.
			extremumsValues.add(new double[] { i + 0, curve.getXAt(0) });

			double[] extremums = curve.xfct.getExtremums();

			for (double k : extremums) {
				if (k > 0 && k < 1) {
					extremumsValues.add(new double[] { i + k, curve.getXAt(k) });
				}
			}
		}
		// Adds the end of the last curve at pk size(). This needs a non-empty path, since get(-1)
		// throws.
		extremumsValues.add(new double[] { size(), get(size() - 1).getXAt(1) });

		return extremumsValues;
	}

	/**
	 * Pour calculer du min et du max.
	 * 
	 * @return
	 */
	private List<double[]> calculateYExtremums() {

		List<double[]> extremumsValues = new ArrayList<double[]>();
		for (int i = 0; i < size(); i++) {

			ParametricCurve2D curve = get(i);

			extremumsValues.add(new double[] { i + 0, curve.getYAt(0) });

			double[] extremums = curve.yfct.getExtremums();

			for (double k : extremums) {
				if (k > 0 && k < 1) {
					extremumsValues.add(new double[] { i + k, curve.getYAt(k) });
				}
			}
		}
		extremumsValues.add(new double[] { size(), get(size() - 1).getYAt(1) });

		return extremumsValues;
	}

	/**
	 * Découpe le chemin par les contours de la forme donnée. Utilise l'inclusion ou
	 * non du path dans la forme pour déterminer les parties du chemin à extraire.
	 * 
	 * @param shape
	 * @return la liste des morceaux
	 */
	public List<ParametricPath2D> clip(Shape shape) {

		List<ParametricPath2D> insideParts = new ArrayList<ParametricPath2D>();

		if (isEmpty())
			return insideParts;

		double[] intersectionIndex = findIntersections(shape);
		// The inside state at pk 0 is flipped at every intersection. This relies on the parameters
		// arriving in increasing order, with each one a true crossing of the contour.
		boolean isInside = shape.contains(getPointAt(0));

		if (intersectionIndex.length == 0) {

			if (isInside)
				insideParts.add(this);

		} else {

			double kmem = 0;

			for (int i = 0; i < intersectionIndex.length; i++) {
				if (isInside) {
					insideParts.add(split(kmem, intersectionIndex[i]));
				}
				kmem = intersectionIndex[i];
				isInside = !isInside;
			}

			if (isInside) {
				insideParts.add(split(kmem, size()));
			}
		}

		return insideParts;
	}

	/**
	 * Trouve les intersections avec le contour da la forme donnée.
	 * 
	 * @param shape
	 * @return
	 */
	public double[] findIntersections(Shape shape) {
		List<Double> all = new ArrayList<Double>();

		for (int i = 0, s = size(); i < s; i++) {
			for (double k : get(i).findIntersections(shape)) {
				// Results are ordered by curve, then in the order each curve returns them.
				all.add(i + k);
			}
		}

		double[] result = new double[all.size()];
		for (int i = 0; i < all.size(); i++)
			result[i] = all.get(i).doubleValue();

		return result;
	}

	/**
	 * Recherche la position paramètre du point le plus proche à partir des méthodes
	 * de chaque segment.
	 * 
	 * @param pt
	 * @param best : le point le plus proche
	 * @return le paramètre k
	 */
	public double closest(Point2D pt, Point2D best) {
		// best is scratch output for every curve and also the final result. When it is null, a
		// local point is used and the caller gets only the parameter.
		if (best == null)
			best = new Point2D.Double();

		double bk = 0;
		double bd2 = Double.MAX_VALUE;

		for (int i = 0, s = size(); i < s; i++) {
			double k = get(i).closest(pt, best);
			double d2 = best.distanceSq(pt);
			if (d2 < bd2) {
				bd2 = d2;
				bk = i + k;
			}
		}
		// Recomputed from bk because best last holds the point found on the last curve tested, not
		// on the best one.
		best.setLocation(getPointAt(bk));
		return bk;
	}

	/**
	 * Retourne une liste des intervqlles d'intersections potentielles.
	 * 
	 * @param curve
	 * @return
	 */
	protected List<double[]> bboxIntersection(ParametricPath2D curve) {

		List<double[]> intersections = new ArrayList<double[]>();
		bboxIntersect(intersections, this, 0, size(), curve, 0, curve.size());
		return intersections;
	}

	/**
	 * Cette méthode va recherche les intersections potentielles.
	 * 
	 * @param sol
	 * @param c1
	 * @param startK1
	 * @param endK1
	 * @param c2
	 * @param startK2
	 * @param endK2
	 */
	protected static void bboxIntersect(List<double[]> sol, //
			ParametricPath2D c1, double startK1, double endK1, //
			ParametricPath2D c2, double startK2, double endK2//
	) {
		// An explicit stack replaces recursion. Each entry is a pair of parameter intervals
		// {start1, end1, start2, end2}.
		Stack<double[]> stack = new Stack<double[]>();
		stack.push(new double[] { startK1, endK1, startK2, endK2 });

		while (!stack.empty()) {

			double[] tab = stack.pop();
			double k11 = tab[0];
			double k12 = tab[1];
			double k21 = tab[2];
			double k22 = tab[3];

			// Acces et comparaison des abscisses x
			double[] xminmax1 = c1.findXMinAndMaxValueOnInterval(k11, k12);
			double[] xminmax2 = c2.findXMinAndMaxValueOnInterval(k21, k22);

			// Strict comparisons: boxes that only touch do not count as overlapping.
			if (xminmax1[0] < xminmax2[1] && xminmax1[1] > xminmax2[0]) {

				// Acces et comparaison des ordonnées y
				double[] yminmax1 = c1.findYMinAndMaxValueOnInterval(k11, k12);
				double[] yminmax2 = c2.findYMinAndMaxValueOnInterval(k21, k22);

				if (yminmax1[0] < yminmax2[1] && yminmax1[1] > yminmax2[0]) {

					double k1m = (k11 + k12) * 0.5;
					double k2m = (k21 + k22) * 0.5;

					double distance1 = xminmax1[1] - xminmax1[0];
					double distance2 = xminmax2[1] - xminmax2[0];
					double distance3 = yminmax1[1] - yminmax1[0];
					double distance4 = yminmax2[1] - yminmax2[0];

					double tolerance = 0.25;

					// A cell stops splitting once all four extents are below 0.25 in coordinate
					// units, and the two interval midpoints are reported. Neighbouring cells can
					// report the same crossing, and nothing merges them. Otherwise both intervals
					// are halved into four sub-cells.
					if (Math.max(Math.max(distance1, distance2), Math.max(distance3, distance4)) < tolerance) {
						sol.add(new double[] { k1m, k2m });
					} else {
						stack.push(new double[] { k11, k1m, k21, k2m });
						stack.push(new double[] { k11, k1m, k2m, k22 });
						stack.push(new double[] { k1m, k12, k21, k2m });
						stack.push(new double[] { k1m, k12, k2m, k22 });
					}

				}
			}
		}
	}

	public ParametricPathFlatIterator getFlatIterator(double eps) {
		return new ParametricPathFlatIterator(this, eps);
	}

	public ParametricPathFlatIterator getFlatIterator(double eps, double angleEps, double pk0, double pk1) {
		return new ParametricPathFlatIterator(this, eps, angleEps, pk0, pk1);
	}

}
