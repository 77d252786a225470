/*
 * Shared base for bot behaviours. doBasicLogic runs a priority chain on each call: fight a seen
 * enemy, recover the own flag when it is reachable and away from home, or turn when being damaged.
 * When the enemy flag is reachable it instead sets finishBehaviour and returns false.
 */
package behaviour;

import combat.Combat;
import combat.CombatImpl;

import utils.BotInfo;

public abstract class BaseBehaviour {

	protected Combat combat;
	protected BotInfo botInfo;
	protected boolean finishBehaviour = false;
	
	protected BaseBehaviour(BotInfo botInfo) {
		this.botInfo = botInfo;
		this.combat = new CombatImpl(botInfo);
	}
	
	protected boolean doBasicLogic() {
		if(botInfo.getAgentMemory().getSeeEnemy() != null) {
			combat.fight();
			return true;
		} else if(botInfo.getOwnFlagMemory().getFlag().reachable &&
				!botInfo.getOwnFlagMemory().isFlagAtHome()) {
			botInfo.getLog().finer("Going for own flag.");
			botInfo.getBody().runToTarget(botInfo.getOwnFlagMemory().getFlag());
			return true;
		} else if(botInfo.getEnemyFlagMemory().getFlag().reachable) {
			botInfo.getLog().finer("Enemy flag is reachable.");
			finishBehaviour = true;
			return false;
		} else if(botInfo.getAgentMemory().isBeingDamaged()) {
			botInfo.getBody().turnHorizontal(120);
			return true;
		}
		// Reached only when none of the four branches applied, so combat is halted before the
		// subclass takes over.
		combat.stopFighting();
		return false;
	}
}
