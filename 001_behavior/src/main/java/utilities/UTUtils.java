/*
 * Static helpers for navigation edges and locations: flag tests on edges, a slope check between
 * two points, and random or nearest picks from lists. The shared random generator is seeded once
 * from the clock.
 */
package utilities;

import solsazo.Knowledge;

import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.NeighNav;
import cz.cuni.pogamut.MessageObjects.NeighNavFlag;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.List;
import java.util.Random;

/**
 * Helper functions for handling UnrealTournament specific things
 * such as filtering edges
 */
public class UTUtils {

    public static Random random = new Random(System.currentTimeMillis());

    final static public boolean isSimpleEdge(NeighNav edge) {
        // Any one of these seven flags disqualifies the edge; isPassableEdge below rejects only
        // fly, ladder and player-only edges.
        int badFlags = NeighNavFlag.FLY.get() | NeighNavFlag.LADDER.get() | NeighNavFlag.PLAYERONLY.get() |
                NeighNavFlag.FORCED.get() | NeighNavFlag.SPECIAL.get() | NeighNavFlag.SWIM.get() | NeighNavFlag.JUMP.get();
        return (edge.flags & badFlags) == 0;
    }

    final static public boolean isPassableEdge(NeighNav edge) {
        int badFlags = NeighNavFlag.FLY.get() | NeighNavFlag.LADDER.get() | NeighNavFlag.PLAYERONLY.get();
        return (edge.flags & badFlags) == 0;
    }

    final static public boolean notTooSteep(NavPoint NP1, NavPoint NP2) {
    	// The test is rise over horizontal distance, so only climbs are limited: 100 up over 300
    	// across gives 0.33 and passes, and any descent passes.
    	return (NP2.location.z-NP1.location.z)/Triple.distanceInPlane(NP1.location, NP2.location) < 0.5;
    }
    
    final static public boolean isTeleportEdge(NeighNav edge) {
        int teleportFlag = NeighNavFlag.SPECIAL.get() | NeighNavFlag.FORCED.get();
        // Both flags must be set; either flag alone does not make the edge a teleport.
        return (edge.flags & teleportFlag) == teleportFlag;
    }

    final static public boolean isJumpEdge(NeighNav edge) {
        int jumpFlag = NeighNavFlag.JUMP.get();
        // The jump flag must be set, and the edge must not require a double jump.
        return ((edge.flags & jumpFlag) == jumpFlag) && !edge.forceDoubleJump;
    }

    final static public <T> T randomFrom(List<T> list) {
        if (list == null || list.size() == 0)
            return null;
        return list.get(random.nextInt(list.size()));
    }

	final static public Knowledge.ItemInfo closestItem(Triple location, List<Knowledge.ItemInfo> list) {
    	if(list == null) return null;
    	
    	// Starting at infinity lets the first item set the minimum; ties keep the earlier item,
    	// and an empty list returns null.
    	double minDistance = Double.POSITIVE_INFINITY;
    	Knowledge.ItemInfo result = null;
    	
    	for(Knowledge.ItemInfo ii : list) {
    		double distance = Triple.distanceInSpace(location, ii.location.location);
    		
    		if(distance < minDistance) {
    			minDistance = distance;
    			result = ii;
    		}
    	}
    	
    	return result;
    }
}
