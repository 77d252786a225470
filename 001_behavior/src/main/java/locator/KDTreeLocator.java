package locator;

import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.List;

/**
 * Finds the NavPoint closest to a location in world space using a kd-tree 
 * structure.
 * @see KDTree
 */
public class KDTreeLocator implements Locator {
    
    /**
     * Built once at construction; later changes to the list are not seen.
     */
    private KDTree tree;
    
    public KDTreeLocator(List<NavPoint> consideredNavPoints) {
        
        // All bounding boxes and splits are computed here, up front.
        tree = new KDTree(consideredNavPoints);
    }
    /**
     * @return the number of NavPoints considered by this locator.
     */
    @Override
    public int size(){
        
        // Counts every NavPoint given to the constructor, duplicates included.
        return tree.size();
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
        
        // Returns null only when the tree was built from an empty list.
        return tree.closestNavPoint(location);
    } 
}
