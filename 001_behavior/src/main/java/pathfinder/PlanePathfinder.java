package pathfinder;

import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.NeighNav;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.ArrayList;
import java.util.List;

import locator.LinearLocator;
import locator.Locator;

import utilities.Geometry.Geometry2D;
import utilities.NavPointList;
import utilities.UTUtils;

/**
 * Implements shortest path computation between two points in the NavMesh
 * graph structure in the context of a game of UnrealTournament.
 * Mapping from NavMesh graph is done using a NavPointList data structure, extra
 * edges are added where edges cross in 2D, and then queries are done using
 * the Floyd-Warshall algorithm.
 * This algorithm takes up O(n^2) memory and takes O(n^3) to process,
 * it should be used for small graphs only.
 */
public class PlanePathfinder implements Pathfinder {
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

    public PlanePathfinder(List<NavPoint> considerNavPoints) {
        
        this(considerNavPoints , null );
    }    
    /**
     * Constructor.
     * @param considerNavPoints the NavPoints to be mapped in pathfinder's graph.
     * @param pointLocator the Locator used to find NavPoint closest to Triple point.
     * if null is set to LinearLocator.
     */
    public PlanePathfinder(List<NavPoint> considerNavPoints, Locator pointLocator){
        
        NPList = new NavPointList(considerNavPoints);
        // Node indices match the IDs from NavPointList.
        G = new FWGraph(considerNavPoints.size());
        
        if(pointLocator == null){
            
            locator = new LinearLocator(considerNavPoints);
        }
        else{
            locator = pointLocator;
        }

        
        //The first cycle collects all simple edges that are not too steep
        for(int i = 0; i < NPList.size(); i++){
            
            NavPoint NP1 = NPList.getNP(i);

            for(NeighNav edge : NP1.neighbours){
                
                NavPoint NP2 = edge.neighbour;
                int j = NPList.getID(NP2);
                
                if(j > -1){
                    
                    // Only simple, not-too-steep edges are kept before the crossing pass, so the
                    // later passable edges do not create pseudo-edges.
                    if( UTUtils.isSimpleEdge(edge) && UTUtils.notTooSteep(NP1, NP2) ){
                        
                        G.addEdge(i, j, Triple.distanceInSpace(NP1.location, NP2.location));
                    }
                }
            }
        }
        
        //The second cycle adds two way pseudo-edges a - d wherever the segment
        //a - d crosses an existing edge b - c in 2D, and all of a, d are
        //neighbours of both b and c. Repeats until nothing changes.
        
        boolean changed = false;
        
        // Added pseudo-edges can form new triangles, so this repeats until a full pass adds
        // nothing. It ends because edges are only added and a pair, once joined both ways, is
        // excluded.
        do{
            changed = false;
            
            //Iterate over all b, a, c, d such that a, b and c are mutual neighbours,
            //d is neighbour with b and c, and a and d are not neighbours.
            for(int b = 0; b < G.size(); b++){
                for(int a = 0; a < G.size(); a++){
                    // Only two-way edges count, so one-way links never create shortcuts.
                    if(G.isTwoWayEdge(b, a)){
                        for(int c = 0; c < G.size(); c++){
                            if(G.isTwoWayEdge(a, c) && G.isTwoWayEdge(b, c)){
                                for(int d = 0; d < G.size(); d++){
                                    // a != d is needed because isTwoWayEdge(a, a) is false;
                                    // without it a node could link to itself.
                                    if(G.isTwoWayEdge(b, d) && G.isTwoWayEdge(c, d)
                                            && !G.isTwoWayEdge(a, d)
                                            && a != d ){
                                        
                                        //the edges ad and bc intersect in 2D.
                                        if(Geometry2D.isIntersectSegmentSegment(
                                                Geometry2D.getCoords(NPList.getNP(a)), Geometry2D.getCoords(NPList.getNP(d)),
                                                Geometry2D.getCoords(NPList.getNP(b)), Geometry2D.getCoords(NPList.getNP(c)))){
                                            
                                            //then add the two way pseudo edge between d and a.
                                            G.addTwoWayEdge(a, d, 
                                                    Triple.distanceInSpace( NPList.getNP(a).location , NPList.getNP(d).location));
                                            
                                            // Any new pseudo-edge forces another pass.
                                            changed = true;
                                        }
                                    }
                                }
                            }
                        }
                    } 
                }
            }
        }
        while(changed);
        
        //The third cycle collects all passable edges that are not too steep,
        //and all teleport edges.
        for(int i = 0; i < NPList.size(); i++){
            
            NavPoint NP1 = NPList.getNP(i);
            
            for(NeighNav edge : NP1.neighbours){
                
                NavPoint NP2 = edge.neighbour;
                int j = NPList.getID(NP2);
                
                if(j > -1){
                    
                    // Steep edges that are passable are still excluded; teleports are added
                    // however steep.
                    if( UTUtils.isPassableEdge(edge) && UTUtils.notTooSteep(NP1, NP2) ){
                        
                        G.addEdge(i, j, Triple.distanceInSpace(NP1.location, NP2.location));
                    }
                    if( UTUtils.isTeleportEdge(edge) ){
                        
                        // A teleport costs 0.1, matching FWPathfinder; addEdge keeps the cheaper
                        // edge.
                        G.addEdge(i, j, 0.1);
                    }
                }
            }
        }
        
        // Must run after all three passes; edges added later would be ignored.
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
     * Finds a shortest path between two NavPoints in mesh using 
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
        
        // Nearest by 3D distance; the 2D test below uses the same point.
        NavPoint first = locator.closestNavPoint(from);
        
        if( NPList.contains(first) && NPList.contains(to) ){
            
            List<Integer> pathIndices = G.shortestPath( NPList.getID( first ) , NPList.getID( to ) );
            if( pathIndices == null ){
                
                return null;
            }
            int start = 0;
            
            //If we're in between two points on the path then omit the first one.
            //+0 ---- X ---- +1
            if(pathIndices.size()> 1 && 
                    Geometry2D.isPointBetween(Geometry2D.getCoords(from),
                    Geometry2D.getCoords(NPList.getNP(pathIndices.get(0))),
                    Geometry2D.getCoords(NPList.getNP(pathIndices.get(1)))))
                start = 1;
            
            List<NavPoint> path = new ArrayList<NavPoint>();
            
            for(int i = start; i < pathIndices.size(); i++){
                
                path.add( NPList.getNP( pathIndices.get(i) ) );
            }
            return path;
        }
        else{

            return null;
        }
    }
    /**
     * Finds shortest distance between two points on NavMesh using 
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
        // Same as FWPathfinder: the straight leg is added and the 2D skip is not applied.
        return Triple.distanceInSpace(from, first.location) + distance(first, to);
    }   
}
