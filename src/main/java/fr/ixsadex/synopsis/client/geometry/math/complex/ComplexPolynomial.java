/*
 * Polynomial with complex coefficients that hands evaluation, root finding and formatting to
 * PolyTools, keeping its own copies of the coefficients.
 */
package fr.ixsadex.synopsis.client.geometry.math.complex;

import fr.ixsadex.synopsis.client.geometry.math.polynomial.PolyTools;

public class ComplexPolynomial
{
    public final Complex[] coeff; //coefficients storage

    /**
     * im is read at each index of re, so it must be at least as long; any extra entries are
     * ignored.
     */
    public ComplexPolynomial(double[] re, double[] im)
    {
        coeff = new Complex[re.length];
        for(int i=0; i<re.length; i++) 
            coeff[i]=new Complex(re[i],im[i]);
    }

    public ComplexPolynomial(Complex[] coefficients)
    {
        coeff = new Complex[coefficients.length];
        // Each coefficient is copied, so later changes to the caller's Complex objects do not
        // reach this polynomial.
        for (int i=0;i<coeff.length;i++) 
            coeff[i]= new Complex(coefficients[i]); 
    }

    public ComplexPolynomial(double... coefficients)
    {
        coeff = new Complex[coefficients.length];
        for (int i=0;i<coeff.length;i++) 
            coeff[i]= new Complex(coefficients[i],0); 
    }

    public Complex eval(Complex x) 
    {
        // A fresh output object is used on each call, so results from earlier calls are not
        // overwritten.
        return PolyTools.eval(coeff,x,new Complex());
    }

    public Complex[] roots(int MAXCOUNT, double epsilon) {
        return PolyTools.roots(coeff, MAXCOUNT, epsilon);
    }

    @Override
    public String toString() {
        return PolyTools.toString(coeff);
    }

}
