package utils;

import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Triple;

/** Utility class for working with nav points.
 * 
 */
public class NavPointUtils {	
	/**
	 * Nearness uses an epsilon of 100, a third of the reachability epsilon of 300.
	 */
	public static final double NEAR_DISTANCE = 100;
	public static final double REACHABILITY_DISTANCE = 300;

	/**
	 * Tests two nav points to determine if they indicate the same location.
	 * @param np1 One nav point.
	 * @param np2 Another nav point.
	 * @return True if both nav points are located at the same location.
	 */
	public static boolean sameLocation(NavPoint np1, NavPoint np2) {
		// Locations must be exactly equal; no tolerance is applied.
		if (!np1.location.equals(np2.location)) {
			return false;
		}
		else {
			return true;
		}
	}	
	
	
	/** Returns true if two points in space (probably locations in game map) a close to each other.
	 * 
	 * @param loc1
	 * @param loc2
	 * @return
	 */
	public static boolean areNear(Triple loc1, Triple loc2) {
		// Uses NEAR_DISTANCE as the epsilon passed to epsilonEquals.
		return loc1.epsilonEquals(loc2, NEAR_DISTANCE);
	}
	
	/** Returns true if 'loc2' is near the nav point.
	 * 
	 * @param np
	 * @param loc2
	 * @return
	 */
	public static boolean areNear(NavPoint np, Triple loc2) {
		return areNear(np.location, loc2);
	}
	
	/** Returns true if one can get from position to a place.
	 * 
	 * @param position
	 * @param from
	 * @return
	 */
	public static boolean isReachable(Triple position, Triple from) {
		// Reachability is only the epsilon check with REACHABILITY_DISTANCE. No path between the
		// points is examined.
		return from.epsilonEquals(position, REACHABILITY_DISTANCE);
	}
	
	/** Returns true if we can get from position to a place.
	 * 
	 * @param position
	 * @param from
	 * @return
	 */
	public static boolean isReachable(NavPoint position, Triple from) {
		return isReachable(position.location, from);
	}

	/**
	 * Returns true if `np1` is near `np2`, false otherwise.
	 * @param np1
	 * @param np2
	 * @return
	 */
	public static boolean areNear(NavPoint np1, NavPoint np2) {
		return areNear(np1.location, np2.location);
	}
}
