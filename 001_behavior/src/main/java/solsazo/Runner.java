/*
 * Moves the agent along paths from the pathfinder and reports progress as a RunnerState each tick.
 * A path is cached per destination and recomputed when the destination changes, when no path
 * exists, or when the agent moved more than distanceFar since the previous call, such as after a
 * respawn. Nodes within distanceClose are skipped as reached; near-zero velocity for more than
 * maxStuckTimer calls reports Stuck. reset drops the cached path so the next call plans again.
 */
package solsazo;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.List;

import locator.Locator;

import pathfinder.Pathfinder;

public class Runner {

	private Agent agent;
	public Locator locator;
	public Pathfinder pathfinder;
	
	private Triple lastLocation;
	private NavPoint lastDestination;
	private List<NavPoint> path;
	/**
	 * Index of the first path node not yet reached.
	 */
	private int pathIndex = 0;
	
	private static final int distanceClose = 80;
	private static final int distanceFar = 300;
	private static final int maxStuckTimer = 20;
	
	/**
	 * moveAlongNavPoints gets the current node and the node this many steps along, here the next
	 * one.
	 */
	private static final int navPointsToFollow = 2;
	
	private Player facing;
	
	public void setFacing(Player target) {
		facing = target;
	}
	
	private int stuckTimer = 0;
	
	public Runner(Agent agent, Locator locator, Pathfinder pathfinder) {
		this.agent = agent;
		this.locator = locator;
		this.pathfinder = pathfinder;
	}
	
	public enum RunnerState {
		Running, Arrived, NoPathFound, Stuck, Failed
	}
	
	/**
	 * Called once per tick; tracks the last destination so the path is computed only when it
	 * changes or no path was found.
	 */
	public RunnerState runToNavPoint(NavPoint destination) {
		Triple location = agent.getMemory().getAgentLocation();
		// On the first call the agent counts as not having moved, so the jump check below cannot
		// fire.
		if (lastLocation == null)
			lastLocation = location;
		if (destination != lastDestination || path == null) {
			lastDestination = destination;
			path = pathfinder.shortestPath(location, lastDestination);
			pathIndex = 0;
			if (path == null)
				return RunnerState.NoPathFound;
		}
		// A jump of more than 300 units between calls means the cached path no longer starts near
		// the agent.
		if (Triple.distanceInSpace(lastLocation, location) > distanceFar) {
			path = pathfinder.shortestPath(location, lastDestination);
			pathIndex = 0;
			if (path == null)
				return RunnerState.NoPathFound;
		}
		lastLocation = location;
		// stuckTimer is not cleared after Stuck is returned, so later calls keep reporting Stuck
		// until the agent moves or reset is called.
		if (agent.getMemory().getAgentVelocity().vectorSize() < 1) {
			stuckTimer++;
			if (stuckTimer > maxStuckTimer)
				return RunnerState.Stuck;
		}
		else
			stuckTimer = 0;
		while (pathIndex < path.size() && Triple.distanceInSpace(location, path.get(pathIndex).location) < distanceClose)
			pathIndex++;
		if (pathIndex >= path.size())
			return RunnerState.Arrived;
		if (facing == null) {
			// With a path of 5 nodes, indices 0 to 3 move along the current and next node; at
			// index 4 the agent runs straight to the last node.
			if (pathIndex < path.size() - navPointsToFollow + 1)
				agent.getBody().moveAlongNavPoints(1, path.get(pathIndex), path.get(pathIndex + navPointsToFollow - 1));
			else
				agent.getBody().runToNavPoint(path.get(pathIndex));
		}
		else
			agent.getBody().strafeToTarget(facing, path.get(pathIndex).location);
		return RunnerState.Running;
	}
	
	public RunnerState pursue(Player target) {
		// Plans toward the nav point nearest the target, replanning whenever that point changes.
		NavPoint targetNavPoint = locator.closestNavPoint(target.location);
		if (targetNavPoint != lastDestination || path == null) {
			lastDestination = targetNavPoint;
			path = pathfinder.shortestPath(agent.getMemory().getAgentLocation(), lastDestination);
			pathIndex = 0;
			if (path == null)
				return RunnerState.NoPathFound;			
		}
		// Near the end of the path the agent runs directly at the player: for a path of 6 nodes,
		// from index 4 on.
		if (pathIndex >= path.size() - 2) {
			agent.getBody().runToTarget(target);
			return RunnerState.Running;
		}
		// Passes the same destination, so runToNavPoint keeps the path just planned.
		return runToNavPoint(lastDestination);
	}
	
	public void reset() {
		lastDestination = null;
		path = null;
		stuckTimer = 0;
	}
}
