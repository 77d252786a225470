package pathfinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A weighted directed graph structure that implements
 * the Floyd-Warshall shortest paths algorithm.
 */
public class FWGraph {
    
    /**
     * The number of nodes in the graph
     */
    private int N;
    /**
     * dist[i][j] is the length of the shortest path 
     * from node i to node j (or +infinity if no path exists)
     */
    private double[][] dist;  
    /**
     * nextOnPath[i][j] is the node right after i on the shortest path from i to j.
     */
    private int[][] nextOnPath; 
    /**
     * Constructor.
     * @param N the number of nodes in the graph.
     */
    public FWGraph(int N){
        
        // Nodes are indices 0..N-1; memory grows as N squared.
        this.N = N;
        
        dist = new double[N][N];
        nextOnPath = new int[N][N];
        
        for(int i = 0; i < N; i++){
            
            Arrays.fill( dist[i] , Double.POSITIVE_INFINITY );
            dist[i][i] = 0;
            
            // -1 marks no known path; shortestPath relies on it.
            Arrays.fill( nextOnPath[i] , -1 );
            //A path from a node to itself ends right there.
            nextOnPath[i][i] = i;
        }  
    }
    /**
     * Check if edge u -> v exists.
     * @param u 
     * @param v 
     * @return true if edge u -> v exists.
     */
    public boolean isEdge(int u, int v){
        
        // Treats any finite entry as an edge. After runFloydWarshall this includes multi-hop
        // paths, so edge checks are only about direct edges before that run.
        return u != v && dist[u][v] < Double.POSITIVE_INFINITY;
    }   
    /**
     * Check if edge u -> v and v -> u exist.
     * @param u 
     * @param v 
     * @return true if edge u -> v and v -> u exist.
     */
    public boolean isTwoWayEdge(int u, int v){
        
        return isEdge(u,v) && isEdge(v,u);
    }    
    /**
     * Adds edge u -> v with the given length.
     * Only adds edege if length < dist[u][v]
     * @param u the id of node u 
     * @param v the id of node v
     * @param length the length of edge u -> v
     */
    public void addEdge(int u, int v, double length){
        
        // Keeps the cheapest of parallel edges; a longer duplicate is ignored.
        if(length < dist[u][v]){
            
            dist[u][v] = length;
        }
    }
    /**
     * Adds edges u -> v and v -> u with the given length.
     * @param u the node u id
     * @param v the node v id
     * @param length the length
     */
    public void addTwoWayEdge(int u, int v, double length){

        addEdge(u, v, length);
        addEdge(v, u, length);
    }   
    
    /**
     * Removes edge u -> v
     * @param u from
     * @param v to
     */
    public void removeEdge(int u, int v){
        
        if( isEdge(u,v) ){
            
            // nextOnPath is not reset here, so removals should happen before runFloydWarshall.
            dist[u][v]=Double.POSITIVE_INFINITY;
        }
    }   
    
    /**
     * Removes edges u -> v and v -> u.
     * @param u from
     * @param v to
     */
    public void removeTwoWayEdge(int u, int v){
        
        removeEdge(u,v);
        removeEdge(v,u);
    }
    
    /**
     * Run the Floyd Warshall algorithm on the current graph,
     * and calculate the shortest paths from each vertex to another
     * and initialize the nextOnPath[][] values.
     */
    public void runFloydWarshall(){   
        
        //Set the initial path params.
        for(int u = 0; u < N; u++){
            
            for(int v = 0; v < N; v++){
                
                // Seeds the first hop for every finite pair, which are the direct edges when this
                // runs first.
                if( isEdge(u, v) ){

                    nextOnPath[u][v] = v;
                }                
            }
        }        
        // The outer loop must be the intermediate node: after pass k, paths use only intermediates
        // 0..k.
        for(int through = 0; through < N; through++){
            
            for(int from = 0; from < N; from++){
                
                for(int to = 0; to < N; to++){
                    
                    //Found a more convinient route.
                    if(dist[from][through] + dist[through][to] < dist[from][to]){
                        
                        dist[from][to] = dist[from][through] + dist[through][to];
                        // The first hop toward 'to' becomes the first hop toward 'through'.
                        nextOnPath[from][to] = nextOnPath[from][through];
                    }
                }
            }
        }        
    }
    /**
     * The number of nodes in the graph.
     * @return the number of nodes n.
     */
    public int size(){
        
        return N;
    }
    /**
     * An O(length_of_shortest_path(u,v)) time method to
     * reconstruct the shortest path between u and v.
     * @param u from
     * @param v to
     * @return an ArrayList of nodes occouring in order on the shortest path,
     * from u to v, u being the first and v being the last element.
     * Returns null if no path exists.
     */
    public List<Integer> shortestPath(int u, int v){
        
        //No path exists.
        if(nextOnPath[u][v] == -1){
            
            // Valid only after runFloydWarshall; before that, only u == v has a path.
            return null;
        }
        List<Integer> path = new ArrayList<Integer>();
        path.add(u);
        while( path.get( path.size()-1 ) != v ){
            
            // Each step follows the next hop toward v. With non-negative weights the hops end at
            // v.
            path.add( nextOnPath[path.get( path.size()-1 )][v] );
        }      
        return path;
    }
    /**
     * Return the length of shortest path from u to v,
     * as computed by the Floyd-Warshall algorithm.
     * @param u
     * @param v
     * @return the length of the shortest path, or POSITIVE_INFINITY if no path exists.
     */
    public double distance(int u, int v){
        
        return dist[u][v];
    }    
}
