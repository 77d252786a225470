/*
 * Gets a sniper rifle, tops up its ammo and runs to a sniper spot, as a state machine (0 get
 * rifle, 1 get ammo, 2 run to spot, 3 hold spot). init picks the starting state from the rifle and
 * ammo held. switchState clears destination whenever the state changes, so each state chooses its
 * own target. Each execute call starts at the current state and usually returns Running, so
 * progress comes from repeated calls.
 */
package behavior;

import solsazo.Collector;
import solsazo.Knowledge;
import solsazo.Runner;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.ItemType;
import cz.cuni.pogamut.MessageObjects.NavPoint;

import utilities.LoqueWeaponInfo;
import utilities.UTUtils;

public class Sniper implements Behavior {
	private int state = 0;
	private Agent agent;
	private Knowledge knowledge;
	private Runner runner;
	private Collector collector;
	
	/**
	 * Target of the current state; null means choose one on the next call.
	 */
	private NavPoint destination;
	
	public Sniper(Agent agent, Knowledge knowledge, Runner runner, Collector collector) {
		this.agent = agent;
		this.knowledge = knowledge;
		this.runner = runner;
		this.collector = collector;
	}
	
	@Override
	public void init() {
		// For example, no rifle gives 0 and ammo below priLowAmmo gives 1. Ammo equal to
		// priLowAmmo gives 2 here, while state 1 moves on only when ammo is above it.
		AddWeapon w = agent.getMemory().getWeapon(ItemType.SNIPER_RIFLE);
		if (w == null) {
			state = 0;
		} else if (w.currentAmmo < LoqueWeaponInfo.getInfo(ItemType.SNIPER_RIFLE).priLowAmmo) {
			state = 1;
		} else {
			state = 2;
		}
	}
	
	/**
	 * Clearing destination together with state stops a target chosen for one step from being
	 * reused by the next.
	 */
	private void switchState(int newState) {
		destination = null;
		state = newState;
	}


	@Override
	public BehaviorState execute() {
		switch(state) {
		case 0:
			// Ensure we have sniper
			// If we do, switch to 1
			if (agent.getMemory().hasWeaponOfType(ItemType.SNIPER_RIFLE)) {
				agent.getBody().changeWeapon(agent.getMemory().getWeapon(ItemType.SNIPER_RIFLE));
				switchState(1);
				return BehaviorState.Running;
			}
			
			if (destination == null) {
				// Only rifles among the weapons in base are searched, taking the closest; if none
				// is found, the behavior fails.
				Knowledge.ItemInfo sniperItem = UTUtils.closestItem(agent.getMemory().getAgentLocation(), knowledge.getWeaponsInBaseOfType(ItemType.SNIPER_RIFLE));
				destination = sniperItem != null ? sniperItem.location : null;
			}
			
			if (destination == null) {
				return BehaviorState.Failed;
			}
			
			switch(collector.getItem(destination)) {
			case Running:
				return BehaviorState.Running;
			case Succesful:
				// Both outcomes clear destination, so the next call checks the inventory again and
				// picks a new target.
				destination = null;
				return BehaviorState.Running;
			case Failed:
				destination = null;
				return BehaviorState.Running;
			}
		case 1:
			// Ensure we have sniper and ammo
			// If we do, switch to 2
			if (!agent.getMemory().hasWeaponOfType(ItemType.SNIPER_RIFLE)) {
				switchState(0);
				return BehaviorState.Running;
			}
			// Ammo above priLowAmmo is enough to head for a spot.
			if (agent.getMemory().getWeapon(ItemType.SNIPER_RIFLE).currentAmmo > LoqueWeaponInfo.getInfo(ItemType.SNIPER_RIFLE).priLowAmmo) {
				switchState(2);
				return BehaviorState.Running;
			}
			
			if (destination == null) {
				Knowledge.ItemInfo ammoItem = UTUtils.closestItem(agent.getMemory().getAgentLocation(), knowledge.getAmmo(ItemType.SNIPER_RIFLE));
				destination = ammoItem != null ? ammoItem.location : null;
			}
			
			if (destination == null) {
				// If there is no ammo, just try to "snipe"
				switchState(2);
				return BehaviorState.Running;
			}
			
			switch(collector.getItem(destination)) {
			case Running:
				return BehaviorState.Running;
			case Succesful:
				destination = null;
				// After a pickup the ammo is read again; if it is still not above priLowAmmo, the
				// next call looks for the closest ammo again.
				if (agent.getMemory().getWeapon(ItemType.SNIPER_RIFLE).currentAmmo > LoqueWeaponInfo.getInfo(ItemType.SNIPER_RIFLE).priLowAmmo) {
					switchState(2);
					return BehaviorState.Running;
				}
				destination = null;
				return BehaviorState.Running;
			case Failed:
				destination = null;
				return BehaviorState.Running;
			}
		case 2:
			if (destination == null) {
				// The spot is chosen at random from sniperNavPoints; if none is chosen, the
				// behavior fails.
				destination = UTUtils.randomFrom(knowledge.sniperNavPoints);
			}
			
			if (destination == null) {
				return BehaviorState.Failed;
			}
			
			switch(runner.runToNavPoint(destination)) {
			case Running:
				return BehaviorState.Running;
			case Arrived:
				// On arrival the agent turns to the spot's rotation before entering state 3.
				agent.getBody().turnToLocation(destination.rotation);
				switchState(3);
				return BehaviorState.Running;
			case Failed:
			default:
				// Unable to reach location, try again
				destination = null;
				return BehaviorState.Running;
			}
		case 3:
			// Out of ammo at the sniper spot, go get more
			if (agent.getMemory().getWeapon(ItemType.SNIPER_RIFLE).currentAmmo < LoqueWeaponInfo.getInfo(ItemType.SNIPER_RIFLE).priLowAmmo) {
				switchState(1);
				return BehaviorState.Running;
			}
		default:
		}
		
		
		
		return null;
	}

	@Override
	public BehaviorType getType() {
		return BehaviorType.Sniping;
	}
	
/*

states:
 0: get sniper
 1: get ammo if not enough
 2: run to sniper spot
 3: at the sniper spot, back to 1 when low on ammo
*/

	
}
