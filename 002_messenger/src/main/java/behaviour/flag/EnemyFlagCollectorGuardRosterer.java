package behaviour.flag;

import behaviour.Behaviour;
import behaviour.BehaviourRosterer;
import behaviour.BehaviourRosteringImpl;

import cz.cuni.pogamut.MessageObjects.Triple;

import utils.BotInfo;

public class EnemyFlagCollectorGuardRosterer implements BehaviourRosterer {

	public EnemyFlagCollectorGuardRosterer() {
	}

	@Override
	public Behaviour createBehaviour(BotInfo bot) {
		return new EnemyFlagCollectorGuardBehaviour(bot);
	}

	@Override
	public String getName() {
		return "EnemyFlagCollectorGuard";
	}

	/**
	 * Computes the behaviour's affinity for the given bot. Higher values are
	 * better.
	 * 
	 * @param botInfo
	 *            The bot to compute the affinity for.
	 * @return The behaviours affinity.
	 */
	public double computeAffinity(BotInfo botInfo,
			BehaviourRosteringImpl rostering) {
		// A guard scores like a collector: an enemy flag 500 away gives -500, and an unknown
		// location gives 0, above any known distance.
		Triple location = botInfo.getEnemyFlagMemory().getFlag().location;
		return location == null ? 0 : -botInfo.distanceFromAgent(location);
	}

}
