/*
 * Gives each nav point a dense index in list order, from 0 to size - 1, and supports lookup both
 * ways: a list maps index to point and a hash map maps point to index.
 */
package utilities;

import cz.cuni.pogamut.MessageObjects.NavPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NavPointList implements Iterable<NavPoint> {

	private List<NavPoint> ID_NP;
	private Map<NavPoint, Integer> NP_ID;
	
	public NavPointList(List<NavPoint> NavPoints) {
	
		ID_NP = new ArrayList <NavPoint> ();
		NP_ID = new HashMap <NavPoint, Integer> ();
		
		for(NavPoint NP : NavPoints) {
		
			// A repeated point keeps both list slots, but the map holds its later index; getID
			// returns -1 for a point that is not present.
			NP_ID.put(NP, ID_NP.size());
			ID_NP.add(NP);
		}
	}
	
	public int size() {
	
		return ID_NP.size();
	}
	
	public int getID(NavPoint NP) {
	
		if(NP_ID.containsKey(NP)) return NP_ID.get(NP);
		
		return -1;
	}
	
	public NavPoint getNP(int i) {
	
		return ID_NP.get(i);
	}
	
	public boolean contains(NavPoint NP) {
	
		return NP_ID.containsKey(NP);
	}
	
	@Override
	public Iterator<NavPoint> iterator() {
	
		return ID_NP.iterator();
	}
}
