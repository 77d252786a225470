/*
 * Tracks the bot's own weapons and ammo from game messages handled by the inner listener. Each
 * held weapon is a single AddWeapon clone shared by a list and two maps (by item type and by
 * Unreal ID), so an ammo change made through one is seen through all three. Ammo picked up before
 * its weapon is held in a per-type map and moved into the weapon when that weapon arrives. Getters
 * hand out clones, and every method touching the collections is synchronized on the instance. A
 * BotKilled message empties all of it.
 */
package elveren.memory;

import cz.cuni.pogamut.Client.AgentBody;
import cz.cuni.pogamut.MessageObjects.AddAmmo;
import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.BotKilled;
import cz.cuni.pogamut.MessageObjects.ItemType;
import cz.cuni.pogamut.MessageObjects.MessageObject;
import cz.cuni.pogamut.MessageObjects.MessageType;
import cz.cuni.pogamut.MessageObjects.Self;
import cz.cuni.pogamut.MessageObjects.Spawn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import elveren.Main;
import elveren.util.LoqueListener;
import elveren.util.LoqueWeaponInfo;

public class LoqueInventory {

	public synchronized boolean hasWeapon(String UnrealID) {
		return weaponryUnrealIDs.containsKey(UnrealID);
	}

	public synchronized boolean hasWeapon(ItemType itemType) {
		return weaponryTypes.containsKey(itemType);
	}

	public synchronized AddWeapon getWeapon(String UnrealID) {
		AddWeapon weapon = weaponryUnrealIDs.get(UnrealID);
		// Returns a clone, not the stored entry that the listener keeps updating.
		return weapon == null ? null : (AddWeapon) weapon.clone();
	}

	public synchronized AddWeapon getWeapon(ItemType itemType) {
		AddWeapon weapon = weaponryTypes.get(itemType);
		return weapon == null ? null : (AddWeapon) weapon.clone();
	}

	public synchronized AddWeapon getCurrentWeapon() {
		// The held weapon's ID comes from self memory; the result is null when that ID is null or
		// not among the stored weapons.
		String current = memory.self.getWeaponUnrealID();
		AddWeapon weapon = current == null ? null : weaponryUnrealIDs.get(current);
		return weapon == null ? null : (AddWeapon) weapon.clone();
	}

	public synchronized ArrayList<AddWeapon> getWeapons() {
		ArrayList<AddWeapon> result = new ArrayList<AddWeapon>(weaponry.size());
		for (AddWeapon w : weaponry)
			result.add((AddWeapon) w.clone());
		return result;
	}

	/**
	 * Skips the shield gun and checks only primary ammo; alt ammo is ignored.
	 */
	public synchronized boolean hasLoadedWeapon() {
		for (AddWeapon w : weaponry)
			if (w.weaponType != ItemType.SHIELD_GUN && w.currentAmmo > 0)
				return true;
		return false;
	}

	private ArrayList<AddWeapon> weaponry = new ArrayList<AddWeapon>();
	private HashMap<ItemType, AddWeapon> weaponryTypes = new HashMap<ItemType, AddWeapon>();
	private HashMap<String, AddWeapon> weaponryUnrealIDs = new HashMap<String, AddWeapon>();
	/**
	 * Ammo collected for types whose weapon is not held yet, uncapped until the weapon arrives.
	 */
	private HashMap<ItemType, Integer> ammoOnly = new HashMap<ItemType, Integer>();
	private LoqueListener listener;

	/**
	 * Starts the new weapon with any banked ammo for its type, capped at its max. Example: 20
	 * banked and maxAmmo 15 gives 15, and the banked entry is removed either way.
	 */
	private synchronized void addNewWeapon(AddWeapon weapon) {
		AddWeapon w = (AddWeapon) weapon.clone();
		Integer currentAmmo = ammoOnly.remove(w.weaponType);
		w.currentAmmo = currentAmmo == null ? 0 : currentAmmo;
		w.currentAmmo = Math.min(w.currentAmmo, w.maxAmmo);
		w.currentAltAmmo = 0;

		weaponry.add(w);
		weaponryTypes.put(w.weaponType, w);
		weaponryUnrealIDs.put(w.UnrealID, w);

		log.config("Memory.Inventory.addNewWeapon(): got first " + w.weaponType + ", initial ammo " + w.currentAmmo);
	}

	/**
	 * Adds the table's pickupWeaponAmount to the stored entry, capped at maxAmmo. It throws when
	 * the type is not held; msgAddWeapon only calls it after hasWeapon(type) is true.
	 */
	private synchronized void addExistingWeapon(AddWeapon weapon) {
		AddWeapon w = weaponryTypes.get(weapon.weaponType);
		if (w != null) {
			int ammoAmount = LoqueWeaponInfo.getInfo(w.weaponType).pickupWeaponAmount;
			w.currentAmmo += ammoAmount;
			w.currentAmmo = Math.min(w.currentAmmo, w.maxAmmo);
			log.config("Memory.Inventory.addOldWeapon(): got another " + w.weaponType + ", ammo amount " + ammoAmount
					+ ", current ammo " + w.currentAmmo);
		} else
			throw new RuntimeException("don't have this kind of weapon yet!");
	}

	/**
	 * The amount comes from the weapon table, not from the message. With no weapon held, the
	 * amounts add up in ammoOnly: two pickups of 10 leave 20, and the cap is applied later in
	 * addNewWeapon.
	 */
	private synchronized void addAmmo(AddAmmo ammo) {
		int ammoAmount = LoqueWeaponInfo.getInfo(ammo.weaponType).pickupAmmoAmount;
		AddWeapon w = weaponryTypes.get(ammo.weaponType);
		if (w != null) {
			w.currentAmmo += ammoAmount;
			w.currentAmmo = Math.min(w.currentAmmo, w.maxAmmo);
			log.config("Memory.Inventory.addAmmo(): got ammo into " + w.weaponType + ", ammo amount " + ammoAmount
					+ ", current ammo " + w.currentAmmo);
		} else {
			Integer current = ammoOnly.get(ammo.weaponType);
			current = current == null ? ammoAmount : current + ammoAmount;
			ammoOnly.put(ammo.weaponType, current);
			log.config("Memory.Inventory.addAmmo(): got ammo for " + ammo.weaponType + ", ammo amount " + ammoAmount
					+ ", current ammo " + current);
		}
	}

	/**
	 * Replaces the estimate with the server's counts, including alt ammo, but only for the weapon
	 * in hand; other weapons keep their estimates.
	 */
	private synchronized void updateCurrentAmmo(Self self) {
		AddWeapon w = weaponryUnrealIDs.get(self.weapon);
		if (w != null) {
			w.currentAmmo = self.currentAmmo;
			w.currentAltAmmo = self.currentAltAmmo;
		}
	}

	/**
	 * On spawn, any weapon with zero ammo gets pickupWeaponAmount, without the maxAmmo cap used
	 * elsewhere.
	 */
	private synchronized void fixInitialAmmo() {
		for (AddWeapon w : weaponry)
			if (w.currentAmmo == 0) {
				w.currentAmmo = LoqueWeaponInfo.getInfo(w.weaponType).pickupWeaponAmount;
				log.config("Memory.Inventory.fixInitialAmmo(): fixed ammo for " + w.weaponType + ", current ammo "
						+ w.currentAmmo);
			}
	}

	private synchronized void clearWeaponry() {
		log.config("Memory.Inventory.clearWeaponry (): clearing inventory");
		weaponry.clear();
		weaponryTypes.clear();
		weaponryUnrealIDs.clear();
		ammoOnly.clear();
	}
	
	private class Listener extends LoqueListener {

		private void msgSelf(Self msg) {
			updateCurrentAmmo(msg);
		}

		private void msgSpawn(Spawn msg) {
			fixInitialAmmo();
		}

		private void msgAddAmmo(AddAmmo msg) {
			addAmmo(msg);
		}

		private void msgAddWeapon(AddWeapon msg) {
			// A type not held yet is the first pickup of its type, whatever its ID. A held type is
			// a repeat pickup.
			if (!hasWeapon(msg.weaponType))
				addNewWeapon(msg);
			else
				addExistingWeapon(msg);
		}

		private void msgBotKilled(BotKilled msg) {
			clearWeaponry();
		}

		@Override
		protected void processMessage(MessageObject msg) {
			switch (msg.type) {
			case SELF:
				msgSelf((Self) msg);
				return;
			case SPAWN:
				msgSpawn((Spawn) msg);
				return;
			case ADD_AMMO:
				msgAddAmmo((AddAmmo) msg);
				return;
			case ADD_WEAPON:
				msgAddWeapon((AddWeapon) msg);
				return;
			case BOT_KILLED:
				msgBotKilled((BotKilled) msg);
				return;			
			}		
		}
		
		/**
		 * Subscribes to the five message types that processMessage dispatches; other types are not
		 * delivered here.
		 */
		private Listener() {
			body.addTypedRcvMsgListener(this, MessageType.SELF);
			body.addTypedRcvMsgListener(this, MessageType.SPAWN);
			body.addTypedRcvMsgListener(this, MessageType.ADD_AMMO);
			body.addTypedRcvMsgListener(this, MessageType.ADD_WEAPON);
			body.addTypedRcvMsgListener(this, MessageType.BOT_KILLED);
		}
	}

	protected Main main;
	protected LoqueMemory memory;
	protected AgentBody body;
	protected Logger log;

	public LoqueInventory(Main main, LoqueMemory memory) {
		this.main = main;
		this.memory = memory;
		body = main.getBody();
		log = main.getLogger();
		// Created last because the Listener constructor registers with body, which must already be
		// assigned.
		listener = new Listener();
	}	

}
