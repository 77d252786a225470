/*
 * Brings a flag carrier home: while the agent holds the flag, execute is called over and over, and
 * each call either keeps collecting a health item on the way or runs toward our base. It reports
 * Running until that run ends. The chosen health pickup is kept in a field between calls, so a
 * single detour can last several ticks.
 */
package action;

import solsazo.Collector;
import solsazo.Knowledge;
import solsazo.Runner;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.NavPoint;

import utilities.Geometry.Geometry2D;
import utilities.UTUtils;

public class CaptureFlag implements Action {
	private Agent agent;
	private Knowledge knowledge;
	private Runner runner;
	private Collector collector;
	
	/**
	 * Health pickup used as a detour; null means run straight to base.
	 */
	private NavPoint health;
	
	public CaptureFlag(Agent agent, Knowledge knowledge, Runner runner, Collector collector) {
		this.agent = agent;
		this.knowledge = knowledge;
		this.runner = runner;
		this.collector = collector;
	}
	
	@Override
	public void init(Object i) {
	}


	@Override
	public ActionState execute() {
		if (!agent.getMemory().isHoldingFlag()) {
			return ActionState.Done;
		}
		
		// If we are low on health, head back to base via a health
		if (agent.getMemory().getAgentHealth() < 50) {
			// A health item counts only if its path distance is under 500 and it lies between the
			// agent and our base in 2D. For example, at health 40, an item 300 away on the way
			// home is taken. If no item counts, an earlier choice is kept.
			Knowledge.ItemInfo ii = UTUtils.closestItem(agent.getMemory().getAgentLocation(), knowledge.getHealth());
			if (ii != null &&
					runner.pathfinder.distance(agent.getMemory().getAgentLocation(), ii.location) < 500 &&
					Geometry2D.isPointBetween(Geometry2D.getCoords(ii.location), Geometry2D.getCoords(agent.getMemory().getAgentLocation()), Geometry2D.getCoords(knowledge.myBase))) {
				health = ii.location;
			}
		} else {
			health = null;
		}
		
		if (health != null) {
			// Once collecting the health is no longer running, forget it
			switch(collector.getItem(health)) {
			case Running:
				return ActionState.Running;
			default:
				health = null;
			}
		}
		
		if (health == null) {
			switch(runner.runToNavPoint(knowledge.myBase)) {
			case Running:
				return ActionState.Running;
			default:
				return ActionState.Done;
			}
		}
		
		return ActionState.Done;
	}

}
