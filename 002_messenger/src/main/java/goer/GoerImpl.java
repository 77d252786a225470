package goer;

import cz.cuni.pogamut.Client.RcvMsgEvent;
import cz.cuni.pogamut.MessageObjects.Ammo;
import cz.cuni.pogamut.MessageObjects.Armor;
import cz.cuni.pogamut.MessageObjects.Health;
import cz.cuni.pogamut.MessageObjects.Item;
import cz.cuni.pogamut.MessageObjects.MessageType;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Weapon;

import listener.Listener;

import utils.BotInfo;
import utils.NavPointUtils;

/**
 * Follows a GoerPath one step per go() call, detouring to nearby items and giving up the path on a
 * wall collision.
 */
public class GoerImpl implements Goer {

	/**
	 * Ammo collection distance. Default = 0, bot does not go for ammo on the way.
	 */
	private double ammoCollectDistance = 0;

	/**
	 * Medikit collection distance. Default = 0, bot does not go for medikit on the way.
	 */
	private double medikitCollectDistance = 0;

	/**
	 * Armor collection distance. Default = 0, bot does not go for armor on the way.
	 */
	private double armorCollectDistance = 0;

	/**
	 * Weapon collection distance. Default = 0, bot does not go for weapon on the way.
	 */
	private double weaponCollectDistance = 0;

	/**
	 * An overall bot information, including references to informational objects.
	 */
	private final BotInfo botInfo;

	/**
	 * Current path, which the bot follows.
	 */
	private GoerPath goerPath;

	/**
	 * Selected item which the agent is heading towards.
	 * If the item is not reachable after some trials, the asset is nulled.
	 */
	private Item selectedItem = null;


	/**
	 * Every goerPath method for item pick-up has a cooldown, because otherwise the bot forgets about path and is stuck, trying to pick up item. All the 
	 * time.
	 */
	private int collectionCycles = 0;

	/**
	 * After this number of tries the asset is nulled.
	 */
	private int tries = 0;

	/**
	 * Small inner class which extends listener. This allows an easier access to the goer path cancellation.
	 */
	private class WallCollisionListener extends Listener {

		public WallCollisionListener(BotInfo botInfo) {
			super(botInfo, MessageType.WALL_COLLISION);
		}

		/**
		 * Only go() reads and clears this flag; a collision makes the next go() return true so the
		 * caller plans a new path.
		 */
		@Override
		public void receiveMessage(RcvMsgEvent e) {
			/**
			 * Bot bumped into wall
			 */
			collidingWall = true;
			botInfo.getLog().fine("COLLINDING");
		}
	}

	/**
	 * The wall collision listener registers itself here and stays registered until stop() is
	 * called.
	 */
	public GoerImpl(BotInfo botInfo) {
		this.botInfo = botInfo;

		/**
		 * Listener for wall collision is added.
		 */
		wallCollisionListener = new WallCollisionListener(botInfo);
	}

	/**
	 * Listener for collision with wall.
	 */
	private WallCollisionListener wallCollisionListener;

	/**
	 * if the bot has bumped into a wall, it has cancelled its path, and needs to gather a new one.
	 */
	private boolean collidingWall = false;

	/**
	 * Sets the path in the Goer.
	 * @params begin: the beginning of the path
	 * @params end: the end of the path
	 */
	@Override
	public void setPath(NavPoint begin, NavPoint end) {
		/**
		 * Gets path between begin and end navpoint.
		 */
		goerPath = botInfo.getMapMemory().getPath(begin, end);
		// getPath always returns a GoerPath; a size of 0 means no route, and go() then returns
		// true at once.
		botInfo.getLog().fine(String.format("GoerImpl.setPath, path length of %d nodes.", goerPath.size()));
	}

	/**
	 * Method for getting required item, if one is near.
	 * @return Item: Item whose picking up is required.
	 */
	private Item requiredItemNearby() {
		// A collection distance of 0 disables that kind, since no distance is below it; unseen
		// items get infinity and never qualify.
		Item itemNearby = null;

		/**
		 * Gets items: health, armor, ammunition and weapon.
		 */
		Health health = botInfo.getAgentMemory().getSeeHealth();
		Armor armor = botInfo.getAgentMemory().getSeeArmor();
		Ammo ammo = botInfo.getAgentMemory().getSeeAmmo();
		Weapon weapon = botInfo.getAgentMemory().getSeeWeapon();

		/**
		 * Distance is set at maximum value, so it is always bigger than actual minimal distance.
		 */
		double minDistance = Double.MAX_VALUE;

		/**
		 * Count distance from the current position to the health, armor, ammunition and weapon, if those not exist, distance is infinity.
		 */
		double healthDistance = health != null ? botInfo.distanceFromAgent(health.location) : Double.POSITIVE_INFINITY;
		double ammoDistance = ammo != null ? botInfo.distanceFromAgent(ammo.location) : Double.POSITIVE_INFINITY;
		double armorDistance = armor != null ? botInfo.distanceFromAgent(armor.location) : Double.POSITIVE_INFINITY;
		double weaponDistance = weapon != null ? botInfo.distanceFromAgent(weapon.location) : Double.POSITIVE_INFINITY;

		/**
		 * If all of the requirements are met, the non-null item under the distance minimal is selected.
		 */
		if ((healthDistance <  medikitCollectDistance) &&  (healthDistance < minDistance)) {
			itemNearby  = health;
			minDistance = healthDistance;
		}

		if ((ammoDistance <  ammoCollectDistance) &&  (ammoDistance < minDistance)) {
			itemNearby  = ammo;
			minDistance = ammoDistance;
		}

		if ((armorDistance < armorCollectDistance) && (armorDistance < minDistance)) {
			itemNearby  = armor;
			minDistance = armorDistance;
		}

		if ((weaponDistance < weaponCollectDistance) &&  (weaponDistance < minDistance)) {
			itemNearby = weapon;
			minDistance = weaponDistance;
		}

		// Throttles detours while items stay nearby: from 0 the item is returned on three calls,
		// then the counter jumps to 9 and counts down to 2 returning null seven times, then one
		// item again, and so on.
		if (itemNearby != null) {
			/**
			 * Three cycle interval on picked item.
			 */
			if (collectionCycles < 3) {
				collectionCycles++;
				if (collectionCycles == 3) {
					collectionCycles = collectionCycles + 6;
				}
				return itemNearby;
			} else {
				collectionCycles--;
				return null;
			}
		}

		return itemNearby;
	}

	@Override
	public void stop() {
		// After stop() wall collisions no longer end the path; the path and item state are kept.
		this.wallCollisionListener.remove();
	}

	/**
	 * Method for going for selected item, that is currently selected.
	 * @return boolean: True when bot is currently chasing the item, false otherwise.
	 */
	private boolean goingForItem() {
		// While an item is selected the path is paused; the chase ends when the bot is near it or
		// after six runToTarget calls (tries 0 to 5).
		if (this.selectedItem != null) {
			/**
			 * Go for the item if the item is in the threshold of five;
			 * If the bot is near to the item, or the bot's tries were exhausted,
			 * the item is nulled.
			 */
			if ((!this.botInfo.nearToAgent(this.selectedItem.location)) && (tries <= 5)) {
				tries++;
				this.botInfo.getBody().runToTarget(this.selectedItem);
				this.botInfo.getLog().fine("going for nearby item.");
				return true;
			} else {
				this.selectedItem = null;
				tries = 0;
			}
		}

		/**
		 * Get new required item, which is in the range.
		 */
		this.selectedItem = requiredItemNearby();

		// A newly selected item is only chased from the next call, so this call still advances
		// along the path.
		return false;
	}


	/**
	 * Go next step on the path.
	 * @return boolean: true, if goal was reached. False, if goal was not reached
	 */
	@Override
	public boolean go() {
		/**
		 * If the bot has no path, or it has reached its goal, or when colliding with a wall, scripted movement is
		 * required.
		 */
		if ((this.goerPath == null) || (this.goerPath.getCurrentNavPoint() == null) || (collidingWall) ){

			// Clearing the flag lets the next go() use the path again instead of returning true
			// every time.
			if (collidingWall) {
				collidingWall = false;
			}
			return true;
		}

		/**
		 * If there is a required item, go for it.
		 */
		if (this.goingForItem()) {
			return false;
		}

		/**
		 * If the bot is near to the current navpoint, it gets incremented along the path.
		 */
		if (NavPointUtils.areNear(this.goerPath.getCurrentNavPoint(), this.botInfo.getAgentMemory().getAgentLocation())) {
			// nextNavPoint returns false only at the last node, so being near the last node ends
			// the path.
			if (this.goerPath.nextNavPoint() == false) {
				this.botInfo.getLog().fine("Goer reached the target." );
				return true;
			}
			/**
			 * If current navpoint is reachable, bot increments in the navpoint list.
			 */
		} else if (NavPointUtils.isReachable(goerPath.getCurrentNavPoint(), this.botInfo.getAgentMemory().getAgentLocation())) {
			// A reachable node is skipped without being visited; at the last node the position
			// stays where it is.
			this.goerPath.nextNavPoint();
		}

		/**
		 * Bot runs to the next navpoint.
		 */
		this.botInfo.getBody().runToLocation(this.goerPath.getCurrentNavPoint().location);

		return false;
	}

	/**
	 * Sets collection of ammo when passing near ammo on the path. Ammo can be temporarily included on the path.
	 * @params distance: The distance under which ammo is added to the current path.
	 * @return void
	 */
	@Override
	public void setCollectAmmoOnTheWay(double distance) {
		this.ammoCollectDistance = distance;
	}

	/**
	 * Sets collection of medikits when passing near medikit on the path. medikit can be temporarily included on the path.
	 * @params distance: The distance under which medikit is added to the current path.
	 * @return void
	 */
	@Override
	public void setCollectMedikitsOnTheWay(double distance) {
		this.medikitCollectDistance = distance;
	}

	/**
	 * Sets collection of armor when passing near armor on the path. armor can be temporarily included on the path.
	 * @params distance: The distance under which armor is added to the current path.
	 * @return void
	 */
	@Override
	public void setCollectArmorOnTheWay(double distance) {
		this.armorCollectDistance = distance;
	}

	/**
	 * Sets collection of weapon when passing near weapon on the path. weapon can be temporarily included on the path.
	 * @params distance: The distance under which weapon is added to the current path.
	 * @return void
	 */
	@Override
	public void setCollectWeaponOnTheWay(double distance) {
		this.weaponCollectDistance = distance;
	}

	/**
	 * Gets the path which the Goer is currently traversing.
	 * @return GoerPath: Path which the GoerImpl is traversing.
	 */
	@Override
	public GoerPath getPath() {
		return this.goerPath;
	}
}
