/*
 * Checks Gauss-Legendre quadrature on the integral of t² over [0, 1], which is 1/3. It also runs
 * the class's main method with System.out redirected and parses the two lines it prints.
 */
package fr.ixsadex.synopsis.client.geometry.math;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GaussLegendreTest {

    @Test
    void integratesSquareOnUnitInterval() {
        // the abscissas are found to 1e-10, which bounds the accuracy
        assertEquals(1 / 3.0, GaussLegendre.integrate(t -> t * t, 0, 1, 1e-8), 1e-9);
    }

    @Test
    void mainPrintsItsTwoIntegrals() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try {
            GaussLegendre.main(new String[0]);
        } finally {
            // Restoring System.out in finally keeps later output on the console even if main
            // throws.
            System.setOut(out);
        }
        String[] lines = buf.toString().trim().split("\\R");
        assertEquals(2, lines.length);
        // Each line starts with "value = ". The first integral is expected near 14 ln 2 − 3 and
        // the second near 2.
        assertEquals(14 * Math.log(2) - 3, Double.parseDouble(lines[0].substring("value = ".length())), 1e-4);
        assertEquals(2, Double.parseDouble(lines[1].substring("value = ".length())), 1e-3);
    }
}
