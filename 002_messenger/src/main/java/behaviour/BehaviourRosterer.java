package behaviour;

import utils.BotInfo;

/**
 * Bot behaviour factory that computes the suitability of a behaviour for given
 * bot, based on the state of the bot and state of the game.
 */
public interface BehaviourRosterer {

	/**
	 * Creates the behaviour. Is not used to compute affinity.
	 */
	Behaviour createBehaviour(BotInfo botInfo);
	
	/**
	 * Key used in the rosterer table, in RosteringInfo and in the queue names. A duplicate name
	 * overwrites the earlier table entry.
	 */
	public String getName();

	/**
	 * Returns how appropriate is this behaviour at the moment for that bot, compared to
	 * other behaviours.
	 * To give an example, being far from the destination, not under attack and holding a flag
	 * would give very high suitability.
	 * On the opposite, being close to enemy flag, without a flag would yield very low score.
	 * 
	 * @param botInfo information about the bot.
	 * @param behaviours information about all the behaviours.
	 * @return bigger means more suitable for the bot.
	 */
	double computeAffinity(BotInfo botInfo, BehaviourRosteringImpl behaviours);
}
