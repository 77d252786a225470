package elveren.drives;

import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.Item;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.ArrayList;
import java.util.logging.Logger;

import elveren.Main;
import elveren.body.LoqueSpeech;
import elveren.body.LoqueTravel;
import elveren.memory.LoqueMapItems;
import elveren.memory.LoqueMemory;
import elveren.util.FaceClasicUtils;
import elveren.util.LoqueUtils;
import elveren.util.LoqueWeaponInfo;

/**
 * Goes for the nearest useful pickup on the bot's own side: health first while health is below
 * optionPowerUpHealthTarget, then weapons and ammo while the inventory scores below
 * optionPowerUpWeaponTarget, else any useful item.
 */
public class LoquePowerUp {

	protected Main main;
	protected LoqueMemory memory;
	protected LoqueTravel travel;
	protected LoqueSpeech speech;
	protected Logger log;
	private Item target;

	public LoquePowerUp(Main main, LoqueMemory memory, LoqueTravel travel, LoqueSpeech speech) {
		this.main = main;
		this.memory = memory;
		this.travel = travel;
		this.speech = speech;
		log = main.getLogger();
	}

	public boolean doLogic() {
		if (!main.optionPowerUp)
			return false;
		// Refreshed every tick, even while a target is kept, because chooseItem and the status
		// read it.
		main.statusInventoryScore = inventoryScore();
		LoqueMapItems items = memory.mapItems;
		// travelTo is false on arrival or with no path. Either way the target is dropped, as when
		// its pickup is gone.
		if (target != null && (!items.isPickupSpawned(target.ID) || !travel.travelTo(target.location)))
			target = null;
		if (target != null)
			return true;
		// A new item is chosen on the same tick the old one was dropped.
		target = chooseItem();
		// An item the bot already stands at, or cannot reach, does not claim the tick.
		if (target == null || !travel.travelTo(target.location)) {
			target = null;
			return false;
		}
		if (main.optionPowerUpLogs)
			log.info("PowerUp: going for " + target.UnrealID + " (inventory score " + main.statusInventoryScore + ")");
		speech.sayGoingFor(target);
		return true;
	}

	/**
	 * The sum of the inventory scores of the weapons held.
	 */
	public int inventoryScore() {
		int score = 0;
		// Each weapon's score depends on the bot's skill and the ammo it has left.
		for (AddWeapon w : memory.inventory.getWeapons())
			score += LoqueWeaponInfo.getInfo(w).inventoryScore(main.getBody().initializer.skill, w.currentAmmo);
		return score;
	}

	private Item chooseItem() {
		LoqueMapItems items = memory.mapItems;
		ArrayList<Item> wanted = new ArrayList<Item>();
		if (memory.self.getHealth() < main.optionPowerUpHealthTarget)
			wanted.addAll(onGoodLocation(items.getAllHealths(true, false)));
		// Weapons and ammo are wanted only if no health item is: either health is high enough or
		// none lies on the bot's side.
		if (wanted.isEmpty() && main.statusInventoryScore < main.optionPowerUpWeaponTarget) {
			wanted.addAll(onGoodLocation(items.getAllWeapons(true, false)));
			wanted.addAll(onGoodLocation(items.getAllAmmos(true, false)));
		}
		if (wanted.isEmpty())
			wanted.addAll(onGoodLocation(items.getAllItems(true, false)));
		ArrayList<Triple> locations = new ArrayList<Triple>();
		for (Item i : wanted)
			locations.add(i.location);
		// An ignorance of -1 makes no coin flip between equally near items (the later one listed
		// wins), so a game stays the same for a seed.
		Triple nearest = LoqueUtils.pickNearestLocation(main.getMemory().getAgentLocation(), locations, -1);
		// Matched by reference to the listed locations. With nothing wanted, this returns null.
		for (Item i : wanted)
			if (i.location == nearest)
				return i;
		return null;
	}

	private ArrayList<Item> onGoodLocation(ArrayList<? extends Item> items) {
		// Unlike randomNavPoint, there is no null check on FCU here, so it must be set before this
		// runs.
		FaceClasicUtils FCU = travel.manager.FCU;
		ArrayList<Item> result = new ArrayList<Item>();
		for (Item i : items)
			if (FCU.IsItemOnGoodLocation(i.location))
				result.add(i);
		return result;
	}
}
