/*
 * Checks that NavPointFinder picks the nav point nearest in space, not the one nearest along a
 * single axis.
 */
package utils;

import static org.junit.Assert.assertEquals;

import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Triple;
import java.util.Arrays;
import org.junit.Test;

/** NavPointFinder, the nearest nav point to any point of the map. */
public class NavPointFinderTest {

    /**
     * Builds a bare NavPoint with only its location set, which is all the finder reads in these
     * cases.
     */
    static NavPoint at(double x, double y, double z) {
        NavPoint np = new NavPoint();
        np.location = new Triple(x, y, z);
        return np;
    }

    @Test
    public void findsTheNearestNavPointThoughItSharesNoAxis() {
        NavPoint near = at(5, 5, 5);
        // far lies 0.5 from the origin on x, nearer than near on any one axis, but about 1273 away
        // in space against near's 8.66.
        NavPoint far = at(0.5, 900, 900);
        NavPointFinder finder = new NavPointFinder();
        finder.setNavPoints(Arrays.asList(far, near));
        assertEquals(near, finder.findClosestNavPoint(new Triple(0, 0, 0)));
        // A list of one point still yields that point.
        finder.setNavPoints(Arrays.asList(near));
        assertEquals(near, finder.findClosestNavPoint(new Triple(0, 0, 0)));
    }
}
