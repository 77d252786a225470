/*
 * Builds an all-pairs shortest-path map over the bot's known navpoints once, at construction, and
 * then answers path, path-length and nearest-navpoint queries. getPath wraps the map's navpoint
 * list in a GoerPath, which GoerImpl.setPath then walks.
 */
package memory;

import cz.cuni.pogamut.Client.FloydWarshallMap;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Triple;

import goer.GoerPath;

import java.util.ArrayList;
import java.util.List;

import utils.BotInfo;

public class MapMemory extends Memory {

	private FloydWarshallMap floydWarshallMap;

	public MapMemory(BotInfo bot) {
		super(bot);
		// Each navpoint without a neighbour list gets an empty one before the map is built; the
		// count of these feeds the log line.
		List<NavPoint> navPts = getBotMemory().getKnownNavPoints();
		int badNP = 0;
		for (NavPoint np : navPts) {
			if (np.neighbours == null) {
				badNP++;
				np.neighbours = new ArrayList<>();
			}
		}

		// maps preparation
		floydWarshallMap = new FloydWarshallMap(getBotMemory().getKnownNavPoints(), getBotLog());
		getBotLog().fine(String.format("FW done, points %d from which bad points %d.", navPts.size(), badNP));
    }

	public NavPoint getNearestNavPoint() {
		return getNearestNavPoint(getBot().getAgentMemory().getAgentLocation());
	}

	/**
	 * Finds the shortest path between {@code from} and {@code to} waypoints
	 * @param from
	 * @param to
	 * @return the path between the waypoints
	 */
	public GoerPath getPath(NavPoint from, NavPoint to) {
		return new GoerPath(floydWarshallMap.getPath(from,to));
	}

	public double getPathLength(NavPoint from, NavPoint to) {
		return floydWarshallMap.getDistance(from, to);
	}

	/**
	 * Asks the bot's own map object rather than the shortest-path map built here.
	 */
	public NavPoint getNearestNavPoint(Triple position) {
		return getBot().getMap().nearestNavPoint(position);
	}
}
