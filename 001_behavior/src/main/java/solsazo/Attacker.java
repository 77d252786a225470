package solsazo;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.Triple;

import utilities.LoqueWeaponInfo;

/**
 * The class that handles shooting and choosing of targets.
 */
public class Attacker
{
	/**
	 * The reference to the agent calling the method.
	 */
	private Agent agent;
	/**
	 * The reference to the team knowledge.
	 * Needed to choose only appropriate targets.
	 */
	private Knowledge knowledge;
	
	/**
	 * Constructs a new instance of Attacker belonging to the given agent with the given team knowledge.
	 * @param agent_ The agent to which this Attacker belongs.
	 * @param knowledge_ The knowledge of the team.
	 */
	public Attacker(Agent agent_, Knowledge knowledge_)
	{
		agent = agent_;
		knowledge = knowledge_;
	}
	
	/**
	 * Returns enemy player to be targeted, or null if there isn't one.
	 * @return Enemy to be targeted.
	 */
	public Player getTarget()
	{
		// Without a visible enemy there is nothing to target, so the weapon lookups below are
		// skipped.
		if (!agent.getMemory().getSeeAnyEnemy())
		{
			return null;
		}
		// The first visible enemy within the ideal combat range of the current weapon is preferred.
		double idealDistance = LoqueWeaponInfo.getInfo(agent.getMemory().getCurrentWeapon()).priIdealCombatRange;
		for (Player p : agent.getMemory().getSeePlayers())
		{
			// Only members of the enemy team count. The strict less-than excludes a player exactly
			// at the range limit.
			if (p.team == knowledge.enemyTeam && Triple.distanceInSpace(agent.getMemory().getAgentLocation(), p.location) < idealDistance)
			{
				return p;
			}
		}
		// Otherwise choose the first visible enemy within the effective distance.
		double effectiveDistance = LoqueWeaponInfo.getInfo(agent.getMemory().getCurrentWeapon()).priEffectiveDistance;
		// This second pass runs only when no enemy lies inside the ideal range. Team mates never
		// qualify in either pass.
		for (Player p : agent.getMemory().getSeePlayers())
		{
			if (p.team == knowledge.enemyTeam && Triple.distanceInSpace(agent.getMemory().getAgentLocation(), p.location) < effectiveDistance)
			{
				return p;
			}
		}
		return null;
	}
	
	/**
	 * Shoots at the given target player.
	 * @param target The target to shoot at.
	 * @return true if it shot, false otherwise.
	 */
	public boolean shoot(Player target)
	{
		// The target may have left sight since it was chosen. Shooting happens only at a player
		// currently in view.
		if (agent.getMemory().getSeePlayer(target.UnrealID) == null)
		{
			return false;
		}
		double range = Triple.distanceInSpace(agent.getMemory().getAgentLocation(), target.location);
		// Choose the best weapon and stop shooting if you don't have any useful ones.
		AddWeapon weapon = LoqueWeaponInfo.chooseWeapon(agent.getBody().initializer.getBotSkillLevel(), agent.getMemory().getAllWeapons(), range, null);
		// If even the best weapon cannot reach the target, no shot is fired and the current weapon
		// stays unchanged.
		if (LoqueWeaponInfo.getInfo(weapon).priEffectiveDistance < range)
		{
			return false;
		}
		// Weapons are compared by type, so a change is requested only when the choice actually
		// differs.
		if (agent.getMemory().getCurrentWeapon().weaponType != weapon.weaponType)
		{
			agent.getBody().changeWeapon(weapon);
		}
		// The bot turns before firing so the shot is aimed at the target's current position.
		agent.getBody().turnToTarget(target);
		agent.getBody().shoot(target);
		return true;
	}
}
