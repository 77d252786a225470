package elveren.drives;

import cz.cuni.pogamut.Client.AgentBody;
import cz.cuni.pogamut.Client.AgentMemory;
import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.logging.Logger;

import elveren.Main;
import elveren.body.LoqueTravel;
import elveren.memory.LoqueMemory;
import elveren.util.LoqueWeaponInfo;

/**
 * Fights the nearest visible enemy within reach of the chosen weapon, and hands an enemy it lost
 * from view to Pursue.
 */
public class LoqueCombat {

	/**
	 * Set by Main every tick: true when the bot is far from both flag bases, where it is safe to
	 * stop and fight: it then claims the tick. Near a base the flags come first: with
	 * optionCombatSafetyOff it shoots while the other drives steer, without it it holds fire.
	 */
	public boolean safeMode = false;

	protected Main main;
	protected LoqueMemory Memory;
	protected LoqueTravel travel;
	protected LoquePursue pursue;
	protected AgentMemory memory;
	protected AgentBody body;
	protected Logger log;
	private Player target;

	public LoqueCombat(Main main, LoqueMemory Memory, LoqueTravel travel, LoquePursue pursue) {
		this.main = main;
		this.Memory = Memory;
		this.travel = travel;
		this.pursue = pursue;
		memory = main.getMemory();
		body = main.getBody();
		log = main.getLogger();
	}

	public boolean doLogic() {
		// && binds tighter than ||. Combat is off when optionCombat is off, or when the bot is
		// unsafe and the safety is not off.
		if (!main.optionCombat || !safeMode && !main.optionCombatSafetyOff)
			return false;
		Player enemy = memory.getSeeEnemy();
		if (enemy == null) {
			// This runs once per lost target. Clearing it keeps Pursue from being told twice.
			if (target != null) {
				body.stopShoot();
				pursue.enemyLost(target);
				target = null;
			}
			return false;
		}
		double distance = Triple.distanceInSpace(memory.getAgentLocation(), enemy.location);
		AddWeapon weapon = LoqueWeaponInfo.chooseWeapon(main.getBody().initializer.skill, Memory.inventory.getWeapons(),
				distance, null);
		// When chooseWeapon gives null, current stays the weapon in hand after changeToBestWeapon
		// is asked.
		AddWeapon current = Memory.inventory.getCurrentWeapon();
		if (weapon == null)
			body.changeToBestWeapon();
		else if (current == null || current.weaponType != weapon.weaponType) {
			body.changeWeapon(weapon);
			current = weapon;
		}
		// current is null when the bot holds no weapon.
		if (current == null || distance > current.maxDist) {
			// out of reach: no fight yet
			if (target != null)
				body.stopShoot();
			// The target is cleared, so an enemy that leaves view while out of reach is not
			// pursued.
			target = null;
			return false;
		}
		// The enemy is compared by ID, so the log line comes once per new enemy, not every tick.
		if (target == null || target.ID != enemy.ID) {
			if (main.optionCombatLogs)
				log.info("Combat: fighting " + enemy.name + " with the " + LoqueWeaponInfo.getInfo(current).title);
		}
		target = enemy;
		body.shoot(enemy);
		// Unsafe: it shoots but returns false, leaving the steering to other drives.
		if (!safeMode)
			return false;
		// Beyond the ideal range it closes in while facing the enemy; within it, it stands and
		// turns.
		if (distance > LoqueWeaponInfo.getInfo(current).priIdealCombatRange)
			body.strafeToLocation(enemy.location, enemy.location);
		else {
			body.stop();
			body.turnToTarget(enemy);
		}
		return true;
	}
}
