package elveren.drives;

import cz.cuni.pogamut.MessageObjects.Player;

import java.util.logging.Logger;

import elveren.Main;
import elveren.body.LoqueTravel;
import elveren.memory.LoqueMemory;

/**
 * Goes after an enemy that Combat lost from view: to where it was last seen, until that sighting
 * is older than optionPursueTimeout seconds.
 */
public class LoquePursue {

	protected Main main;
	protected LoqueMemory memory;
	protected LoqueTravel travel;
	protected Logger log;
	private Player enemy;

	public LoquePursue(Main main, LoqueMemory memory, LoqueTravel travel) {
		this.main = main;
		this.memory = memory;
		this.travel = travel;
		log = main.getLogger();
	}

	/**
	 * Combat lost this enemy from view: pursue it.
	 */
	public void enemyLost(Player enemy) {
		// Replaces any enemy pursued before.
		this.enemy = enemy;
		if (main.optionPursueLogs)
			log.info("Pursue: lost " + enemy.name + ", going after it");
	}

	public boolean doLogic() {
		if (!main.optionPursue || enemy == null)
			return false;
		LoqueMemory.Sighting sighting = memory.getSighting(enemy.ID);
		// A null sighting means the enemy was never seen. While it is in view its age stays 0, so
		// the pursuit keeps on.
		if (sighting == null || sighting.age > main.optionPursueTimeout) {
			if (main.optionPursueLogs)
				log.info("Pursue: " + enemy.name + " not seen for " + main.optionPursueTimeout + " s, giving up");
			enemy = null;
			return false;
		}
		// travelTo is false on arrival or with no path, and both end the pursuit.
		if (!travel.travelTo(sighting.location)) {
			if (main.optionPursueLogs)
				log.info("Pursue: reached where " + enemy.name + " was last seen");
			enemy = null;
			return false;
		}
		return true;
	}
}
