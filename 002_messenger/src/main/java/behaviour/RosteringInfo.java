/*
 * Serializable map from behaviour name to one bot's affinity, carried in rostering messages.
 * getBehaviourAffinity returns 0 for names never added, so a missing entry ranks like an affinity
 * of 0.
 */
package behaviour;

import java.io.Serializable;
import java.util.Hashtable;

public class RosteringInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public void addRostering(String rosteringName, double rosteringSuitability) {
		this.rostering.put(rosteringName, rosteringSuitability);
	}
	
	public double getBehaviourAffinity(String behaviourName) {
		if(this.rostering.containsKey(behaviourName)) {
			return this.rostering.get(behaviourName).doubleValue();
		} else {
			return 0f;
		}
	}
	
	private final Hashtable<String, Double> rostering;

	public RosteringInfo() {
		this.rostering = new Hashtable<String, Double>();
	}
}
