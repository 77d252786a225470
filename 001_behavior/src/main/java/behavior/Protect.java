/*
 * Escorts the player named by knowledge.flagHolderUID by pursuing them until the enemy flag is
 * reported home or dropped. init tries to resolve that id to a visible player, and execute retries
 * on each call while it is unresolved.
 */
package behavior;

import solsazo.Collector;
import solsazo.Knowledge;
import solsazo.Runner;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.Player;

public class Protect implements Behavior {
	private Agent agent;
	private Knowledge knowledge;
	private Runner runner;
	private Collector collector;
	
	private Player flagHolder;
	
	public Protect(Agent agent, Knowledge knowledge, Runner runner, Collector collector) {
		this.agent = agent;
		this.knowledge = knowledge;
		this.runner = runner;
		this.collector = collector;
	}

	@Override
	public void init() {
		flagHolder = null;
		if (knowledge.flagHolderUID != null) {
			flagHolder = agent.getMemory().getSeePlayer(knowledge.flagHolderUID);
		}
	}

	@Override
	public BehaviorState execute() {
		// The flag checks come before any pursuit: a home enemy flag ends as success, a dropped
		// one as failure.
		if (agent.getMemory().isEnemyFlagHome()) {
			return BehaviorState.Succesful;
		}
		
		if (agent.getMemory().isEnemyFlagDropped()) {
			return BehaviorState.Failed;
		}
		
		if (flagHolder == null) {
			if (knowledge.flagHolderUID != null) {
				flagHolder = agent.getMemory().getSeePlayer(knowledge.flagHolderUID);
			}
			
			// Fails when the holder id is unknown or that player is not currently seen.
			if (flagHolder == null) {
				return BehaviorState.Failed;
			}
		}
		
		switch(runner.pursue(flagHolder)) {
		// Reaching the holder counts as success.
		case Arrived:
			return BehaviorState.Succesful;
		case Running:
			return BehaviorState.Running;
		case Failed:
		default:
			return BehaviorState.Failed;
		}
	}

	@Override
	public BehaviorType getType() {
		return BehaviorType.Protecting;
	}
}
