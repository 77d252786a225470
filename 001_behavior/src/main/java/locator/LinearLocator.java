package locator;

import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.List;

/**
 * Finds the NavPoint closest to a location in world space by checking
 * every NavPoint.
 */
public class LinearLocator implements Locator {
    
    /**
     * Copy taken at construction, so later changes to the list are not seen.
     */
    private NavPoint[] allNavPoints;
    
    public LinearLocator(List<NavPoint> consideredNavPoints) {
        
        // A null list throws here.
        allNavPoints = consideredNavPoints.toArray(new NavPoint[0]);
    }
    /**
     * @return the number of NavPoints considered by this locator.
     */
    @Override
    public int size(){
        
        return allNavPoints.length;
    }    
    /**
     * Returns the closest NavPoint to location. 
     * The closest NavPoint is in 3D location space.
     * Disregards edges in NavMesh graph.
     * @param location
     * @return the NavPoint closest to location.
     */
    @Override
    public NavPoint closestNavPoint(Triple location) {
        
        // Starts from the first element, so an empty locator throws
        // ArrayIndexOutOfBoundsException.
        double dist = Triple.distanceInSpace(location, allNavPoints[0].location);
        NavPoint closest = allNavPoints[0];

        for (NavPoint NP : allNavPoints) {
            
            // Strict less-than keeps the earliest of points at equal distance.
            if( Triple.distanceInSpace( location , NP.location ) < dist ){

                dist = Triple.distanceInSpace(location, NP.location);
                closest = NP;
            }
        }
        return closest;
    } 
}
