/*
 * Checks the locators, the planar pathfinder and the Geometry helpers on small hand-built navpoint
 * sets, with nav making an unlinked navpoint and link joining two of them. The KD-tree locator is
 * compared with LinearLocator on random points. The pathfinder is run on a five-point graph whose
 * lengths are worked out by hand.
 */
package solsazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.NeighNav;
import cz.cuni.pogamut.MessageObjects.Triple;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import locator.KDTreeLocator;
import locator.LinearLocator;
import org.junit.Test;
import pathfinder.PlanePathfinder;
import utilities.Geometry.Geometry2D;
import utilities.Geometry.Geometry3D;

/** The rules the jobs rest on: the nearest navpoint, planar shortest paths and the geometry. */
public class RulesTest {

    static NavPoint nav(String id, double x, double y, double z) {
        NavPoint n = new NavPoint();
        n.UnrealID = id;
        n.location = new Triple(x, y, z);
        return n;
    }

    static void link(NavPoint a, NavPoint b) {
        // Links both ways; any one-way cutoff seen in the tests comes from the pathfinder, not
        // from link.
        a.neighbours.add(new NeighNav(b));
        b.neighbours.add(new NeighNav(a));
    }

    @Test
    public void kdTreeFindsTheSameNearestNavPointAsCheckingThemAll() {
        // The fixed seed makes the 300 points and 500 queries repeat on every run; the queries
        // span a wider box than the points, so some lie outside the tree's bounds.
        Random random = new Random(3);
        List<NavPoint> navs = new ArrayList<NavPoint>();
        for (int i = 0; i < 300; i++) {
            navs.add(nav("n" + i, random.nextInt(8000) - 4000, random.nextInt(4000) - 2000, random.nextInt(400) - 1700));
        }
        KDTreeLocator tree = new KDTreeLocator(navs);
        LinearLocator all = new LinearLocator(navs);
        assertEquals(300, tree.size());
        for (int i = 0; i < 500; i++) {
            Triple at = new Triple(random.nextDouble() * 10000 - 5000, random.nextDouble() * 6000 - 3000, random.nextDouble() * 1000 - 2000);
            // assertSame requires the very same object, not merely one that is equally near.
            assertSame(all.closestNavPoint(at), tree.closestNavPoint(at));
        }
        // twin and twin2 share a position one unit from the query at (9, 20, 30); the tree must
        // return twin, the one listed first.
        NavPoint twin = nav("twin", 10, 20, 30);
        KDTreeLocator twins = new KDTreeLocator(Arrays.asList(nav("a", 0, 0, 0), twin, nav("twin2", 10, 20, 30)));
        assertSame(twin, twins.closestNavPoint(new Triple(9, 20, 30)));
    }

    /** b and c are linked across a square whose other corners a and d are not linked to each other. */
    @Test
    public void planePathsCutAcrossCrossingLinksButNotUpSteepOnes() {
        NavPoint a = nav("a", 0, 100, 0), b = nav("b", 0, 0, 0), c = nav("c", 100, 100, 0), d = nav("d", 100, 0, 0), e = nav("e", 200, 0, 100);
        link(a, b);
        link(a, c);
        link(b, c);
        link(b, d);
        link(c, d);
        link(d, e);
        PlanePathfinder paths = new PlanePathfinder(Arrays.asList(a, b, c, d, e));
        // From a (0,100) to d (100,0), the straight line crosses the b–c link, so the path goes
        // directly, with length sqrt(100² + 100²) = sqrt(20000).
        assertEquals(Math.sqrt(20000), paths.distance(a, d), 1e-9);
        assertEquals(Arrays.asList(a, d), paths.shortestPath(a, d));
        // d to e climbs 100 over 100 planar units and has no path, while e to d runs downhill and
        // gets the 3D length sqrt(100² + 100²).
        assertEquals(Double.POSITIVE_INFINITY, paths.distance(d, e), 0);
        assertEquals(Math.sqrt(20000), paths.distance(e, d), 1e-9);
        // Standing between a and c, the path no longer goes back to a; beside a, it does.
        assertEquals(Arrays.asList(c), paths.shortestPath(new Triple(40, 90, 0), c));
        assertEquals(Arrays.asList(a, c), paths.shortestPath(new Triple(-40, 110, 0), c));
    }

    @Test
    public void geometryBuildsNewArraysAndTellsWhatLiesBetween() {
        double[] x = {1, 5, 3};
        double[] y = {4, 2, 6};
        // For x = (1,5,3) and y = (4,2,6), min takes (1,2,3) and max takes (4,5,6); vector gives y
        // − x = (3,−3,3), whose length is sqrt(9+9+9) = sqrt(27).
        double[] min = Geometry3D.min(x, y);
        double[] max = Geometry3D.max(x, y);
        assertArrayEquals(new double[] {1, 2, 3}, min, 0);
        assertArrayEquals(new double[] {4, 5, 6}, max, 0);
        assertNotSame(y, min);
        assertNotSame(y, max);
        assertArrayEquals(new double[] {3, -3, 3}, Geometry3D.vector(x, y), 0);
        assertEquals(Math.sqrt(27), Geometry3D.distancePointPoint(x, y), 1e-9);
        // copyOf must return a separate array: writing 9 into the copy leaves x[0] at 1.
        double[] copy = Geometry3D.copyOf(x);
        copy[0] = 9;
        assertEquals(1, x[0], 0);
        // Geometry2D.getCoords still returns all three coordinates of the navpoint.
        assertArrayEquals(new double[] {0, 100, 0}, Geometry2D.getCoords(nav("a", 0, 100, 0)), 0);
        // (50,80) projects inside the segment from (0,0) to (100,0), while (150,0) lies past its
        // end; the perpendicular distance from (50,30) to the line is 30.
        assertTrue(Geometry2D.isPointBetween(new double[] {50, 80}, new double[] {0, 0}, new double[] {100, 0}));
        assertFalse(Geometry2D.isPointBetween(new double[] {150, 0}, new double[] {0, 0}, new double[] {100, 0}));
        assertEquals(30, Geometry2D.distancePointLine(new double[] {50, 30}, new double[] {0, 0}, new double[] {100, 0}), 1e-9);
    }
}
