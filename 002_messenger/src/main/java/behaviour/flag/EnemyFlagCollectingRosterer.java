package behaviour.flag;

import behaviour.Behaviour;
import behaviour.BehaviourRosterer;
import behaviour.BehaviourRosteringImpl;
import behaviour.RosteringConstants;

import cz.cuni.pogamut.MessageObjects.Triple;

import utils.BotInfo;

public class EnemyFlagCollectingRosterer implements BehaviourRosterer {

	public EnemyFlagCollectingRosterer() {
	}

	@Override
	public Behaviour createBehaviour(BotInfo bot) {
		return new EnemyFlagCollectingBehaviour(bot);
	}

	@Override
	public String getName() {
		return "EnemyFlagCollecting";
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
		// A bot holding the enemy flag always scores 10000. Otherwise a nearer flag scores higher:
		// 500 away gives -500. An unknown location scores 0, above any known distance.
		Triple location = botInfo.getEnemyFlagMemory().getFlag().location;
		if (botInfo.getEnemyFlagMemory().isHeldByMe()) {
			return RosteringConstants.HOLDING_FLAG_AND_FETCHING_ENEMY_FLAG;
		}
		return location == null ? 0 : -botInfo.distanceFromAgent(location);
	}

}
