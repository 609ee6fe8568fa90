/*
 * Mutable complex number with arithmetic and elementary functions that write into a
 * caller-supplied output object, so callers can reuse instances instead of allocating. Products
 * and quotients compute both parts into locals before storing, so out may be one of their inputs;
 * tan, tanh and atan allocate a temporary where an intermediate would otherwise overwrite a value
 * still needed.
 */
package fr.ixsadex.synopsis.client.geometry.math.complex;

/**
 * A simple complex class.
 * 
 * Operations write their result into an output Complex and return it.
 */
public class Complex
{
    /**
     * Public and mutable; every method reads and writes these directly.
     */
    public double re, im;


    /** Creates a Complex instance with a value of Zero */
    public Complex()
    {
        re = 0.0;
        im = 0.0;
    }

    /** Creates a Complex instance with a copy of value c*/
    public Complex(Complex c)
    {
        re = c.re;
        im = c.im;
    }

    /** Creates a Complex instance with a value of x+0i  */
    public Complex(double real)
    {
        re = real;
        im = 0;
    }

    /** Creates a Complex instance with value of x+yi   */
    public Complex(double real, double imaginary)
    {
        re = real;
        im = imaginary;
    }


    public void set(Complex c)
    {
        re = c.re;
        im = c.im;
    }


    public Complex congugate(final Complex out)
    {
        out.re = re; 
        out.im = -im;
        return out;
    }


    public Complex add(final Complex c, final Complex out)
    {
        out.re = re + c.re; 
        out.im = im + c.im;
        return out;
    }

    public Complex minus(final Complex c, final Complex out)
    {
        out.re = re - c.re; 
        out.im = im - c.im;
        return out;
    }

    public Complex times(final double k, final Complex out)
    {
        out.re = re * k; 
        out.im = im * k;
        return out;
    }

    public Complex times(final Complex c, final Complex out)
    {
        // Both parts are computed before out is written, so out may be this or c.
        final double rr = re * c.re - im * c.im;
        final double ii = re * c.im + im * c.re;
        out.re = rr;
        out.im = ii;
        return out;
    }

    public static Complex mult(final Complex c1, final Complex c2, final Complex out) {
        final double rr = (c1.re * c2.re - c1.im * c2.im);
        final double ii = (c1.re * c2.im + c1.im * c2.re);
        out.re = rr; 
        out.im = ii;
        return out;
    }

    public static Complex mult(final Complex c, final double k, final Complex out) {
        out.re = c.re * k; 
        out.im = c.im * k;
        return out;
    }


    /** Complex-Complex Division. */
    public static Complex divide(final Complex c1, final Complex c2, final Complex out)
    {
        // h is 1/|c2|²; for (1+2i)/(1+i), h=0.5, rr=1.5 and ii=0.5. A zero divisor makes h
        // infinite and the parts infinite or NaN.
        final double h = 1.0 / (c2.re * c2.re + c2.im * c2.im);
        final double rr = (c1.re * c2.re + c1.im * c2.im) * h;
        final double ii = (c1.im * c2.re - c1.re * c2.im) * h;
        out.re = rr;
        out.im = ii;
        return out;
    }


    /**
     * Complex-Real Division<br>
     * out = c / k; c is not modified, out is modified and returned.
     */
    public static Complex divide(final Complex c, final double k, final Complex out)
    {
        out.re = c.re / k; 
        out.im = c.im / k;
        return out;
    }

    public static Complex add(final Complex c1, final Complex c2, final Complex out)
    {
        out.re = c1.re + c2.re;
        out.im = c1.im + c2.im;
        return out;
    }

    public static Complex sub(final Complex c1, final Complex c2, final Complex out)
    {
        out.re = c1.re - c2.re;
        out.im = c1.im - c2.im;
        return out;
    }


    public static Complex exp(final Complex c, final Complex out)
    {
        final double exp_x = Math.exp(c.re);
        out.re = exp_x * Math.cos(c.im);
        out.im = exp_x * Math.sin(c.im);
        return out;
    }

    public static Complex log(final Complex c, final Complex out)
    {
        final double ipart = Math.atan2(c.im, c.re);
        // The real part is ln|c| and the imaginary part is the atan2 angle in [-π, π]; a zero
        // input gives a real part of negative infinity.
        out.re = Math.log(Math.sqrt(c.re * c.re + c.im * c.im));
        out.im = (ipart > Math.PI ? ipart - (2.0 * Math.PI) : ipart);
        return out;
    }

    public static Complex sqrt(final Complex c, final Complex out)
    {
        final double r = Math.sqrt(c.re * c.re + c.im * c.im);
        // Principal root: the real part is non-negative and the imaginary part takes the sign of
        // c.im. For -4: r=4, re=0, im=2.
        out.re = Math.sqrt(0.5 * (r + c.re));
        out.im = Math.sqrt(0.5 * (r - c.re)) * (c.im < 0 ? -1 : 1);
        return out;
    }

    /** exp(z*ln(c)) */
    public static Complex pow(final Complex c, final Complex z, final Complex out) {
        // log writes into out, and mult and exp then work in place on it, so no temporary is
        // needed; z is read after out has been overwritten, so z must be a different object from
        // out.
        return exp(mult(z, log(c, out), out), out);
    }

    public static Complex pow(final Complex c, final double d, final Complex out) {
        return exp(mult(log(c, out), d, out), out);
    }

    public static Complex sin(final Complex c, final Complex out)
    {
        // The real part is held in rr because out may be c, and c.re is still needed for the
        // imaginary part.
        final double rr = Math.sin(c.re) * Math.cosh(c.im);
        out.im = Math.cos(c.re) * Math.sinh(c.im);
        out.re = rr;
        return out;
    }

    public static Complex cos(final Complex c, final Complex out)
    {
        final double rr =  Math.cos(c.re) * Math.cosh(c.im);
        out.im = -Math.sin(c.re) * Math.sinh(c.im);
        out.re = rr;
        return out;
    }

    public static Complex tan(final Complex c, final Complex out)
    {
        // Arguments evaluate left to right: the sine goes into a fresh object so that writing the
        // cosine into out cannot overwrite it, and the division then works in place.
        return divide(sin(c, new Complex()), cos(c, out), out);
    }

    public static Complex atan(final Complex c, final Complex out)
    {
        // ZP = 1 + iz and ZM = 1 - iz, fresh so the two log calls work in place without touching c.
        final Complex ZP = new Complex((1 - c.im), c.re);
        final Complex ZM = new Complex((1 + c.im), -c.re);
        divide(sub(log(ZP, ZP), log(ZM, out), out), 2, out);
        // Swapping the parts and negating multiplies by -i, giving atan z = -(i/2)(log(1+iz) -
        // log(1-iz)).
        final double rr = out.im;
        out.im = -out.re;
        out.re = rr;
        return out;
    }

    public static Complex sinh(final Complex c, final Complex out)
    {
        out.re = Math.sinh(c.re) * Math.cos(c.im);
        out.im = Math.cosh(c.re) * Math.sin(c.im);
        return out;
    }

    public static Complex cosh(final Complex c, final Complex out)
    {
        out.re = Math.cosh(c.re) * Math.cos(c.im);
        out.im = Math.sinh(c.re) * Math.sin(c.im);
        return out;
    }

    public Complex tanh(final Complex c, final Complex out)
    {
        return divide(sinh(c, new Complex()), cosh(c, out), out);
    }


    @Override
    public boolean equals(Object o)
    {
        try {
            Complex rhs = (Complex)o;
            // Casting null succeeds and is rejected by the null test; any other type throws and is
            // caught, giving false. Parts compare with ==, so 0.0 equals -0.0 and NaN never
            // matches.
            return rhs != null && re == rhs.re && im == rhs.im;
        } 
        catch(ClassCastException e) {
        }
        return false;
    }

    public boolean equals(double real, double imaginary)
    {
        return re == real && im == imaginary;
    }

    public double length()
    {
        return Math.sqrt(re * re + im * im);
    }

    public double argument()
    {
        return Math.atan2(im, re);
    }

    @Override
    public String toString()
    {
        // The sign goes before the i, so re=1, im=-2 prints as 1.0-i2.0.
        return "" + re + ((im < 0)?("-i" + (-im)):("+i" + im));
    }
}
