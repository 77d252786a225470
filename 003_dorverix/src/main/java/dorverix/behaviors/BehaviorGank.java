/*
 * Attacks the closest visible enemy player. GetPriority stores the nearest non-teammate within
 * 5000 units in victim and returns 1200 if one exists, else 0. Run then acts on that stored
 * victim, so GetPriority must run first in the same cycle. Run swaps weapons, shoots when the
 * victim is within the current weapon's maxDist, and otherwise runs to the victim's nearest
 * navpoint.
 */
package dorverix.behaviors;

import cz.cuni.pogamut.Client.AgentBody;
import cz.cuni.pogamut.Client.AgentMemory;
import cz.cuni.pogamut.Client.GameMap;
import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Simple naive gank behavior: attacks the nearest visible enemy.
 */
public class BehaviorGank extends Behavior implements IBehavior {
	
	ArrayList<Player> players = null;
	/**
	 * Set only by GetPriority; null means no enemy was in range at the last check.
	 */
	Player victim = null;
	
	public BehaviorGank(GameMap gameMap, AgentMemory agentMemory, AgentBody agentBody, Logger logger, int team) {
		gm = gameMap;
		am = agentMemory;
		ab = agentBody;
		log = logger;
		myTeam = team;
		priorityBase = 0;
	}
	
	@Override
	public void Run() 
	{
		if (victim == null)
		{
			// No target: stops any ongoing fire and does nothing else.
			if (am.isShooting())
				ab.stopShoot();
			return;
		}
		
		if (HasBetterWeapon()) ChangeToBetterWeapon();
		AddWeapon weapon = null;
		
		// Only when the held weapon is empty but another has ammo; switches just if that weapon's
		// type differs from the current one.
		if (!am.hasLoadedWeapon() && am.hasAnyLoadedWeapon()) {
			weapon = am.getAnyWeapon();
			if (weapon != null &&
					(am.getCurrentWeapon() == null || (am.getCurrentWeapon() != null &&
					!weapon.weaponType.equals(am.getCurrentWeapon().weaponType)))
			) ab.changeWeapon(weapon);
		}
		
		double distance = Triple.distanceInSpace(am.getAgentLocation(), victim.location);
		if (am.getCurrentWeapon() != null && am.getCurrentWeapon().maxDist > distance) // Can we shoot it?
		{
			// First shot at this victim: opens fire and moves to its nearest navpoint.
			if (!am.isShooting()) {								
					ab.shoot(victim);
					gm.safeRunToLocation(gm.nearestNavPoint(victim.location).location);
			} else {
				// Victim left view: stop firing and turn 90 to look for it.
				if (am.getSeePlayer(victim.ID) == null) {
					ab.stopShoot();
					ab.turnHorizontal(90);
				} else {
					// Beyond 600 units of the victim's nearest navpoint, keep closing in; nearer,
					// strafe toward the victim while firing.
					if (Triple.distanceInSpace(am.getAgentLocation(), gm.nearestNavPoint(victim.location).location) > 600) gm.safeRunToLocation(gm.nearestNavPoint(victim.location).location);
					else {
						ab.strafeToLocation(victim.location, victim.location);
						ab.shoot(victim);
					}
				}
			}
		} else {
				gm.safeRunToLocation(gm.nearestNavPoint(victim.location).location);
		}
	}
	
	protected void ChangeToBetterWeapon() {

		if (am.getAgentLocation() != null && am.getSeeEnemy() != null && am.getSeeEnemy().location != null) {
			AddWeapon weapon = am.getBetterWeapon(am.getAgentLocation(), am.getSeeEnemy().location);
			if (weapon != null && weapon.isLoaded()) ab.changeWeapon(weapon);
		}
	}
	
	protected boolean HasBetterWeapon() {
		Player enemy = am.getSeeEnemy();
		if (am.getAgentLocation() != null && enemy != null && enemy.location != null) {
			AddWeapon weapon = am.getBetterWeapon(am.getAgentLocation(), enemy.location);
			if (weapon == null) return false;
			else return true;
		} else return false;
	}
	
	@Override
	public int GetPriority() { // We can balance this for greater good somehow.
		double maxDistance = 5000.0;
		players = am.getSeePlayers();
		victim = null;
		// Keeps the closest enemy by shrinking maxDistance on each match; enemies at 3000 and 1200
		// leave the one at 1200 as victim, and one at 6000 is never picked.
		for (Player p : players) {
			if (p.getPlayerTeam() != am.getAgentTeam()) {
				if (Triple.distanceInSpace(am.getAgentLocation(), p.location) < maxDistance) {
					maxDistance = Triple.distanceInSpace(am.getAgentLocation(), p.location); 
					victim = p;
				}
			}
		}
		
		if (victim == null) {
			ab.stopShoot();
			priorityMod = 0;
		} else priorityMod = 1200;		
		
		return priorityBase + priorityMod;
	}
	
	@Override
	public String toString() {
		return "Gank";
	}
}
