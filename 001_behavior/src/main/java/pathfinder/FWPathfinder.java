package pathfinder;

import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.NeighNav;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.ArrayList;
import java.util.List;

import locator.LinearLocator;
import locator.Locator;

import utilities.NavPointList;
import utilities.UTUtils;

/**
 * Implements shortest path computation between two points in the NavMesh
 * graph structure in the context of a game of UnrealTournament.
 * Mapping from NavMesh graph is done using a NavPointList and then queries
 * are done using the Floyd-Warshall algorithm.
 * This algorithm takes up O(n^2) memory and takes O(n^3) to process,
 * it should be used for small graphs only.
 */
public class FWPathfinder implements Pathfinder {
    /**
     * Maps NavPoints in an array to a given ID and from this ID back to the NavPoint.
     */
    private NavPointList NPList;
    /**
     * Finds closest NavPoint to a Triple location.
     */
    private Locator locator;
    /**
     * See FWGraph
     */
    private FWGraph G;

    public FWPathfinder(List<NavPoint> considerNavPoints) {
        
        this(considerNavPoints , null );
    }    
    /**
     * Constructor.
     * @param considerNavPoints the NavPoints to be mapped in pathfinder's graph.
     * @param pointLocator the Locator used to find NavPoint closest to Triple point.
     * if null is set to LinearLocator.
     */
    public FWPathfinder(List<NavPoint> considerNavPoints, Locator pointLocator){
        
        // IDs come from NavPointList, and G indices match them.
        NPList = new NavPointList(considerNavPoints);
        // Sized by the list, so NPList must not merge duplicates if the IDs are to stay below the
        // size.
        G = new FWGraph(considerNavPoints.size());
        
        if(pointLocator == null){
            
            // The default locator throws on an empty list only when queried.
            locator = new LinearLocator(considerNavPoints);
        }
        else{
            locator = pointLocator;
        }

        //Collect all passable or teleport edges
        for(int i = 0; i < NPList.size(); i++){
            
            NavPoint NP1 = NPList.getNP(i);
            
            for(NeighNav edge : NP1.neighbours){
                
                NavPoint NP2 = edge.neighbour;
                int j = NPList.getID(NP2);
                
                // Neighbours outside the considered set return -1 and are skipped.
                if(j > -1){
                    
                    if( UTUtils.isPassableEdge(edge) ){
                        
                        G.addEdge(i, j, Triple.distanceInSpace(NP1.location, NP2.location));
                    }
                    // An edge can be both passable and teleport; addEdge keeps the smaller length,
                    // so 0.1 wins.
                    if( UTUtils.isTeleportEdge(edge) ){
                        
                        // A small constant so a teleport counts as almost free, whatever the gap
                        // between its ends.
                        G.addEdge(i, j, 0.1);
                    }
                }
            }
        }        
        // Runs in O(n^3), once; edges cannot be added afterwards without running it again.
        G.runFloydWarshall();   
    }  
    /**
     * The number of nodes in the graph.
     * @return the number of nodes n.
     */
    @Override
    public int size(){
        
        return NPList.size();
    }    
    /**
     * Finds a shortest path between two NavPoints using 
     * the Floyd Warshall algorithm.
     * @param from the starting NavPoint.
     * @param to the target NavPoint.
     * @return a shortest path between start and target or null if no path exists.
     */
    @Override
    public List<NavPoint> shortestPath(NavPoint from, NavPoint to){
        
        if( NPList.contains(from) && NPList.contains(to) ){
            
            List<Integer> pathIndices = G.shortestPath(NPList.getID(from), NPList.getID(to));            
            if( pathIndices == null ){
                
                return null;
            }
            List<NavPoint> path = new ArrayList<NavPoint>();
            
            for(int i : pathIndices){
                
                path.add(NPList.getNP(i));
            }
            return path;
        }
        else{

            return null;
        }
    }
    /**
     * Finds a shortest path between a point and a target NavPoint using 
     * the Floyd Warshall algorithm.
     * Maps the location to the NavPoint closest to it.
     * @param from the starting location.
     * @param to the target NavPoint.
     * @return a shortest path between start and target or null if no path exists.
     */
    @Override
    public List<NavPoint> shortestPath(Triple from, NavPoint to){
        
        // The nearest NavPoint is by straight-line distance, so it may not connect to the target
        // even if a farther one does.
        NavPoint first = locator.closestNavPoint(from);
        return shortestPath(first, to);
    }
    /**
     * Finds shortest distance between two NavPoints using 
     * the Floyd Warshall algorithm.
     * @param from
     * @param to
     * @return the length of shortest path between start and target 
     * POSITIVE_INFINITY is returned if no path exists.
     */
    @Override
    public double distance(NavPoint from, NavPoint to) {
        
        if( NPList.contains(from) && NPList.contains(to) ){
            
            return G.distance(NPList.getID(from), NPList.getID(to));
        }
        else{
            
            return Double.POSITIVE_INFINITY;
        }
    }
    /**
     * Finds shortest distance between a location and a target NavPoint using 
     * the Floyd Warshall algorithm.
     * @param from
     * @param to
     * @return the length of shortest path between start and target 
     * POSITIVE_INFINITY is returned if no path exists.
     */
    @Override
    public double distance(Triple from, NavPoint to) {
        
        NavPoint first = locator.closestNavPoint(from);
        // Adds the straight-line leg to the nearest NavPoint. Infinity when there is no path. A
        // null locator result throws.
        return Triple.distanceInSpace(from, first.location) + distance(first, to);
    }   
}
