/*
 * Takes the agent to the enemy base, using two legs when it starts nearer our own base: first a
 * random middle navigation point, then the enemy base. state holds the leg (0 middle, 1 enemy
 * base) and destination holds its target, so init must set both before execute.
 */
package behavior;

import solsazo.Collector;
import solsazo.Knowledge;
import solsazo.Runner;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Triple;

import utilities.UTUtils;

public class Attack implements Behavior {
	private int state = 0;
	private Agent agent;
	private Knowledge knowledge;
	private Runner runner;
	private Collector collector;
	
	private NavPoint destination;
	
	public Attack(Agent agent, Knowledge knowledge, Runner runner, Collector collector) {
		this.agent = agent;
		this.knowledge = knowledge;
		this.runner = runner;
		this.collector = collector;
	}

	@Override
	public void init() {
		// Closer to our base: go through the middle first (0), otherwise head straight to the enemy base (1)
		state = Triple.distanceInSpace(agent.getMemory().getAgentLocation(), knowledge.myBase.location) < Triple.distanceInSpace(agent.getMemory().getAgentLocation(), knowledge.enemyBase.location) ? 0 : 1;
		// For example, 1000 from our base and 3000 from theirs gives state 0; equal distances give
		// 1.
		destination = state == 0 ? UTUtils.randomFrom(knowledge.middleNavPoints) : knowledge.enemyBase;
	}

	@Override
	public BehaviorState execute() {
		switch(runner.runToNavPoint(destination)) {
		case Arrived:
			// Reaching the middle point starts the second leg and stays Running; reaching the
			// enemy base is success.
			if (state == 0) {
				state = 1;
				destination = knowledge.enemyBase;
				return BehaviorState.Running;
			}
			
			return BehaviorState.Succesful;
		case Running:
			return BehaviorState.Running;
		// Failing on either leg fails the whole behavior without a retry.
		case Failed:
		default:
			return BehaviorState.Failed;
		}
	}

	@Override
	public BehaviorType getType() {
		return BehaviorType.Attacking;
	}

}
