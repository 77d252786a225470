package behaviour.flag;

import behaviour.Behaviour;
import behaviour.BehaviourRosterer;
import behaviour.BehaviourRosteringImpl;
import behaviour.RosteringConstants;

import cz.cuni.pogamut.MessageObjects.Triple;

import utils.BotInfo;

public class OwnFlagCollectingRosterer implements BehaviourRosterer {

	public OwnFlagCollectingRosterer() {
	}

	@Override
	public Behaviour createBehaviour(BotInfo botInfo) {
		return new OwnFlagCollectingBehaviour(botInfo);
	}

	@Override
	public String getName() {
		return "OwnFlagCollecting";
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
		// A bot carrying the enemy flag loses 10000 so it keeps carrying. For example, an own flag
		// 300 away scores -300, or -10300 when carrying. An unknown location scores just the
		// penalty.
		double add = botInfo.getEnemyFlagMemory().isHeldByMe() ? RosteringConstants.HOLDING_FLAG_AND_FETCHING_OWN_FLAG : 0;
		Triple location = botInfo.getOwnFlagMemory().getFlag().location;
		return add
				+ (location == null ? 0 : -botInfo.distanceFromAgent(location));
	}

}
