package solsazo;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.NavPoint;

/**
 * Combines Runner and Knowledge in order to collect items in an effective way.
 */
public class Collector
{
	/**
	 * The reference to the agent calling the method.
	 */
	private Agent agent;
	/**
	 * The reference to the team knowledge.
	 */
	private Knowledge knowledge;
	/**
	 * The Runner this Collector uses.
	 */
	private Runner runner;
	/**
	 * The nav point the Collector is running to for the last run.
	 */
	private NavPoint destination;
	
	/**
	 * The state of collecting an item.
	 */
	public enum CollectorState {Running, Succesful, Failed};
	
	/**
	 * Creates a new instance of Collector with the given properties.
	 * @param agent_ The agent using this Collector.
	 * @param knowledge_ The reference to the team's shared Knowledge.
	 * @param runner_ The Runner this Collector will use.
	 */
	public Collector(Agent agent_, Knowledge knowledge_, Runner runner_)
	{
		agent = agent_;
		knowledge = knowledge_;
		runner = runner_;
	}
	
	/**
	 * Runs to the item at the given nav point, claiming it and releasing any previously claimed item.
	 * @param location The nav point of the item.
	 * @return The state of collecting the item.
	 */
	public CollectorState getItem(NavPoint location)
	{
		// A new destination is claimed only once. Later calls for the same nav point skip the
		// claim and keep running.
		if (destination != location)
		{
			if (destination != null)
			{
				// Only one claim is held at a time, so any previous item is released before
				// switching.
				knowledge.unClaimItem(destination.UnrealID);
				destination = null;
			}
			if (!knowledge.isItemAvailable(location))
			{
				return CollectorState.Failed;
			}
			// The claim sets the timer to -1 and adds the item to the chosen list. Because of
			// that, the next availability check still passes for this agent.
			knowledge.claimItem(location.UnrealID);
			destination = location;
		}
		// The item is checked again on every call, because another agent's TIME message can change
		// its timer while this agent is running.
		if (!knowledge.isItemAvailable(location))
		{
			return CollectorState.Failed;
		}
		switch (runner.runToNavPoint(destination))
		{
			case Arrived:
				// The claim is kept after arriving, because the pickup detection in
				// Knowledge.update clears it from the chosen list.
				destination = null;
				return CollectorState.Succesful;
			case Running:
				return CollectorState.Running;
			default:
				// Any outcome other than arriving or running releases the claim so other agents
				// may take the item.
				knowledge.unClaimItem(destination.UnrealID);
				destination = null;
				return CollectorState.Failed;
		}
	}
}
