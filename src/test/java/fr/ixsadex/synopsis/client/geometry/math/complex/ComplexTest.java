/*
 * Checks the mutable Complex type on arithmetic, elementary functions and the arc tangent. Its
 * operations write into a caller-supplied out argument and return a Complex. assertComplex
 * compares both parts within a tolerance and names the value in the failure message.
 */
package fr.ixsadex.synopsis.client.geometry.math.complex;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ComplexTest {

    static void assertComplex(double re, double im, Complex c, double eps) {
        assertEquals(re, c.re, eps, "re of " + c);
        assertEquals(im, c.im, eps, "im of " + c);
    }

    @Test
    void arithmetic() {
        Complex a = new Complex(1, 2), b = new Complex(3, 4);
        // (1 + 2i)/(3 + 4i) = (1 + 2i)(3 − 4i)/25 = (11 + 2i)/25 = 0.44 + 0.08i.
        assertComplex(0.44, 0.08, Complex.divide(a, b, new Complex()), 1e-15);
        assertComplex(4, 6, a.add(b, new Complex()), 0);
        assertComplex(-2, -2, a.minus(b, new Complex()), 0);
        // (1 + 2i)(3 + 4i) = 3 + 4i + 6i − 8 = −5 + 10i.
        assertComplex(-5, 10, a.times(b, new Complex()), 0);
        assertComplex(-5, 10, Complex.mult(a, b, new Complex()), 0);
        assertComplex(2, 4, a.times(2, new Complex()), 0);
        // congugate negates the imaginary part.
        assertComplex(1, -2, a.congugate(new Complex()), 0);
        assertComplex(0.5, 1, Complex.divide(a, 2, new Complex()), 0);
        // length is the modulus: √(3² + 4²) = 5.
        assertEquals(5, b.length());
        assertTrue(new Complex(1, 2).equals(a));
        // A negative imaginary part prints as -i followed by its magnitude.
        assertEquals("1.0-i2.0", new Complex(1, -2).toString());
        // out may be an operand
        a.times(a, a);
        // (1 + 2i)² = 1 + 4i − 4 = −3 + 4i.
        assertComplex(-3, 4, a, 0);
    }

    @Test
    void elementaryFunctions() {
        // e^(iπ) = −1.
        assertComplex(-1, 0, Complex.exp(new Complex(0, Math.PI), new Complex()), 1e-15);
        // log(−1) takes the principal argument π as its imaginary part.
        assertComplex(0, Math.PI, Complex.log(new Complex(-1, 0), new Complex()), 1e-15);
        assertComplex(0, 2, Complex.sqrt(new Complex(-4), new Complex()), 1e-15);
        assertComplex(8, 0, Complex.pow(new Complex(2), 3, new Complex()), 1e-12);
        // i raised to the complex power 2 is i² = −1.
        assertComplex(-1, 0, Complex.pow(new Complex(0, 1), new Complex(2), new Complex()), 1e-12);
        // sin(x + iy) = sin x cosh y + i cos x sinh y, and cos(x + iy) = cos x cosh y − i sin x
        // sinh y.
        assertComplex(Math.sin(1) * Math.cosh(1), Math.cos(1) * Math.sinh(1), Complex.sin(new Complex(1, 1), new Complex()), 1e-15);
        assertComplex(Math.cos(1) * Math.cosh(1), -Math.sin(1) * Math.sinh(1), Complex.cos(new Complex(1, 1), new Complex()), 1e-15);
        assertComplex(Math.tan(0.5), 0, Complex.tan(new Complex(0.5), new Complex()), 1e-15);
        assertComplex(0, Math.sinh(1), Complex.sin(new Complex(0, 1), new Complex()), 1e-15);
        assertComplex(Math.sinh(0.5), 0, Complex.sinh(new Complex(0.5), new Complex()), 1e-15);
        assertComplex(Math.cosh(0.5), 0, Complex.cosh(new Complex(0.5), new Complex()), 1e-15);
        // tanh is called on an instance but takes its input as an argument.
        assertComplex(Math.tanh(0.5), 0, new Complex().tanh(new Complex(0.5), new Complex()), 1e-15);
    }

    @Test
    void arcTangent() {
        assertComplex(0.4636476090008061, 0, Complex.atan(new Complex(0.5), new Complex()), 1e-15);
        Complex z = Complex.atan(new Complex(0.3, 0.4), new Complex());
        // The expected parts are given to four decimals, hence the tolerance of 1e-4.
        assertComplex(0.3374, 0.3791, z, 1e-4);
        // tan undoes it
        assertComplex(0.3, 0.4, Complex.tan(z, new Complex()), 1e-12);
    }
}
