package elveren.body;

import cz.cuni.pogamut.MessageObjects.Ammo;
import cz.cuni.pogamut.MessageObjects.Item;
import cz.cuni.pogamut.MessageObjects.Weapon;

import elveren.Main;
import elveren.memory.LoqueMemory;
import elveren.util.LoqueWeaponInfo;

/**
 * Says in chat what the bot is doing, at most once in optionSpeech seconds of game time.
 */
public class LoqueSpeech {

	protected Main main;
	protected LoqueMemory memory;
	/**
	 * Negative infinity makes the first line always pass the check, whatever the game time is.
	 */
	private double lastSaid = Double.NEGATIVE_INFINITY;

	public LoqueSpeech(Main main, LoqueMemory memory) {
		this.main = main;
		this.memory = memory;
	}

	/**
	 * Says the text to every other player, unless the last line was said less than optionSpeech
	 * seconds ago. True when it was said.
	 */
	public boolean say(String text) {
		// lastSaid moves only when a line is said, so refused lines do not push back the next one.
		if (memory.time - lastSaid < main.optionSpeech)
			return false;
		lastSaid = memory.time;
		main.getBody().sendGlobalMessage(text);
		return true;
	}

	/**
	 * Tells which pickup the bot goes for: weapons and ammo by their chat names.
	 */
	public boolean sayGoingFor(Item item) {
		String what;
		switch (item.type) {
		case WEAPON:
			what = "the " + LoqueWeaponInfo.getInfo(((Weapon) item).weaponType).title;
			break;
		case AMMO:
			what = "ammo for the " + LoqueWeaponInfo.getInfo(((Ammo) item).typeOfWeapon).title;
			break;
		default:
			// Any other type is named by its enum name in lower case.
			what = "some " + item.type.name().toLowerCase();
		}
		return say("going for " + what);
	}
}
