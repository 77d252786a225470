/*
 * Shortest-path queries between NavPoints, which the implementations answer from a precomputed
 * Floyd-Warshall graph.
 */
package pathfinder;

import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.List;

public interface Pathfinder {
    
    public int size();
    public List<NavPoint> shortestPath(NavPoint from, NavPoint to);
    public List<NavPoint> shortestPath(Triple from, NavPoint to);
    public double distance(NavPoint from, NavPoint to);
    /**
     * Both implementations add the straight distance from the Triple to its nearest NavPoint.
     */
    public double distance(Triple from, NavPoint to);
}
