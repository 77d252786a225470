package locator;

import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.ArrayList;
import java.util.List;

import utilities.Geometry.Geometry3D;

/**
 * KDTree class aimed at finding the closest NavPoint to a point in space. 
 * All NavPoints in the game world should be inputed at creation.
 * Doesn't take in account edges in the NavMesh graph.
 * @see utilities.Geometry.Geometry3D
 */
public class KDTree {

    /**
     * Number of NavPoints under this node: 0 for an empty leaf, 1 for a one-point leaf, the list
     * size for an internal node or a leaf of points at one location.
     */
    private int size;
    ///The axis along which the tree divides space.
    private int axis;
    ///The bounding box min, max values.
    private double[] boundMin, boundMax;
    ///The middle of bounding box along axis.
    private double middle;
    ///Children KDTree nodes.
    private KDTree leftChild, rightChild;
    /**
     * The NavPoint of this node if it's a leaf,
     *  null otherwise.
     */
    private NavPoint thisNavPoint;
    /**
     * Constructor which builds KDTree for List of knownNavPoints.
     * Doesn't take in account edges in the NavMesh graph.
     * @param knownNavPoints
     */
    public KDTree(List<NavPoint> knownNavPoints){
        
        // Passing null bounds makes the root compute its own bounding box from the points.
        this(knownNavPoints , null , null);
    }    
    /**
     * Constructor that will be called for each child node.
     * Takes the final bounding box values from parent node.
     * @param knownNavPoints
     * @param Min the min coordinates of bounding box if it's already set
     * @param Max the max coordinates of bounding box if it's already set
     */
    private KDTree(List<NavPoint> knownNavPoints, double[] Min, double[] Max){
        
        //There's no NavPoints.
        if( knownNavPoints == null || knownNavPoints.size() == 0 ){
            
            // Empty leaf: both children null and no NavPoint, so a query here always returns null.
            size = 0;
            leftChild = rightChild = null;
            thisNavPoint = null;
            return;
        }
        //There's just one NavPoint.
        if( knownNavPoints.size() == 1 ){
            
            // One-point leaf: boundMin and boundMax stay null, which is fine because a query
            // returns at the leaf test before reading them.
            size = 1;
            leftChild = rightChild = null;
            thisNavPoint = knownNavPoints.get(0);
            return;
        }       
        //This is a internal node, with at least 2 children.
        size = knownNavPoints.size();
        thisNavPoint = null;
        double[] coords = new double[3];
        
        // Children get the tight box of exactly their own points, so no node has to scan its list
        // again.
        if( Min != null && Max != null ){
            //The bounding box values were already set by the parent
            boundMin = Geometry3D.copyOf(Min);
            boundMax = Geometry3D.copyOf(Max);
        }
        else{
            //Calculate the bounding box values for the current node.
            boundMin = Geometry3D.infinity();
            boundMax = Geometry3D.negInfinity();

            for (NavPoint np : knownNavPoints) {

                Geometry3D.getCoords(np, coords);
                boundMin = Geometry3D.min(boundMin, coords);
                boundMax = Geometry3D.max(boundMax, coords);
            }
        }
        //Decide wich is the axis to divide along.
        axis = 0;
        // Splits along the widest extent of the box; ties keep the lower axis index.
        for(int d = 1; d < 3; d++)
            if( boundMax[d]-boundMin[d] > boundMax[axis]-boundMin[axis] )
                axis = d;
        
        //All NavPoints share one location: no plane divides them, so keep the first as a leaf.
        if( boundMax[axis] == boundMin[axis] ){
            thisNavPoint = knownNavPoints.get(0);
            return;
        }
        
        //Calculate the middle (plane) along axis.
        middle = ( boundMax[axis] + boundMin[axis] )/2;
        
        //Divide the set of NavPoints according to their location on axis.
        List<NavPoint> leftNavPoints = new ArrayList<NavPoint>();
        double[] leftMin = Geometry3D.infinity();
        double[] leftMax = Geometry3D.negInfinity();
        
        List<NavPoint> rightNavPoints = new ArrayList<NavPoint>();
        double[] rightMin = Geometry3D.infinity();
        double[] rightMax = Geometry3D.negInfinity();
        
        for(NavPoint np: knownNavPoints){
            
            Geometry3D.getCoords(np, coords);
            
            // Points exactly on the middle plane go right. Example: x in {0, 10} gives middle 5,
            // so 0 goes left and 10 goes right.
            if(coords[axis] < middle){
                
                leftNavPoints.add(np);
                leftMin = Geometry3D.min(leftMin, coords);
                leftMax = Geometry3D.max(leftMax, coords);
            }
            else{
                
                rightNavPoints.add(np);
                rightMin = Geometry3D.min(rightMin, coords);
                rightMax = Geometry3D.max(rightMax, coords);
            }
        }
        
        //Create children nodes
        leftChild = new KDTree(leftNavPoints, leftMin, leftMax);
        // Each side holds at least one point, because the box ends lie on real points and min <
        // middle <= max along the widest axis; identical points were kept as a leaf above.
        rightChild = new KDTree(rightNavPoints, rightMin, rightMax);
    }  
    /**
     * Get the number of NavPoints stored under this node.
     * @return the number of NavPoints.
     */
    public int size(){
        
        // Counts every NavPoint given to the root, duplicates included.
        return size;
    }    
    /**
     * Returns the NavPoint closest to Triple coordinates.
     * Doesn't take in account edges in the NavMesh graph.
     * @param location
     * @return the closest NavPoint in world space
     */
    public NavPoint closestNavPoint(Triple location){
        
        // An infinite cutOff lets any point qualify, so the result is null only when the tree is
        // empty.
        return closestNavPoint(
                
                Geometry3D.getCoords(location), Double.POSITIVE_INFINITY);
    }   
    /**
     * The recursive method that finds and returns the NavPoint 
     * closest to coords, if it is closer than cutOff.
     * Doesn't take in account edges in the NavMesh graph.
     * @param coords the coords for wich we want to find closest NavPoint
     * @param cutOff the distance from coords past wich we don't want NavPoints
     * @return the NavPoint closest (in world-space) to coords, or null if none is closer than cutOff
     */
    public NavPoint closestNavPoint(double[] coords, double cutOff){
        
        //Leaf node.
        if(leftChild == null && rightChild == null){
            
            //See if the lonely point is better than the current best.
            if( thisNavPoint != null && Geometry3D.distancePointPoint(
                    coords, Geometry3D.getCoords(thisNavPoint) ) < cutOff){
                
                // The strict less-than means a point exactly at cutOff distance is not returned.
                return thisNavPoint;
            }
            else{
                return null;
            }
        }   
        //See if the closest it's possible for a NavPoint under this node
        //to be to coords is closer than the cutOff value.
        double distance = 0;
        // Distance from coords to the box, taken as the largest per-axis gap, not the Euclidean
        // distance. It is never more than the true distance, so pruning with it never drops a
        // closer point. Example: gaps 3 and 4 give 4, while the true distance is 5.
        for(int d = 0; d < 3; d++){
            
            distance = Math.max( distance , boundMin[d]-coords[d] );
            distance = Math.max( distance , coords[d]-boundMax[d] );
        }        
        if( distance > cutOff ) {
            
            // The whole box lies beyond cutOff, so nothing under this node can win.
            return null;
        } 
        //Examine first the child on the same side of the middle plane as coords.
        KDTree first = ( coords[axis] < middle ) ? leftChild : rightChild;
        KDTree second = ( coords[axis] < middle ) ? rightChild : leftChild;
        
        //Search in child that contains coords.  
        NavPoint firstNavPoint = first.closestNavPoint(coords, cutOff);        
        if( firstNavPoint == null ){
            
            // The first child found nothing within cutOff, so the second is searched with the same
            // bound.
            return second.closestNavPoint(coords, cutOff);
        }        
        //We have found a NavPoint in first, but the second child might still
        //contain a NavPoint closer to coords.
        double newCutOff = Geometry3D.distancePointPoint(
                
                coords, Geometry3D.getCoords(firstNavPoint));
        
        // The second child returns only a point strictly closer than the first result, so ties
        // keep the first.
        NavPoint secondNavPoint = second.closestNavPoint(coords, newCutOff);
        
        if( secondNavPoint != null ){
            
            return secondNavPoint;
        }
        return firstNavPoint;
    }    
}
