package behavior;

import solsazo.Collector;
import solsazo.Knowledge;
import solsazo.Runner;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.ItemType;
import cz.cuni.pogamut.MessageObjects.NavPoint;

import java.util.ArrayList;
import java.util.List;

import utilities.LoqueWeaponInfo;

public class Rearm implements Behavior {
	private static final int maxAmmoDistance = 500;
	private Agent agent;
	private Knowledge knowledge;
	private Runner runner;
	private Collector collector;
	
	private List<NavPoint> path = new ArrayList<NavPoint>();
	private int pid;
	private ItemType chosenWeaponType;

	public Rearm(Agent agent, Knowledge knowledge, Runner runner, Collector collector) {
		this.agent = agent;
		this.knowledge = knowledge;
		this.runner = runner;
		this.collector = collector;
	}
	
	@Override
	public void init() {
		path.clear();
		pid = 0;
		
		chosenWeaponType = null;
		// Starts at Integer.MIN_VALUE so any owned weapon with ammo above its low mark sets the
		// bar a base weapon must beat.
		int bestScore = Integer.MIN_VALUE;
		
		// Take the best weapon of all we have with at least minimal ammo
		for (AddWeapon w : agent.getMemory().getCopyOfAllWeapons()) {
			if (w.currentAmmo > LoqueWeaponInfo.getInfo(w).priLowAmmo) {
				int score = knowledge.getWeaponScore(w.getWeaponType());
				if (score > bestScore) {
					bestScore = score;
				}
			}
		}
		
		// Check, what weapons are in base and which one is the best
		NavPoint bestLocation = null;
		// Only a base weapon scoring strictly higher than everything already held is chosen; with
		// none, path stays empty and execute fails.
		for (Knowledge.ItemInfo ii : knowledge.getWeaponsInBase()) {
			int score = knowledge.getWeaponScore(ii.type);
			if (score > bestScore) {
				bestScore = score;
				chosenWeaponType = ii.type;
				bestLocation = ii.location;
			}
		}
		
		if (chosenWeaponType != null) {
			// Go there
			path.add(bestLocation);
			// The weapon and nearby ammo are claimed so other bots sharing this knowledge can skip
			// them.
			knowledge.claimItem(bestLocation.UnrealID);
			
			// If there is an ammo nearer than maxAmmoDistance, pick that too
			for (Knowledge.ItemInfo ii : knowledge.getAmmo(chosenWeaponType)) {
				// Ammo within 500 path units of the weapon is appended after it, so index 0 is
				// always the main weapon.
				if (runner.pathfinder.distance(bestLocation, ii.location) < maxAmmoDistance) {
					path.add(ii.location);
					knowledge.claimItem(ii.location.UnrealID);
				}
			}
		}
	}


	@Override
	public BehaviorState execute() {
		if (path.isEmpty()) {
			return BehaviorState.Failed;
		}
		
		if (pid >= path.size()) {
			return BehaviorState.Succesful;
		}
		
		// pid indexes the next item on path; every outcome advances it, except a main weapon that
		// failed or is not held afterwards, which re-plans.
		switch(collector.getItem(path.get(pid))) {
		case Running:
			return BehaviorState.Running;
		case Succesful:
			if (pid == 0) {
				// If the main weapon was picked up, switch to it
				if (agent.getMemory().hasWeaponOfType(chosenWeaponType)) {
					agent.getBody().changeWeapon(agent.getMemory().getWeapon(chosenWeaponType));
				} else {
					// TODO: probably error - go to a different weapon?
					init();
					return BehaviorState.Running;
				}
			}
			pid++;
			return BehaviorState.Running;
		case Failed:
			// A failed main weapon re-plans, which may pick a different weapon or leave path
			// empty.
			if (pid == 0) {
				// Main weapon was not picked up - retry!
				init();
				return BehaviorState.Running;
			}
			pid++;
			return BehaviorState.Running;
		}
		return null;
	}


	@Override
	public BehaviorType getType() {
		return BehaviorType.Rearming;
	}
}
