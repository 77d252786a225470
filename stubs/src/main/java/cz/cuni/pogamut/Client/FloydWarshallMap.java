/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.Client;

import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.NeighNav;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Shortest paths between all the given navigation points over their links (Floyd-Warshall), worked
 * out once when it is made. The points are the very instances given, compared by identity.
 */
public class FloydWarshallMap {

    private final List<NavPoint> points;
    private final Map<NavPoint, Integer> index = new IdentityHashMap<NavPoint, Integer>();
    private final double[][] distance;
    /** next[i][j]: the point after i on the shortest path from i to j, or -1 when there is none. */
    private final int[][] next;

    public FloydWarshallMap(List<NavPoint> navPoints, Logger log) {
        points = new ArrayList<NavPoint>(navPoints);
        int n = points.size();
        for (int i = 0; i < n; i++) {
            index.put(points.get(i), i);
        }
        distance = new double[n][n];
        next = new int[n][n];
        for (int i = 0; i < n; i++) {
            Arrays.fill(distance[i], Double.POSITIVE_INFINITY);
            Arrays.fill(next[i], -1);
            distance[i][i] = 0;
            next[i][i] = i;
            for (NeighNav link : points.get(i).neighbours) {
                Integer j = index.get(link.neighbour);
                if (j != null) {
                    distance[i][j] = Triple.distanceInSpace(points.get(i).location, link.neighbour.location);
                    next[i][j] = j;
                }
            }
        }
        for (int k = 0; k < n; k++) {
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < n; j++) {
                    if (distance[i][k] + distance[k][j] < distance[i][j]) {
                        distance[i][j] = distance[i][k] + distance[k][j];
                        next[i][j] = next[i][k];
                    }
                }
            }
        }
        log.fine("Floyd-Warshall map of " + n + " navigation points done.");
    }

    /** The points from one to the other, both included; null when either is unknown or there is no path. */
    public List<NavPoint> getPath(NavPoint from, NavPoint to) {
        Integer i = index.get(from);
        Integer j = index.get(to);
        if (i == null || j == null || next[i][j] == -1) {
            return null;
        }
        List<NavPoint> path = new ArrayList<NavPoint>();
        path.add(from);
        for (int k = i; k != j; ) {
            k = next[k][j];
            path.add(points.get(k));
        }
        return path;
    }

    /** The length of the shortest path; infinite when either point is unknown or there is no path. */
    public double getDistance(NavPoint from, NavPoint to) {
        Integer i = index.get(from);
        Integer j = index.get(to);
        return i == null || j == null ? Double.POSITIVE_INFINITY : distance[i][j];
    }
}
