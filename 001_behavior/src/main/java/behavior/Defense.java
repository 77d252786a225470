/*
 * Patrols by running to randomly chosen defend navigation points one after another; execute
 * returns only Running or Failed, never success.
 */
package behavior;

import solsazo.Collector;
import solsazo.Knowledge;
import solsazo.Runner;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.NavPoint;

import utilities.UTUtils;

public class Defense implements Behavior {
	private Agent agent;
	private Knowledge knowledge;
	private Runner runner;
	private Collector collector;
	
	private NavPoint destination;

	public Defense(Agent agent, Knowledge knowledge, Runner runner, Collector collector) {
		this.agent = agent;
		this.knowledge = knowledge;
		this.runner = runner;
		this.collector = collector;
	}
	
	@Override
	public void init() {
		destination = null;
	}

	@Override
	public BehaviorState execute() {
		// A null destination means pick a new point, which happens after init, after each arrival
		// and after a failure.
		if (destination == null) {
			destination = UTUtils.randomFrom(knowledge.defendNavPoints);
		}
		
		switch(runner.runToNavPoint(destination)) {
		case Running:
			return BehaviorState.Running;
		// Clearing on arrival makes the next call pick another random point, so the patrol
		// continues.
		case Arrived:
			destination = null;
			return BehaviorState.Running;
		case Failed:
		default:
			destination = null;
			return BehaviorState.Failed;
		}	
	}

	@Override
	public BehaviorType getType() {
		return BehaviorType.Defending;
	}

}
