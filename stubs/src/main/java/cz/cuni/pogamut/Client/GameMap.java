/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.Client;

import cz.cuni.astar.AStarResult;
import cz.cuni.pogamut.MessageObjects.Health;
import cz.cuni.pogamut.MessageObjects.Item;
import cz.cuni.pogamut.MessageObjects.ItemType;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.NeighNav;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Random;

/** Path planning over the links of the known navigation points (A*), and walking the paths. */
public class GameMap {

    /** Closer than this, in the plane, the bot is already at a target. */
    static final double ARRIVED = 50;

    private final AgentMemory memory;
    private final AgentBody body;
    private final Random random;
    private Triple walkTarget;
    private List<Triple> walk;
    private List<Item> roundItems;
    private int roundIndex;

    GameMap(AgentMemory memory, AgentBody body, Random random) {
        this.memory = memory;
        this.body = body;
        this.random = random;
    }

    /**
     * Plans a path over the links to target and walks it; a repeat call with the same target
     * continues the walk. False when target is null, the bot is already there or no path exists.
     */
    public boolean safeRunToLocation(Triple target) {
        Triple me = memory.getAgentLocation();
        if (target == null || me == null || Triple.distanceInPlane(me, target) < ARRIVED) {
            return false;
        }
        if (target.equals(walkTarget) && body.lastMove == walk && memory.isMoving()) {
            return true;
        }
        List<NavPoint> path = path(nearestNavPoint(me), nearestNavPoint(target));
        if (path == null) {
            return false;
        }
        // The first point is dropped when the bot already stands between it and the next one.
        if (path.size() > 1 && Triple.distanceInSpace(me, path.get(1).location) < Triple.distanceInSpace(path.get(0).location, path.get(1).location)) {
            path.remove(0);
        }
        List<Triple> points = new ArrayList<Triple>();
        for (NavPoint n : path) {
            points.add(n.location);
        }
        points.add(target);
        walk = points;
        walkTarget = target;
        body.runAlong(points);
        return true;
    }

    /**
     * The health pickups nearest to the bot, nearest first: the first argument is how many
     * medkits and bigger packs, the second how many health vials.
     */
    public ArrayList<Item> nearestHealth(int packs, int vials) {
        Triple me = memory.getAgentLocation();
        ArrayList<Item> result = new ArrayList<Item>();
        List<Health> all = memory.getKnownHealths();
        all.sort(Comparator.comparingDouble((Health h) -> Triple.distanceInSpace(me, h.location)));
        for (Health h : all) {
            boolean vial = h.healthType == ItemType.HEALTH_VIAL;
            if (vial ? vials-- > 0 : packs-- > 0) {
                result.add(h);
            }
        }
        return result;
    }

    /**
     * Runs to the items one after another, going on to the next when at one or when it cannot
     * be reached: in the list's order, or with randomOrder to a random one of them.
     */
    public boolean runAroundItemsInTheMap(List<Item> items, boolean randomOrder) {
        if (items.isEmpty()) {
            return false;
        }
        if (items != roundItems) {
            roundItems = items;
            roundIndex = 0;
        }
        for (int tries = 0; tries < items.size(); tries++) {
            if (safeRunToLocation(items.get(roundIndex % items.size()).location)) {
                return true;
            }
            roundIndex = randomOrder ? random.nextInt(items.size()) : roundIndex + 1;
        }
        return false;
    }

    /** Whether the bot is within distance of location, in space. */
    public boolean atLocation(Triple location, int distance) {
        Triple me = memory.getAgentLocation();
        return me != null && location != null && Triple.distanceInSpace(me, location) <= distance;
    }

    /** A* from the navigation point nearest the bot to goal. */
    public AStarResult getPathAStar(NavPoint goal) {
        NavPoint start = nearestNavPoint(memory.getAgentLocation());
        List<NavPoint> path = path(start, goal);
        double length = 0;
        for (int i = 1; path != null && i < path.size(); i++) {
            length += Triple.distanceInSpace(path.get(i - 1).location, path.get(i).location);
        }
        return new AStarResult(path, path == null ? Triple.distanceInSpace(start.location, goal.location) : length);
    }

    /** The path's navigation points, the start first, or null when there is no path. */
    public ArrayList<NavPoint> getNavPointsAStar(AStarResult result) {
        return result.path == null ? null : new ArrayList<NavPoint>(result.path);
    }

    /** The known navigation point nearest to location; never null. */
    public NavPoint nearestNavPoint(Triple location) {
        return AgentMemory.nearest(location, memory.getKnownNavPoints(), n -> n.location);
    }

    /** A* from start to goal over the links; null when goal cannot be reached. */
    List<NavPoint> path(NavPoint start, NavPoint goal) {
        Map<NavPoint, Double> cost = new HashMap<NavPoint, Double>();
        Map<NavPoint, NavPoint> from = new HashMap<NavPoint, NavPoint>();
        PriorityQueue<Object[]> open = new PriorityQueue<Object[]>((a, b) -> Double.compare((Double) a[1], (Double) b[1]));
        cost.put(start, 0.0);
        open.add(new Object[] {start, Triple.distanceInSpace(start.location, goal.location)});
        while (!open.isEmpty()) {
            NavPoint n = (NavPoint) open.poll()[0];
            if (n == goal) {
                List<NavPoint> path = new ArrayList<NavPoint>();
                for (NavPoint p = goal; p != null; p = from.get(p)) {
                    path.add(p);
                }
                Collections.reverse(path);
                return path;
            }
            for (NeighNav link : n.neighbours) {
                double c = cost.get(n) + Triple.distanceInSpace(n.location, link.neighbour.location);
                Double old = cost.get(link.neighbour);
                if (old == null || c < old) {
                    cost.put(link.neighbour, c);
                    from.put(link.neighbour, n);
                    open.add(new Object[] {link.neighbour, c + Triple.distanceInSpace(link.neighbour.location, goal.location)});
                }
            }
        }
        return null;
    }
}
