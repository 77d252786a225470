package solsazo;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.Client.FloydWarshallMap;
import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.Ammo;
import cz.cuni.pogamut.MessageObjects.Armor;
import cz.cuni.pogamut.MessageObjects.Extra;
import cz.cuni.pogamut.MessageObjects.Health;
import cz.cuni.pogamut.MessageObjects.Item;
import cz.cuni.pogamut.MessageObjects.MessageType;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class Basic extends Agent {
/*
	Taboo Points:
		There are risks when assuming that the agent will ever reach 
		NavigationPoint "p":
		* the NavigationPoint is not reachable
		* the Agent has died
		* the Agent was killed/disturbed from following its path to the
		  destination
		
		Agent needs to perform some "book-keeping" on the NavigationPoints in
		order to be able to learn which points were not reachable/too far away
		to be chosen as an appropiate destination to get to.
		
		When the Agent is commited to getting to a particular NavigationPoint,
		it will gradually increase its distance to other NavigationPoints that
		are available to get to (either because the Agent can see them, or
		because it knows about them, eg. they are not obstructed by fog of war)
		based on how many times the Agent was commited to get to that particular
		point.
*/	
	static final int TABOO_LENGTH = 3000;
	static final double TABOO_FACTOR = 6; // TODO what is the right factor?
	
	static final int TEAM_RED = 0;
	static final int TEAM_BLUE = 1;
	
	private int ticks = 0;
	
	enum Behavior {
		AGGRESSIVE, NEUTRAL, HURRY
	}
	
	/*
		Current behavior of the bot
	 */
	Behavior behavior = Behavior.AGGRESSIVE;
	
	/*
		The NavigationPoint that the Agent is headed to
	 */
	NavPoint chosenNavigationPoint = null;
	
	/*
		Queue of taboo NavigationPoints. An Agent should learn to avoid getting
		stuck by going to the same NavigationPoint / being in the same situation
		it was before getting stuck.
	 */
	Queue<NavPoint> tabooPoints = new LinkedList<NavPoint>();
	
	/*
		Taboo score for each NavigationPoint. Such score is good for current
		example, but lacks generality / learning ability.
	 */
	Map<Integer,Integer> tabooScores = new HashMap<Integer,Integer>();
	
	/*
		The location that the Agent is heading to
	 */
	private Triple targetLocation;
	
	/*
		Floyd-Warshall map for the Agent
	 */
	FloydWarshallMap fwMap = null;
	
	/*
		Current ingame second
	 */
	protected double getTime() {
		return ticks / logicFrequency;
	}
	
	protected void postPrepareAgent() {
		
	}
	
	boolean standingOn(Triple location) {
		// TODO parametrize 100
		return Triple.distanceInSpace(location, memory.getAgentLocation()) < 100;
	}
	
	int tabooRating(NavPoint point) {
		Integer score = tabooScores.get(point.ID);
		return score == null ? 0 : score;
	}
	
	double proximity() {
		// TODO how to set the proximity for various behaviors? parametrize?
		switch (behavior) {
		case AGGRESSIVE: return 700;
		case NEUTRAL: return 900;
		case HURRY: return 200;
		}
		return 0;
	}
	
	NavPoint getNavPoint(Object point) {
		if (NavPoint.class.isInstance(point)) 
			return (NavPoint)point;
    	if (Health.class.isInstance(point)) 
    		return ((Health)point).navPoint;
    	if (Ammo.class.isInstance(point)) 
    		return ((Ammo)point).navPoint;
    	if (Item.class.isInstance(point)) 
    		return ((Item)point).navPoint;
    	return null;
	}
	
	NavPoint chooseNavigationPoint(List seePoints, List knownPoints) {
    	NavPoint closestNavPoint = null;
    	// Large start value so the first candidate always wins the comparison.
    	double minDistance = 1e90;
    	Triple curPoint = memory.getAgentLocation();
    	Triple oldDir = memory.getAgentRotation();
    	// With two or fewer visible points the choice falls back to all known points, so the agent
    	// still has candidates when it sees little.
    	List points = seePoints.size() > 2 ? seePoints : knownPoints;
    	for (Iterator it = points.iterator(); it.hasNext(); ) {
    		// getNavPoint returns null for unknown types, and navPoint.location would then throw.
    		NavPoint navPoint = getNavPoint(it.next());
    		double distance = 1;
    		if (targetLocation != null)
    			distance = Triple.distanceInSpace(curPoint, navPoint.location) + Triple.distanceInSpace(targetLocation, navPoint.location);
    		Triple newDir = Triple.subtract(navPoint.location, curPoint);
    		double cosine = Math.cos(Triple.angle(newDir, oldDir));
    		// Maps the heading change to a penalty from 0 (straight ahead) to 1 (directly behind),
    		// so a point behind costs up to twice as much.
    		double digression = (1 - cosine) / 2;
    		distance *= 1 + digression;
    		// Each earlier choice of this point adds TABOO_FACTOR to the multiplier, e.g. a rating
    		// of 2 gives 1 + 6 * 2 = 13 times the distance.
    		distance *= 1 + TABOO_FACTOR * tabooRating(navPoint);
    		if (navPoint.item != null)
    			distance /= 3; // prefer points with items (hackish)
    		if (!navPoint.reachable)
    			distance *= 30;
    		// The point the agent already stands on is never picked, otherwise the agent could
    		// keep choosing where it is.
    		if (distance < minDistance && !standingOn(navPoint.location)) {
    			closestNavPoint = navPoint;
    			minDistance = distance;
    		}
    	}
    	if (closestNavPoint != null) {
			// Update taboo information
			tabooPoints.offer(closestNavPoint);
			// Rating counts how often the point sits in the queue, so it is raised together with
			// the offer above.
			tabooScores.put(closestNavPoint.ID, 1 + tabooRating(closestNavPoint));
			// Queue and scores stay consistent: each removal lowers the score by one and deletes
			// the entry at zero, so the map holds only points still queued.
			while (tabooPoints.size() > TABOO_LENGTH) {
				NavPoint pt = tabooPoints.remove();
				int rating = tabooRating(pt);
				if (rating == 1)
					tabooScores.remove(pt.ID);
				else
					tabooScores.put(pt.ID, rating - 1);
			}
    	}
    	return closestNavPoint;
	}

    /*
     * Returns the location that the Agent is heading to
     */
	protected Triple getTargetLocation() {
		return targetLocation;
    }

    /*
     * Choose interresting shortest path and try to run to it
     */
    protected void walkAround(List seePoints, List knownPoints) {
		// While falling no new point is chosen and the current one is dropped, so a fresh choice
		// is made after landing.
		if (memory.isFalling()) {
			chosenNavigationPoint = null;
			body.stop();
			return;
		}
		// Choose new NavigationPoint if there is none or the Agent
		// cannot run to the current one
		if (chosenNavigationPoint == null || !runTo(chosenNavigationPoint.location)) {
			chosenNavigationPoint = chooseNavigationPoint(seePoints, knownPoints);
			if (chosenNavigationPoint == null) {
				// Nothing to go to, so the agent turns a little to bring other points into view.
				body.turnHorizontal(10);
			}
		}
    }

    /*
     * Choose interresting shortest path and try to run to it
     */
    void walkAroundRandomly() {
        walkAround(memory.getSeeNavPoints(), memory.getKnownNavPoints());
    }

    /*
     * Choose the path to the AidMeds
     */
    void searchForHealths() {
        walkAround(memory.getSeeHealths(), memory.getKnownHealths());
    }

    /*
     * Choose the path to the Amunitions
     */
    void searchForAmmos() {
        walkAround(memory.getSeeAmmos(), memory.getKnownAmmos());
    }

    /*
     * Choose the path to the Items
     */
    void searchForItems() {
        walkAround(memory.getSeeItems(), memory.getKnownItemsOfType(MessageType.ITEM));
    }
    
    void idleWalk() {
		// Health is checked before ammo, so ammo is only sought at full health.
		if (memory.getAgentHealth() < 100) 
			searchForHealths();
		else if (memory.getAgentAmmo() < 100) 
			searchForAmmos();
		else 
			walkAroundRandomly();
	}
    
    void setTargetLocation(Triple location) {
    	targetLocation = location;
    }
    
	Player bestTarget() {
		Player target = null;
		// FIXME: modify identification of the best target according to situation
		double targetDistance = 1e60;
		List<Player> players = memory.getSeePlayers();
		for (Iterator<Player> it = players.iterator(); it.hasNext();) {
			Player player = it.next();
			double distance = Triple.distanceInSpace(player.location, memory.getAgentLocation());
			// An enemy holding our flag gets distance 0 and always wins over other visible enemies
			// of the other team.
			if (memory.getMyFlag() != null && memory.getMyFlag().state.equals("Held") && memory.getMyFlag().holderID == player.ID)
				distance = 0; // FIXME: aim ALWAYS! at enemies holding our flag!
			// Players of the agent's own team are never chosen.
			if (player.team != memory.getAgentTeam() && distance < targetDistance) {
				target = player;
				targetDistance = distance;
			}
		}
		return target;
	}
	
	/*
	 * Purpose:
	 * UNIVERSAL - agent will choose any best weapon
	 * ATTACK - agent will choose weapon for attack
	 * DEFENSE - agent will choose weapon for defense
	 */
	enum Purpose {
		UNIVERSAL, ATTACK, DEFENSE
	}

	AddWeapon bestWeapon(Purpose purpose) {
		List<AddWeapon> weapons = memory.getCopyOfAllWeapons();
		double bestRating = -1e6;
		AddWeapon bestCandidate = null;
		for (Iterator<AddWeapon> it = weapons.iterator(); it.hasNext();) {
			AddWeapon weapon = it.next();
			// Rating is the fraction of ammo left times the effective distance; the purpose
			// argument does not change the result.
			double rating = 1.0 * weapon.currentAmmo / weapon.maxAmmo * weapon.effectiveDist;
			if (rating > bestRating) {
				bestRating = rating;
				bestCandidate = weapon;
			}
		}
		return bestCandidate;
	}
	
	protected void doLogic() {
		++ticks;
	}
	
	protected double distanceTo(Triple location) {
		return Triple.distanceInSpace(location, memory.getAgentLocation());
	}
	
	protected boolean runTo(Triple location) {
		return gameMap.safeRunToLocation(location);
	}
	
	private double lastSay = 0;
	private String lastMessage = "";
	protected void say(String msg) {
		// A repeated message is held back for 5 seconds; a new message goes out at once.
		double interval = msg.equals(lastMessage) ? 5.0 : 0.0;
		if (getTime() < lastSay + interval) return;
		sayForce(msg);
	}
	
	protected void sayForce(String msg) {
		body.sendGlobalMessage(msg);
		lastSay = getTime();
		lastMessage = msg;
	}

	void searchNDestroy() {
		// Low ammo means the weapon in hand holds under a quarter of its maximum.
		boolean ammoLow = memory.getAgentAmmo() < memory.getCurrentWeapon().maxAmmo / 4;
		boolean healthLow = memory.getAgentHealth() < 40;
		if (healthLow || ammoLow)
			body.changeWeapon(bestWeapon(Purpose.DEFENSE));
		else
			body.changeWeapon(bestWeapon(Purpose.ATTACK));
		Player target = bestTarget();
		if (target != null) {
			// FIXME: take into account also the weapon to the enemy distance
			// (eg. combine the average rating computed by the AddWeapon's effectiveDist and Player's distance)
			// we could explicitly run to ammo/healthpack, see if the player continues shooting
			// Use following command unless running to ammo/healthpack
			body.turnToLocation(target.location);
			body.shoot(target);
			// Police way of doing things
			double targetDist = Triple.distanceInSpace(memory.getAgentLocation(), target.location);
			// The agent closes in only when it is neither hurt nor short of ammo; HURRY never
			// chases.
			if ((behavior == Behavior.NEUTRAL && targetDist < 500 || behavior == Behavior.AGGRESSIVE && targetDist < 6000) && !healthLow && !ammoLow) {
				runTo(target.location);
				return;
			}
		}
		else
			body.stopShoot();
		// take care of the suply
		if (behavior != Behavior.HURRY && healthLow && memory.getKnownHealths().size() > 0) {
			body.changeWeapon(bestWeapon(Purpose.DEFENSE));
			searchForHealths();
			return;
		}
		if (behavior != Behavior.HURRY && memory.getAgentAmmo() == 0) {
			body.changeWeapon(bestWeapon(Purpose.DEFENSE));
			searchForAmmos();
			return;
		}
		if (behavior != Behavior.HURRY && ammoLow) {
			body.changeWeapon(bestWeapon(Purpose.DEFENSE));
			searchForAmmos();
			return;
		}
		// run to armor OR health OR ammo if prossible
		Health health = memory.getSeeReachableHealth();
		if (memory.getAgentHealth() < 100 && health != null && distanceTo(health.location) < proximity()) {
			runTo(health.location);
			return;
		}
		Armor armor = memory.getSeeReachableArmor();
		if (memory.getAgentArmor() < 100 && armor != null && distanceTo(armor.location) < proximity()) {
			runTo(armor.location);
			return;
		}
		Ammo ammo = memory.getSeeReachableAmmo();
		if (memory.getCurrentWeapon().currentAmmo < memory.getCurrentWeapon().maxAmmo && ammo != null
				&& distanceTo(ammo.location) < proximity()) {
			runTo(ammo.location);
			return;
		}
		Extra extra = memory.getSeeExtra();
		if (extra != null && distanceTo(extra.location) < proximity()) {
			runTo(extra.location);
			return;
		}

		// With a target set the agent heads there once nothing nearby is worth grabbing; otherwise
		// it wanders.
		if (targetLocation != null)
			runTo(targetLocation);
		else
			idleWalk();
	}

	/**
	 * The target is stored first so that searchNDestroy and chooseNavigationPoint use it for this
	 * tick.
	 */
	protected void smartRunTo(Triple location) {
		setTargetLocation(location);
		searchNDestroy();
 	}
}
