/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.astar;

import cz.cuni.pogamut.MessageObjects.NavPoint;

import java.util.List;

/** What an A* search over the navigation points found: the path, or null, and its length. */
public class AStarResult {

    /** The navigation points from start to goal, or null when the goal cannot be reached. */
    public final List<NavPoint> path;
    private final int distanceToGoal;

    public AStarResult(List<NavPoint> path, double distanceToGoal) {
        this.path = path;
        this.distanceToGoal = (int) distanceToGoal;
    }

    /**
     * The length of the path in game units, 0 from the goal itself, or the straight distance when
     * there is no path.
     */
    public int getDistanceToGoal() {
        return distanceToGoal;
    }
}
