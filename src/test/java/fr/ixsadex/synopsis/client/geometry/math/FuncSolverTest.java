/*
 * Checks that bisection finds √2 from a bracket given in either order.
 */
package fr.ixsadex.synopsis.client.geometry.math;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class FuncSolverTest {

    @Test
    void bisectionFindsBracketedRootOnly() {
        assertEquals(Math.sqrt(2), FuncSolver.rootDycho(x -> x * x - 2, 0, 2, 1e-9), 1e-9);
        // the same root with the bracket given the other way round
        assertEquals(Math.sqrt(2), FuncSolver.rootDycho(x -> 2 - x * x, 2, 0, 1e-9), 1e-9);
        // x² + 1 has no real root, so no value comes back.
        assertNull(FuncSolver.rootDycho(x -> x * x + 1, -1, 1, 1e-9));
    }
}
