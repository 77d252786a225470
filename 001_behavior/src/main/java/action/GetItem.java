/*
 * Fetches one item at the navigation point passed to init, leaving movement and pickup to the
 * collector and reporting Running until the collector finishes.
 */
package action;

import solsazo.Collector;
import solsazo.Knowledge;
import solsazo.Runner;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.NavPoint;

public class GetItem implements Action {
	private Agent agent;
	private Knowledge knowledge;
	private Runner runner;
	private Collector collector;
	
	private NavPoint destination;


	public GetItem(Agent agent, Knowledge knowledge, Runner runner, Collector collector) {
		this.agent = agent;
		this.knowledge = knowledge;
		this.runner = runner;
		this.collector = collector;
	}
	
	@Override
	public void init(Object i) {
		this.destination = (NavPoint)i;
	}

	@Override
	public ActionState execute() {
		// With no destination from init there is nothing to fetch, so it finishes at once.
		if (destination == null) {
			return ActionState.Done;
		}
		
		// Collector success and failure both map to Done.
		switch(collector.getItem(destination)) {
		case Running:
			return ActionState.Running;
		default:
			return ActionState.Done;
		}
	}
}
