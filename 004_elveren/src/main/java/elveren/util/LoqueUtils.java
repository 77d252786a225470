/*
 * Static helpers that pick a location near a start point with random tie-breaking, and measure
 * travel length along a navigation path.
 */
package elveren.util;

import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.ArrayList;

public abstract class LoqueUtils 
{		
	/**
	 * True when a is smaller than b by more than ignorance, false when it is larger by more;
	 * inside that margin a coin flip decides, e.g. with ignorance 20, 100 against 130 gives true,
	 * while 100 against 110 is random.
	 */
	public static boolean approxCompare (int a, int b, int ignorance)
	{
		if (a + ignorance < b) return true;
		if (b + ignorance < a) return false;
		return Math.random() < 0.5; 
	}
	
	public static cz.cuni.pogamut.MessageObjects.Triple pickNearestLocation (
		cz.cuni.pogamut.MessageObjects.Triple start, ArrayList<cz.cuni.pogamut.MessageObjects.Triple> locations, int ignorance)
	{
		// Returns null for an empty list; otherwise it removes the chosen entry from the caller's
		// list and returns it. Index 0 is the first pick, and the rest are scanned from the end.
		if (locations.size() <= 0) return null;
		
		int chosenKey = 0;
		int chosenDst = (int) cz.cuni.pogamut.MessageObjects.Triple.distanceInSpace(start, (locations.get(0)));
		for (int i = locations.size() - 1; i > 0; i--){
			int currentDst = (int) cz.cuni.pogamut.MessageObjects.Triple.distanceInSpace(start, (locations.get(i)));
			if (approxCompare(currentDst, chosenDst, ignorance)){
				chosenKey = i;
				chosenDst = currentDst;
			}
		}
				
		return (locations.remove(chosenKey));
	}
	
	/**
	 * Sums the straight segments from start through each nav point in order to dest, truncating
	 * each one to int, and adds 400 for every point whose UnrealID contains "LiftCenter"; an empty
	 * path gives the direct distance.
	 */
	public static int distanceAlongPath (cz.cuni.pogamut.MessageObjects.Triple start, 
		ArrayList<NavPoint> path, cz.cuni.pogamut.MessageObjects.Triple dest)
	{		
		int distance = 0;
		for (NavPoint np : path){
			distance += (int)cz.cuni.pogamut.MessageObjects.Triple.distanceInSpace(start, np.location);
			if (np.UnrealID.indexOf("LiftCenter") > -1){
				distance += 400;
			}
			start = np.location; 
		}
		distance += (int)cz.cuni.pogamut.MessageObjects.Triple.distanceInSpace(start, dest);
		return distance;
	}
}
