/*
 * Moves the bot sideways around an enemy by hopping between nearby navigation points chosen at
 * random. A session collects the navpoint the bot can reach, or else the one nearest its location,
 * plus that point's neighbours. strafe() starts a session when needed, picks a new random goal
 * when there is none or the bot is near the current one, and strafes toward it while facing the
 * enemy. stopSession() empties the pool so the next call rebuilds it.
 */
package combat;

import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.NeighNav;
import cz.cuni.pogamut.MessageObjects.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import utils.BotInfo;

public class Strafer {
	private BotInfo botInfo;
	private boolean sessionStarted;
	private Random randomGenerator;
	private NavPoint currentGoal;
	private List<NavPoint> localNavPoints;
		
	public Strafer(BotInfo botInfo) {
		this.botInfo = botInfo;
		localNavPoints = new ArrayList<NavPoint>();
		randomGenerator = new Random();
	}
	
	public void stopSession() {
		sessionStarted = false;
		localNavPoints.clear();
	}
	
	private void startSession() {
		sessionStarted = true;
		NavPoint start = botInfo.getAgentMemory().getSeeReachableNavPoint();
		if (start == null) {
			start = botInfo.getMap().nearestNavPoint(botInfo.getAgentMemory().getAgentLocation());
		}
		localNavPoints.add(start);
		if (start.neighbours != null) {
			for (NeighNav nv : start.neighbours) {
				localNavPoints.add(nv.neighbour);
			}
		}
		botInfo.getLog().fine("Strafer session started. Local navpoints consist of " + localNavPoints.size() + " nav points.");
	}
	
	
	public void strafe(Player enemy) {

		if (sessionStarted == false) {
			startSession();
		}
		
		if (localNavPoints.isEmpty()) {
			botInfo.getLog().warning("local nav points is empty in strafer");
			return;
		}

		// A goal is kept until reached, so repeated calls keep heading to the same point.
		if (currentGoal == null || botInfo.nearToAgent(currentGoal.location) ) {			
			int index = randomGenerator.nextInt(localNavPoints.size());
			currentGoal = localNavPoints.get(index);
		} 
	
		botInfo.getBody().strafeToTarget(enemy, currentGoal.location);
	}
	
}
