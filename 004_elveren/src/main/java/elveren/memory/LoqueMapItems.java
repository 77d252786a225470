/*
 * Records the items and navigation points the bot learns about from game messages, and answers
 * which pickups are present and worth taking. Items sit in a general ItemsInfo and in one per
 * category, each with three containers: all items seen, known items tied to a nav point, and items
 * currently visible. Nav points that carry an item are also indexed in pickups by item ID.
 * unsyncItems holds item IDs whose pickup nav point is visible but whose item is not, and these
 * count as spawned until the END message clears the set. Usefulness checks read inventory and self
 * state through LoqueMemory, and nothing becomes visible before the first Spawn.
 */
package elveren.memory;

import cz.cuni.pogamut.Client.AgentBody;
import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.Ammo;
import cz.cuni.pogamut.MessageObjects.Armor;
import cz.cuni.pogamut.MessageObjects.DeleteFromBatch;
import cz.cuni.pogamut.MessageObjects.EndMessage;
import cz.cuni.pogamut.MessageObjects.Health;
import cz.cuni.pogamut.MessageObjects.Item;
import cz.cuni.pogamut.MessageObjects.ItemType;
import cz.cuni.pogamut.MessageObjects.MessageObject;
import cz.cuni.pogamut.MessageObjects.MessageType;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Spawn;
import cz.cuni.pogamut.MessageObjects.Special;
import cz.cuni.pogamut.MessageObjects.Weapon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Logger;

import elveren.Main;
import elveren.util.LoqueListener;

public class LoqueMapItems {

	private NavPointsInfo navPoints = new NavPointsInfo();
	private ItemsInfo items = new ItemsInfo();
	private ItemsInfo weapons = new ItemsInfo();
	private ItemsInfo ammos = new ItemsInfo();
	private ItemsInfo healths = new ItemsInfo();
	private ItemsInfo armors = new ItemsInfo();
	private ItemsInfo specials = new ItemsInfo();
	private PickupsInfo pickups = new PickupsInfo();

	public ArrayList<Item> getVisibleItems(boolean pickableOnly, boolean greedy) {
		return getItems(items.visible, true, pickableOnly, greedy);
	}

	public ArrayList<Weapon> getVisibleWeapons(boolean pickableOnly, boolean greedy) {
		// The double cast reinterprets the list unchecked; the weapons containers are filled only
		// by msgWeapon, so their elements are Weapon messages.
		return (ArrayList<Weapon>) (ArrayList<?>) getItems(weapons.visible, true, pickableOnly, greedy);
	}

	public ArrayList<Ammo> getVisibleAmmos(boolean pickableOnly, boolean greedy) {
		return (ArrayList<Ammo>) (ArrayList<?>) getItems(ammos.visible, true, pickableOnly, greedy);
	}

	public ArrayList<Health> getVisibleHealths(boolean pickableOnly, boolean greedy) {
		return (ArrayList<Health>) (ArrayList<?>) getItems(healths.visible, true, pickableOnly, greedy);
	}

	public ArrayList<Armor> getVisibleArmors(boolean pickableOnly, boolean greedy) {
		return (ArrayList<Armor>) (ArrayList<?>) getItems(armors.visible, true, pickableOnly, greedy);
	}

	public ArrayList<Special> getVisibleSpecials(boolean pickableOnly, boolean greedy) {
		return (ArrayList<Special>) (ArrayList<?>) getItems(specials.visible, true, pickableOnly, greedy);
	}

	/**
	 * Still passes spawnedOnly as true, so items whose pickup nav point is visible without the
	 * item are left out.
	 */
	public ArrayList<Item> getAllItems(boolean pickableOnly, boolean greedy) {
		return getItems(items.all, true, pickableOnly, greedy);
	}

	public ArrayList<Weapon> getAllWeapons(boolean pickableOnly, boolean greedy) {
		return (ArrayList<Weapon>) (ArrayList<?>) getItems(weapons.all, true, pickableOnly, greedy);
	}

	public ArrayList<Ammo> getAllAmmos(boolean pickableOnly, boolean greedy) {
		return (ArrayList<Ammo>) (ArrayList<?>) getItems(ammos.all, true, pickableOnly, greedy);
	}

	public ArrayList<Health> getAllHealths(boolean pickableOnly, boolean greedy) {
		return (ArrayList<Health>) (ArrayList<?>) getItems(healths.all, true, pickableOnly, greedy);
	}

	public ArrayList<Armor> getAllArmors(boolean pickableOnly, boolean greedy) {
		return (ArrayList<Armor>) (ArrayList<?>) getItems(armors.all, true, pickableOnly, greedy);
	}

	public ArrayList<Special> getAllSpecials(boolean pickableOnly, boolean greedy) {
		return (ArrayList<Special>) (ArrayList<?>) getItems(specials.all, true, pickableOnly, greedy);
	}

	/**
	 * Passes spawnedOnly as false, so known pickups are listed even while their item is absent.
	 */
	public ArrayList<Item> getKnownPickups(boolean pickableOnly, boolean greedy) {
		return getItems(items.known, false, pickableOnly, greedy);
	}

	/**
	 * The usefulness test is skipped only when greedy is true and pickableOnly is false. Example:
	 * pickableOnly false and greedy true returns every spawned item; pickableOnly true and greedy
	 * true applies the greedy rules; greedy false always applies the strict rules. Results are
	 * clones.
	 */
	private synchronized ArrayList<Item> getItems(ItemsContainer container, boolean spawnedOnly, boolean pickableOnly,
			boolean greedy) {
		ArrayList<Item> result = new ArrayList<Item>(container.size());
		for (Item i : container.values()) {
			// skip items not spawned (when asked) and, unless greedy without pickable filter, useless ones
			if (spawnedOnly && !isPickupSpawned(i.ID) || (pickableOnly || !greedy) && 
					!isItemUseful(i, greedy))
				continue;
			result.add((Item) i.clone());
		}
		return result;
	}

	public synchronized NavPoint getNavPoint(int ID) {
		return navPoints.known.get(ID);
	}

	public synchronized NavPoint getNavPoint(String UnrealID) {
		return navPoints.known.get(UnrealID);
	}

	/**
	 * Returns false only when the item's pickup nav point is visible and the item is not in the
	 * visible items. Unsynced IDs, unknown pickups and pickups whose nav point is out of sight all
	 * return true.
	 */
	public synchronized boolean isPickupSpawned(int itemID) {
		if (pickups.unsyncItems.contains(itemID))
			return true;
		NavPoint navPoint = pickups.getByItem(itemID);
		if (navPoint != null && navPoint.visible) {
			Item item = items.visible.get(itemID);
			if (item == null)
				return false;
			else
				return true;
		}
		return true;
	}

	/**
	 * Every item goes into all, only items tied to a nav point go into known, and visible is
	 * filled only after the first Spawn. Its arrival resolves any unsynced state for its ID.
	 */
	private synchronized void addItem(ItemsInfo specificItems, Item item) {
		items.all.put(item);
		specificItems.all.put(item);
		if (item.navPoint != null) {
			items.known.put(item);
			specificItems.known.put(item);
			if (spawned) {
				items.visible.put(item);
				specificItems.visible.put(item);
			}
		} else {
			if (spawned) {
				items.visible.put(item);
				specificItems.visible.put(item);
			}
		}
		pickups.unsyncItems.remove(item.ID);
	}

	/**
	 * Clears only the category containers; the caller handles the general ones. Items tied to a
	 * nav point stay in all and known.
	 */
	private synchronized void removeItem(ItemsInfo specificItems, Item item) {
		specificItems.visible.remove(item.ID);
		if (item.navPoint == null)
			specificItems.all.remove(item.ID);
	}

	/**
	 * IDs missing from the general visible items are ignored. reachable is cleared on the stored
	 * object, which all and known still share. A tracked pickup is marked unsynced, so
	 * isPickupSpawned keeps reporting it until the batch END.
	 */
	private synchronized void removeItem(DeleteFromBatch msg) {
		Item item = items.visible.remove(msg.ID);
		if (item != null) {
			item.reachable = false;
			if (item.navPoint == null)
				items.all.remove(item.ID);
			switch (item.type) {
			case WEAPON:
				removeItem(weapons, item);
				break;
			case AMMO:
				removeItem(ammos, item);
				break;
			case HEALTH:
				removeItem(healths, item);
				break;
			case ARMOR:
				removeItem(armors, item);
				break;
			case SPECIAL:
				removeItem(specials, item);
				break;
			}
			if (pickups.containsItem(item.ID))
				pickups.unsyncItems.add(item.ID);
		}
	}

	/**
	 * An itemID above zero marks a pickup nav point; if its item is not visible yet, the item ID
	 * is flagged unsynced.
	 */
	private synchronized void addNavPoint(NavPoint navPoint) {
		navPoints.known.put(navPoint);
		if (spawned && navPoint.visible) {
			navPoints.visible.put(navPoint);
			if (navPoint.itemID > 0) {
				pickups.put(navPoint);
				if (!items.visible.containsKey(navPoint.itemID))
					pickups.unsyncItems.add(navPoint.itemID);
			}
		}
	}

	/**
	 * Only visibility and the pickup entry are dropped; the nav point stays in known.
	 */
	private synchronized void removeNavPoint(DeleteFromBatch msg) {
		NavPoint navPoint = navPoints.visible.remove(msg.ID);
		if (navPoint != null && navPoint.itemID > 0) {
			pickups.remove(navPoint);
			pickups.unsyncItems.remove(navPoint.itemID);
		}
	}

	/**
	 * After END, a visible pickup nav point without a visible item means the item is not spawned.
	 */
	private synchronized void closeBatch() {
		pickups.unsyncItems.clear();
	}

	/**
	 * True when the weapon is not held or is below max ammo; a full weapon is useful only when
	 * greedy.
	 */
	public boolean isWeaponUseful(Weapon weapon, boolean greedy) {
		AddWeapon w = memory.inventory.getWeapon(weapon.weaponType);
		if (w == null)
			return true;
		if (w.currentAmmo < w.maxAmmo)
			return true;
		return greedy;
	}

	/**
	 * greedy has no effect: ammo counts only for a held weapon below its max.
	 */
	public boolean isAmmoUseful(Ammo ammo, boolean greedy) {
		AddWeapon w = memory.inventory.getWeapon(ammo.typeOfWeapon);
		if (w == null)
			return false;
		if (w.currentAmmo < w.maxAmmo)
			return true;
		return false;
	}

	/**
	 * Boostable health is always useful when greedy, otherwise below 199; plain health only below
	 * 100. Example: at 150, a boostable pack is useful and a plain one is not.
	 */
	public boolean isHealthUseful(Health health, boolean greedy) {
		if (health.boostable) {
			if (greedy)
				return true;
			else
				return memory.self.getHealth() < 199;
		} else
			return memory.self.getHealth() < 100;
	}

	/**
	 * When not greedy, a pack whose strength equals current armor is skipped; otherwise armor
	 * under 150 qualifies. Example: armor 50 rejects a 50 pack and accepts a 100 pack.
	 */
	public boolean isArmorUseful(Armor armor, boolean greedy) {
		if (greedy)
			return true;
		int agentArmor = memory.self.getArmor();
		if (agentArmor == armor.strenght)
			return false;
		else
			return agentArmor < 150;
	}

	public boolean isSpecialUseful(Special special, boolean greedy) {
		if (greedy)
			return true;
		if (special.typeOfSpecial == ItemType.U_DAMAGE_PACK)
			return true;
		return false;
	}

	public boolean isItemUseful(Item item, boolean greedy) {
		switch (item.type) {
		case WEAPON:
			return isWeaponUseful((Weapon) item, greedy);
		case AMMO:
			return isAmmoUseful((Ammo) item, greedy);
		case HEALTH:
			return isHealthUseful((Health) item, greedy);
		case ARMOR:
			return isArmorUseful((Armor) item, greedy);
		case SPECIAL:
			return isSpecialUseful((Special) item, greedy);
		default:
			return false;
		}
	}

	/**
	 * Set by the first Spawn; nothing in this class resets it.
	 */
	private boolean spawned = false;
	private void setSpawn() {
		spawned = true;
	}

	private class ItemsContainer {
		private HashMap<Integer, Item> byIDs = new HashMap<Integer, Item>();
		private HashMap<String, Item> byUnrealIDs = new HashMap<String, Item>();

		protected boolean containsKey(int ID) {
			return byIDs.containsKey(ID);
		}

		protected Item get(int ID) {
			return byIDs.get(ID);
		}

		protected Item get(String UnrealID) {
			return byUnrealIDs.get(UnrealID);
		}

		protected void put(Item item) {
			byIDs.put(item.ID, item);
			byUnrealIDs.put(item.UnrealID, item);
		}

		/**
		 * Removes from both maps and returns the entry taken from the Unreal ID map.
		 */
		protected Item remove(int ID) {
			Item i = byIDs.remove(Integer.valueOf(ID));
			if (null != i)
				return byUnrealIDs.remove(i.UnrealID);
			return null;
		}

		protected int size() {
			return byIDs.size();
		}

		protected Collection<Item> values() {
			return byIDs.values();
		}
	}

	private class ItemsInfo {
		protected ItemsContainer known = new ItemsContainer();
		protected ItemsContainer visible = new ItemsContainer();
		protected ItemsContainer all = new ItemsContainer();
	}

	private class NavPointsContainer {
		private HashMap<Integer, NavPoint> byIDs = new HashMap<Integer, NavPoint>();
		private HashMap<String, NavPoint> byUnrealIDs = new HashMap<String, NavPoint>();

		protected boolean containsKey(int ID) {
			return byIDs.containsKey(ID);
		}

		protected NavPoint get(int ID) {
			return byIDs.get(ID);
		}

		protected NavPoint get(String UnrealID) {
			return byUnrealIDs.get(UnrealID);
		}

		protected void put(NavPoint navPoint) {
			byIDs.put(navPoint.ID, navPoint);
			byUnrealIDs.put(navPoint.UnrealID, navPoint);
		}

		protected NavPoint remove(int ID) {
			NavPoint np = byIDs.remove(Integer.valueOf(ID));
			if (null != np)
				return byUnrealIDs.remove(np.UnrealID);
			return null;
		}

		protected int size() {
			return byIDs.size();
		}

		protected Collection<NavPoint> values() {
			return byIDs.values();
		}
	}

	private class NavPointsInfo {
		protected NavPointsContainer known = new NavPointsContainer();
		protected NavPointsContainer visible = new NavPointsContainer();
	}

	/**
	 * Maps pickup nav points by the item ID and item Unreal ID they carry, not by their own IDs.
	 */
	private class PickupsInfo {
		private HashMap<Integer, NavPoint> byIDs = new HashMap<Integer, NavPoint>();
		private HashMap<String, NavPoint> byUnrealIDs = new HashMap<String, NavPoint>();
		protected HashSet<Integer> unsyncItems = new HashSet<Integer>();

		protected boolean containsItem(int itemID) {
			return byIDs.containsKey(itemID);
		}

		protected NavPoint getByItem(int itemID) {
			return byIDs.get(itemID);
		}

		protected void put(NavPoint navPoint) {
			byIDs.put(navPoint.itemID, navPoint);
			byUnrealIDs.put(navPoint.itemUnrealID, navPoint);
		}

		protected void remove(NavPoint navPoint) {
			// The Unreal ID entry is removed only if the item ID entry existed.
			if (null != byIDs.remove(Integer.valueOf(navPoint.itemID)))
				byUnrealIDs.remove(navPoint.itemUnrealID);
		}

		protected int size() {
			return byIDs.size();
		}

	}

	private class Listener extends LoqueListener {

		private void msgSpawn(Spawn msg) {
			setSpawn();
		}

		private void msgWeapon(Weapon msg) {
			addItem(weapons, msg);
		}

		private void msgAmmo(Ammo msg) {
			addItem(ammos, msg);
		}

		private void msgHealth(Health msg) {
			addItem(healths, msg);
		}

		private void msgArmor(Armor msg) {
			addItem(armors, msg);
		}

		private void msgSpecial(Special msg) {
			addItem(specials, msg);
		}

		private void msgNavPoint(NavPoint msg) {
			addNavPoint(msg);
		}

		private void msgEnd(EndMessage msg) {
			closeBatch();
		}

		/**
		 * Deletions of other message types are ignored.
		 */
		private void msgDeleteFromBatch(DeleteFromBatch msg) {
			switch (msg.msgType) {
			case ITEM:
				removeItem(msg);
				break;
			case NAV_POINT:
				removeNavPoint(msg);
				break;
			}
		}

		@Override
		protected void processMessage(MessageObject msg) {
			switch (msg.type) {
			case WEAPON:
				msgWeapon((Weapon) msg);
				return;
			case AMMO:
				msgAmmo((Ammo) msg);
				return;
			case HEALTH:
				msgHealth((Health) msg);
				return;
			case ARMOR:
				msgArmor((Armor) msg);
				return;
			case SPECIAL:
				msgSpecial((Special) msg);
				return;
			case NAV_POINT:
				msgNavPoint((NavPoint) msg);
				return;
			case SPAWN:
				msgSpawn((Spawn) msg);
				return;
			case END:
				msgEnd((EndMessage) msg);
				return;
			case DELETE_FROM_BATCH:
				msgDeleteFromBatch((DeleteFromBatch) msg);
				return;
			}
		}

		private Listener() {
			body.addTypedRcvMsgListener(this, MessageType.SPAWN);
			body.addTypedRcvMsgListener(this, MessageType.WEAPON);
			body.addTypedRcvMsgListener(this, MessageType.AMMO);
			body.addTypedRcvMsgListener(this, MessageType.HEALTH);
			body.addTypedRcvMsgListener(this, MessageType.ARMOR);
			body.addTypedRcvMsgListener(this, MessageType.SPECIAL);
			body.addTypedRcvMsgListener(this, MessageType.NAV_POINT);
			body.addTypedRcvMsgListener(this, MessageType.END);
			body.addTypedRcvMsgListener(this, MessageType.DELETE_FROM_BATCH);
		}
	}

	private LoqueListener listener;
	protected Main main;
	protected LoqueMemory memory;
	protected AgentBody body;
	protected Logger log;

	public LoqueMapItems(Main main, LoqueMemory memory) {
		this.main = main;
		this.memory = memory;
		body = main.getBody();
		log = main.getLogger();
		// Created last because the Listener constructor registers with body, which is assigned
		// just above.
		listener = new Listener();
	}

}
