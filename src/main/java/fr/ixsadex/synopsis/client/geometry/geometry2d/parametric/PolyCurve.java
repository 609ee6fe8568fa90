package fr.ixsadex.synopsis.client.geometry.geometry2d.parametric;

import fr.ixsadex.synopsis.client.geometry.math.polynomial.PolyTools;
import fr.ixsadex.synopsis.client.geometry.math.polynomial.Polynomial;

/**
 * Cette classe représente une courbe paramétrique définie à partir des deux
 * polynômes qx(t) et qy(t).
 * 
 *
 */
public class PolyCurve extends ParametricCurve2D {

	/**
	 * Constructeur direct
	 * 
	 * @param qx
	 * @param qy
	 */
	public PolyCurve(Polynomial qx, Polynomial qy) {
		xfct = qx;
		yfct = qy;
	}

	/**
	 * Calcule les intersections entre la courbe et la droite portant le segment,
	 * sous la forme canonique (Ax + By + C = 0). Retourne les racines réelles du
	 * polynôme obtenu, c'est-à-dire les paramètres correspondants sur la courbe.
	 * 
	 * @param x0 : abscisse de départ du segment
	 * @param y0 : ordonnée de départ du segment
	 * @param x1 : abscisse de fin du segment
	 * @param y1 : ordonnée de fin du segment
	 * @return
	 */
	@Override
	public double[] intersectSegmentOn(double x0, double y0, double x1, double y1) {

		// The line through both points as Ax + By + C = 0, with C chosen so that (x0, y0)
		// satisfies it. Example: (0,0) to (1,0) gives A 0, B -1 and C 0, that is y = 0.
		double A = y1 - y0;
		double B = x0 - x1;
		double C = x0 * (y0 - y1) + y0 * (x1 - x0);

		Polynomial cx = ((Polynomial) xfct);
		Polynomial cy = ((Polynomial) yfct);
		// xfct and yfct must be Polynomial. The arrays are right-aligned because coefficients go
		// from highest degree down, so the last entry is the constant term.
		double[] coeff = new double[Math.max(cx.coeff.length, cy.coeff.length)];

		for (int i = coeff.length - cx.coeff.length; i < coeff.length; i++) {
			coeff[i] = A * cx.coeff[i - (coeff.length - cx.coeff.length)];
		}
		for (int i = coeff.length - cy.coeff.length; i < coeff.length; i++) {
			coeff[i] += B * cy.coeff[i - (coeff.length - cy.coeff.length)];
		}

		coeff[coeff.length - 1] += C;

		// No filtering to [0, 1] or to the segment's extent is done here.
		return PolyTools.solveReal(coeff);
	}
}
