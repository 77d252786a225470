package utils;

import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.List;

/** Class serving to help find the closest nav point from a arbitrary point in the map.
 * 
 */
public class NavPointFinder {
	private static NavPointFinder instance = null;
	
	private boolean initialized; 
	private MultiSortedMap<Double, NavPoint> navPointsX;
	private MultiSortedMap<Double, NavPoint> navPointsY;		
	private MultiSortedMap<Double, NavPoint> navPointsZ;
	private List<NavPoint> navPointList;
	/**
	 * Half-width of the search window on each axis.
	 */
	private double tolerance = 1.0;

	public void setTolerance(double tolerance) {
		this.tolerance = tolerance;
	}

	/** Puts the set of nav points into the class as a base for finding.
	 * 
	 * @param navPoints
	 */
	public void setNavPoints(List<NavPoint> navPoints) {
		// Rebuilds all three indexes, replacing any earlier set of nav points.
		this.navPointList = navPoints;
		this.navPointsX = new MultiSortedMap<Double, NavPoint>();
		this.navPointsY = new MultiSortedMap<Double, NavPoint>();
		this.navPointsZ = new MultiSortedMap<Double, NavPoint>();
		for (NavPoint np : navPoints) {
			navPointsX.insert(np.location.x, np);
			navPointsY.insert(np.location.y, np);
			navPointsZ.insert(np.location.z, np);
		}
		initialized = true;
	}
	
	/** Returns the nav point that appears to be closest to the given location.
	 * 
	 * @param location The location from which the distance is calculated.
	 * @return
	 */
	public NavPoint findClosestNavPoint(Triple location) {
		if (!initialized) {
			// setNavPoints must be called before any lookup.
			throw new Error("Nav point not specified.");
		}
		// A nav point becomes a candidate when any one axis falls in [coordinate - tolerance,
		// coordinate + tolerance). Duplicates across axes are harmless.
		List<NavPoint> candidates = navPointsX.getInterval(location.x - tolerance, location.x + tolerance);
		candidates.addAll(navPointsY.getInterval(location.y - tolerance, location.y + tolerance));
		candidates.addAll(navPointsZ.getInterval(location.z - tolerance, location.z + tolerance));
		
		// The nearest candidate bounds the search below. For the origin with tolerance 1, a point at
		// (0.5, 900, 900) is a candidate but (5, 5, 5) is not; the search below finds the latter.
		double minimum = Double.POSITIVE_INFINITY;
		NavPoint chosen = null;
		for (NavPoint np : candidates) {
			Double distance = Triple.distanceInSpace(location, np.location);
			if (distance < minimum) {
				chosen = np;
				minimum = distance;
			}
		}
		// A nearer nav point need share no axis with the location, but its x lies within the
		// distance found so far; with nothing found, any nav point may be the nearest.
		for (NavPoint np : (chosen == null) ? navPointList : navPointsX.getInterval(location.x - minimum, location.x + minimum)) {
			Double distance = Triple.distanceInSpace(location, np.location);
			if (distance < minimum) {
				chosen = np;
				minimum = distance;
			}
		}
		return chosen;
	}
}
