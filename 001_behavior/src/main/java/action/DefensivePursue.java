/*
 * Chases a visible enemy player while both stay outside our base area. It closes in until the
 * target is within the current weapon's ideal primary range, then only turns to face it. init must
 * receive a Player before execute, because execute reads the target's id first.
 */
package action;

import solsazo.Collector;
import solsazo.Knowledge;
import solsazo.Runner;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.Triple;

import utilities.LoqueWeaponInfo;

public class DefensivePursue implements Action {
	private Agent agent;
	private Knowledge knowledge;
	private Runner runner;
	private Collector collector;
	
	private Player target;
	
	public DefensivePursue(Agent agent, Knowledge knowledge, Runner runner, Collector collector) {
		this.agent = agent;
		this.knowledge = knowledge;
		this.runner = runner;
		this.collector = collector;
	}
	
	@Override
	public void init(Object i) {
		target = (Player) i;
	}

	@Override
	public ActionState execute() {
		// Each stop clears target, so init with a new Player is needed before the next run.
		if (agent.getMemory().getSeePlayer(target.UnrealID) == null) {
			// If I can't still see the player, was killed or out of range, stop
			target = null;
			return ActionState.Done;
		}
		if (Triple.distanceInSpace(target.getLocation(), knowledge.myBase.location) < knowledge.baseSize) {
			// If target is in base, stop
			target = null;
			return ActionState.Done;
		}
		if (Triple.distanceInSpace(agent.getMemory().getAgentLocation(), knowledge.myBase.location) < knowledge.baseSize) {
			// If agent is in base, stop
			target = null;
			return ActionState.Done;
		}
		// Straight-line distance is compared with priIdealCombatRange. For example, with a range
		// of 1000, a target 1200 away is pursued, while at 800 the agent only turns and the call
		// reports Done.
		if (Triple.distanceInSpace(agent.getMemory().getAgentLocation(), target.location) 
				> LoqueWeaponInfo.getInfo(agent.getMemory().getCurrentWeapon()).priIdealCombatRange) {
			switch(runner.pursue(target)) {
			case Running:
				return ActionState.Running;
			default:
				return ActionState.Done;
			}
		} else {
			// Turning ends the call as Done, so the caller decides whether to run the action
			// again.
			agent.getBody().turnToTarget(target);
		}
		
		return ActionState.Done;
	}
}
