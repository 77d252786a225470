package solsazo;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.Client.RcvMsgEvent;
import cz.cuni.pogamut.Client.RcvMsgListener;
import cz.cuni.pogamut.MessageObjects.Ammo;
import cz.cuni.pogamut.MessageObjects.BotKilled;
import cz.cuni.pogamut.MessageObjects.Health;
import cz.cuni.pogamut.MessageObjects.ItemType;
import cz.cuni.pogamut.MessageObjects.MessageType;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.NeighNav;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.PlayerKilled;
import cz.cuni.pogamut.MessageObjects.TeamChat;
import cz.cuni.pogamut.MessageObjects.Triple;
import cz.cuni.pogamut.MessageObjects.Weapon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import locator.Locator;

import utilities.Geometry.Geometry2D;
import utilities.LoqueWeaponInfo;
import utilities.UTUtils;

/**
 * This class contains the knowledge shared by the team, including base locations, weapon timers etc.
 */
public class Knowledge
{
	/**
	 * How big should our base be compared to the whole map.
	 */
	private static final double baseSizeMultiplier = 0.30;
	/**
	 * How many steps away from base is the defending navpoint considered.
	 */
	private static final int defendRange = 5;
	/**
	 * How close to an item's nav point the agent must be to count as picking the item up.
	 */
	private static final int itemPickupRange = 50;
		
	/**
	 * The reference to the agent who is using this Knowledge.
	 */
	private Agent agent;
	/**
	 * The reference to the Locator used.
	 */
	private Locator locator;
	
	/**
	 * The color our team is running.
	 */
	public int myTeam;
	/**
	 * The enemy team color.
	 */
	public int enemyTeam;
	/**
	 * Our base location.
	 */
	public NavPoint myBase;
	/**
	 * Enemy's base location.
	 */
	public NavPoint enemyBase;
	/**
	 * The distance between the two bases.
	 */
	public double baseDistance;
	/**
	 * The radius of a team's base.
	 */
	public double baseSize;
	/**
	 * NavPoints that make up our base and are accessible from it.
	 */
	public List<NavPoint> defendNavPoints = new ArrayList<NavPoint>();
	/**
	 * NavPoints in the middle of the map.
	 */
	public List<NavPoint> middleNavPoints = new ArrayList<NavPoint>();
	/**
	 * Sniper spots closer to our base than to the enemy base.
	 */
	public List<NavPoint> sniperNavPoints = new ArrayList<NavPoint>();
	/**
	 * The enemies that are inside our base.
	 */
	public Set<Integer> enemiesInBase = new HashSet<Integer>();
	/**
	 * The player of our team that is currently holding the flag, or null if nobody is holding it.
	 */
	public String flagHolderUID = null;
	
	/**
	 * The class representing all stored information about an item.
	 */
	public class ItemInfo
	{
		/**
		 * The nav point of the item.
		 */
		public NavPoint location;
		/**
		 * The type of the item.
		 */
		public ItemType type;
		/**
		 * The item's timer. Can be either time until the item respawns, or a special value
		 *  (0 - the item should be available, -1 - the item is being collected by a collector).
		 */
		public int timer;
		
		/**
		 * Creates an instance of ItemInfo based on parameters.
		 * @param location_ The item's location.
		 * @param type_ The item's type.
		 */
		public ItemInfo(NavPoint location_, ItemType type_)
		{
			location = location_;
			type = type_;
		}
	}
	
	/**
	 * The data structure that stores info about how soon certain items are going to respawn.
	 */
	private Map<String, ItemInfo> items = new HashMap<String, ItemInfo>();
	/**
	 * ItemInfo list that contains all weapons on our side of the map.
	 */
	private List<ItemInfo> weaponsInBase;
	/**
	 * ItemInfo list that contains all ammo on the map.
	 */
	private List<ItemInfo> ammo = new ArrayList<ItemInfo>();
	/**
	 * ItemInfo list that contains all health on the map.
	 */
	private List<ItemInfo> health = new ArrayList<ItemInfo>();
	/**
	 * The list of items currently being collected by collectors.
	 */
	private List<ItemInfo> chosenItems = new ArrayList<ItemInfo>();
	
	/**
	 * The listener that is responsible for receiving and parsing messages from knowledge of the other agents.
	 */
	private ChatListener chatListener = new ChatListener();
	
	/**
	 * The listener for death of this agent.
	 */
	private DeathListener deathListener = new DeathListener();
	
	/**
	 * The listener for death of other players.
	 */
	private KillListener killListener = new KillListener();
	
	/**
	 * The private class that is used as listener to receiving of chat messages from other players in our team.
	 */
	private class ChatListener implements RcvMsgListener
	{
		public void receiveMessage(RcvMsgEvent event)
		{
			// Messages have the form KIND:arg[:arg] split on colons. A malformed number throws
			// from parseInt.
			if (!(event.getMessage() instanceof TeamChat))
			{
				return;
			}
			String[] message = ((TeamChat)(event.getMessage())).toString().split(":");
			if (message[0].equals("TIME"))
			{
				setItemTimeSilent(message[1], Integer.parseInt(message[2], 10));
				return;
			}
			if (message[0].equals("CLAIM"))
			{
				// Another agent wants this item. If we know it is not plainly available, our timer
				// is sent back to it. Otherwise the item is marked as taken by someone else.
				int time = getItemTime(message[1]);
				if (time != 0)
				{
					agent.getBody().sendPrivateMessage("TIME:" + message[1] + ":" + time);
				}
				else
				{
					setItemTimeSilent(message[1], -1);
				}
				return;
			}
			if (message[0].equals("ENTER"))
			{
				enemyEnterSilent(Integer.parseInt(message[1], 10));
				return;
			}
			if (message[0].equals("LEAVE"))
			{
				enemyLeaveSilent(Integer.parseInt(message[1], 10));
				return;
			}
			if (message[0].equals("FLAG"))
			{
				setFlagHolderSilent(message[1]);
				return;
			}
			if (message[0].equals("DROP"))
			{
				// DROP clears the holder no matter who sent it.
				flagHolderUID = null;
				return;
			}
		}
	}
	
	/**
	 * Performs actions when our agent is killed.
	 */
	private class DeathListener implements RcvMsgListener
	{
		public void receiveMessage(RcvMsgEvent event)
		{
			if (!(event.getMessage() instanceof BotKilled))
			{
				return;
			}
			// A dead agent can no longer collect anything, so every claim it holds is released and
			// broadcast as timer 0.
			while (chosenItems.size() > 0)
			{
				ItemInfo chosen = chosenItems.get(0);
				unClaimItem(chosen.location.UnrealID);
				chosenItems.remove(chosen);
			}
			if (flagHolderUID != null && flagHolderUID.equals(agent.getMemory().getAgentUnrealID()))
			{
				flagHolderUID = null;
				agent.getBody().sendPrivateMessage("DROP");
			}
			dead = true;
		}
	}
	
	/**
	 * Performs actions when another player is killed.
	 */
	private class KillListener implements RcvMsgListener
	{
		public void receiveMessage(RcvMsgEvent event)
		{
			if (!(event.getMessage() instanceof PlayerKilled))
			{
				return;
			}
			// A killed player is no longer in our base.
			Integer whoDied = ((PlayerKilled)(event.getMessage())).playerID;
			enemyLeave(whoDied);
		}
	}
	
	/**
	 * Sets the itemTimer when informed about it by another agent.
	 * @param NPUID The UnrealID of the item nav point.
	 * @param time How long will the item take to respawn.
	 */
	private void setItemTimeSilent(String NPUID, int time)
	{
		if (!items.containsKey(NPUID))
		{
			return;
		}
		items.get(NPUID).timer = time;
	}
	
	/**
	 * Sets the itemTimer when the item is updated by this agent.
	 * @param NPUID The UnrealID of the item nav point.
	 * @param time How long will the item take to respawn.
	 */
	private void setItemTime(String NPUID, int time)
	{
		if (!items.containsKey(NPUID))
		{
			return;
		}
		if (items.get(NPUID).timer != time)
		{
			items.get(NPUID).timer = time;
			agent.getBody().sendPrivateMessage("TIME:" + NPUID + ":" + time);
		}
	}
	
	/**
	 * Returns the itemTimer of the item.
	 * @param NPUID The UnrealID of the item nav point.
	 * @return The current itemTimer.
	 */
	public int getItemTime(String NPUID)
	{
		if (items.containsKey(NPUID))
		{
			return items.get(NPUID).timer;
		}
		return 0;
	}
	
	/**
	 * Returns true if item connected to given navPoint should be already there.
	 * @param NP The nav point in question.
	 * @return whether the item should be there.
	 */
	public boolean isItemAvailable(NavPoint NP)
	{
		if (!items.containsKey(NP.UnrealID))
		{
			return false;
		}
		ItemInfo ii = items.get(NP.UnrealID);
		// An item with more than 25 seconds left that is within 100 units counts as available. The
		// item was likely picked up a few seconds ago by someone nearby.
		if (ii.timer > 25 && Triple.distanceInSpace(agent.getMemory().getAgentLocation(), ii.location.location) < 100.0)
		{
			return true;
		}
		if (ii.timer > 0)
		{
			return false;
		}
		// A timer of -1 means the item is claimed. It is available only to the agent whose chosen
		// list holds it.
		if (ii.timer == -1 && !chosenItems.contains(ii))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Pronounce that you are going to run for the item.
	 * @param NPUID The UnrealID of the item nav point.
	 * @return Whether the item is really available.
	 */
	public boolean claimItem(String NPUID)
	{
		if (!items.containsKey(NPUID))
		{
			// Unknown nav points are not tracked, so the claim is reported as successful without
			// broadcasting.
			return true;
		}
		if (getItemTime(NPUID) != 0)
		{
			return false;
		}
		chosenItems.add(items.get(NPUID));
		items.get(NPUID).timer = -1;
		agent.getBody().sendPrivateMessage("CLAIM:" + NPUID);
		return true;
	}
	
	/**
	 * Cancels the pronouncement of running for the item.
	 * @param NPUID The UnrealID of the item nav point.
	 */
	public void unClaimItem(String NPUID)
	{
		if (!items.containsKey(NPUID))
		{
			return;
		}
		// Only claimed items, with timer -1, are released. A running respawn timer must not be
		// reset to 0.
		if (getItemTime(NPUID) != -1)
		{
			return;
		}
		chosenItems.remove(items.get(NPUID));
		setItemTime(NPUID, 0);
	}
	
	/**
	 * Pronounces enemy's entrance into base when received from another agent.
	 * @param enemyID The ID of the enemy.
	 */
	private void enemyEnterSilent(int enemyID)
	{
		enemiesInBase.add(enemyID);
	}
	
	/**
	 * Pronounces enemy's entrance into base (and informs other agents about the event).
	 * @param enemyID The ID of the enemy.
	 */
	private void enemyEnter(int enemyID)
	{
		enemyEnterSilent(enemyID);
		agent.getBody().sendPrivateMessage("ENTER:" + enemyID);
	}
	
	/**
	 * Pronounces enemy's leave from base when received from another agent.
	 * @param enemyID The ID of the enemy.
	 */
	private void enemyLeaveSilent(int enemyID)
	{
		// Removing works on the boxed Integer value, so this is Set.remove(Object) and not a
		// removal by index.
		enemiesInBase.remove(enemyID);
	}
	
	/**
	 * Pronounces enemy's leave from base (and informs other agents about the event).
	 * @param enemyID The ID of the enemy.
	 */
	private void enemyLeave(int enemyID)
	{
		enemyLeaveSilent(enemyID);
		agent.getBody().sendPrivateMessage("LEAVE:" + enemyID);
	}
	
	/**
	 * Sets flagHolder when received from other agent.
	 * @param unrealID UnrealID of the holder.
	 */
	private void setFlagHolderSilent(String unrealID)
	{
		if (flagHolderUID != null && flagHolderUID.equals(unrealID))
		{
			return;
		}
		flagHolderUID = unrealID;
	}
	
	/**
	 * Sets flagHolder (and informs other agents).
	 * @param UnrealID UnrealID of the holder.
	 */
	private void setFlagHolder(String UnrealID)
	{
		if (flagHolderUID != null && flagHolderUID.equals(UnrealID))
		{
			return;
		}
		setFlagHolderSilent(UnrealID);
		agent.getBody().sendPrivateMessage("FLAG:" + UnrealID);
	}
	
	/**
	 * Returns the general score of the weapon.
	 * @param weapon The type of the weapon.
	 * @return The general score.
	 */
	public int getWeaponScore(ItemType weapon)
	{
		return LoqueWeaponInfo.getInfo(weapon).generalScore(agent.getBody().initializer.getBotSkillLevel());
	}
	
	/**
	 * Set by the DeathListener when our agent has died.
	 */
	private boolean dead = false;
	
	/**
	 * Has our agent died since last update of the Knowledge?
	 * @return Whether agent has died.
	 */
	public boolean hasDied()
	{
		// This reads and clears the flag, so each death is reported to exactly one caller.
		if (dead)
		{
			dead = false;
			return true;
		}
		return false;
	}
	
	/**
	 * The last time the itemsTimes have been updated.
	 */
	private long updateTimer = 0;
	
	/**
	 * Counts down item timers, tracks the flag holder, picked up items and enemies in our base.
	 */
	public void update()
	{
		long time = System.currentTimeMillis();
		// Timers are counted in seconds. They drop by 1 at most once per 1000 ms however often
		// update runs, and they stop at 0. Claimed (-1) timers are never touched.
		if (time > updateTimer + 1000)
		{
			updateTimer = time;
			for (ItemInfo ii : items.values())
			{
				if (ii.timer > 0)
				{
					ii.timer--;
				}
			}
		}
		// Only changes in holding the flag are broadcast, which avoids sending a FLAG or DROP
		// message on every update.
		if (agent.getMemory().isHoldingFlag() && (flagHolderUID == null || !flagHolderUID.equals(agent.getMemory().getAgentUnrealID())))
		{
			setFlagHolder(agent.getMemory().getAgentUnrealID());
		}
		if (!agent.getMemory().isHoldingFlag() && flagHolderUID != null && flagHolderUID.equals(agent.getMemory().getAgentUnrealID()))
		{
			flagHolderUID = null;
			agent.getBody().sendPrivateMessage("DROP");
		}
		NavPoint closest = locator.closestNavPoint(agent.getMemory().getAgentLocation());
		if (Triple.distanceInSpace(agent.getMemory().getAgentLocation(), closest.location) < itemPickupRange && items.containsKey(closest.UnrealID))
		{
			// Standing within 50 units of an item nav point whose timer is 0 or -1 counts as a
			// pickup. The respawn is then assumed to take 30 seconds.
			if (items.get(closest.UnrealID).timer <= 0)
			{
				chosenItems.remove(items.get(closest.UnrealID));
				setItemTime(closest.UnrealID, 30);
			}
		}
		for (Player p : agent.getMemory().getSeePlayers())
		{
			if (p.team == enemyTeam)
			{
				double distance = Triple.distanceInSpace(myBase.location, p.location);
				// An enemy leaves the base only beyond 1.1 times baseSize, which is a band of
				// hysteresis. For example, with baseSize 1000, it enters below 1000 and leaves
				// above 1100, so an enemy near the border does not flood the chat.
				if (distance < baseSize && !enemiesInBase.contains(p.ID))
				{
					enemyEnter(p.ID);
				}
				if (distance > baseSize * 1.1 && enemiesInBase.contains(p.ID))
				{
					enemyLeave(p.ID);
				}
			}
		}
	}
	
	/**
	 * Returns all weapons from the respective list in the Knowledge class that are currently present on the map.
	 * @return All possibly present weapons.
	 */
	public List<ItemInfo> getWeaponsInBase()
	{
		List<ItemInfo> list = new ArrayList<ItemInfo>();
		for (ItemInfo ii : weaponsInBase)
		{
			if (ii.timer == 0)
			{
				list.add(ii);
			}
		}
		return list;
	}
	
	/**
	 * Returns all weapons from the respective list in the Knowledge class that are currently present on the map and are of given type.
	 * @param type The type of the weapon.
	 * @return All possibly present weapons of respective type.
	 */
	public List<ItemInfo> getWeaponsInBaseOfType(ItemType type)
	{
		List<ItemInfo> list = new ArrayList<ItemInfo>();
		for (ItemInfo ii : weaponsInBase)
		{
			if (ii.type.equals(type) && ii.timer == 0)
			{
				list.add(ii);
			}
		}
		return list;
	}
	
	/**
	 * Returns all ammo from the respective list in the Knowledge class that are currently present on the map and are of given type.
	 * @param type The ammo type.
	 * @return All possibly present ammo of given type.
	 */
	public List<ItemInfo> getAmmo(ItemType type)
	{
		List<ItemInfo> list = new ArrayList<ItemInfo>();
		for (ItemInfo ii : ammo)
		{
			if (ii.type.equals(type) && ii.timer == 0)
			{
				list.add(ii);
			}
		}
		return list;
	}
	
	/**
	 * Returns all health items that are currently present on the map.
	 * @return All possible health.
	 */
	public List<ItemInfo> getHealth()
	{
		List<ItemInfo> list = new ArrayList<ItemInfo>();
		for (ItemInfo ii : health)
		{
			if (ii.timer == 0)
			{
				list.add(ii);
			}
		}
		return list;
	}
	
	/**
	 * Chooses the team, finds the bases and interesting nav points, collects item info and registers the listeners.
	 * @param agent_ The agent using this Knowledge.
	 * @param locator_ The Locator used.
	 */
	public Knowledge(Agent agent_, Locator locator_)
	{
		agent = agent_;
		locator = locator_;
		// Team 0 is red, team 1 is blue; join the smaller team.
		int red = agent.getMemory().getPlayerCount(0);
		int blue = agent.getMemory().getPlayerCount(1);
		// When the teams are equal, red (0) is joined.
		if (red > blue)
		{
			agent.getBody().initializer.setTeam(1);
			myTeam = 1;
			enemyTeam = 0;
		}
		else
		{
			agent.getBody().initializer.setTeam(0);
			myTeam = 0;
			enemyTeam = 1;
		}
		for (NavPoint NP : agent.getMemory().getKnownNavPoints())
		{
			// The bases are found by the substrings RedFlagBase and BlueFlagBase in the nav point
			// IDs. If either is missing, the distance calculation below fails on null.
			if (NP.UnrealID.contains("RedFlagBase"))
			{
				if (myTeam == 1)
				{
					enemyBase = NP;
				}
				else
				{
					myBase = NP;
				}
			}
			else if (NP.UnrealID.contains("BlueFlagBase"))
			{
				if (myTeam == 1)
				{
					myBase = NP;
				}
				else
				{
					enemyBase = NP;
				}
			}
		}
		baseDistance = Triple.distanceInSpace(myBase.location, enemyBase.location);
		// For example, bases 5000 units apart give a base radius of 1500.
		baseSize = baseDistance * baseSizeMultiplier;
		for (NavPoint np : agent.getMemory().getKnownNavPoints())
		{
			// The middle test uses distance in the plane, so the height difference is ignored. The
			// point must lie outside both base radii and between the bases.
			if (Triple.distanceInPlane(myBase.location, np.location) > baseSize && Triple.distanceInPlane(enemyBase.location, np.location) > baseSize)
			{
				if (Geometry2D.isPointBetween(Geometry2D.getCoords(np), Geometry2D.getCoords(myBase), Geometry2D.getCoords(enemyBase)))
				{
					middleNavPoints.add(np);
				}
			}
			if (np.snipingSpot && (Triple.distanceInSpace(np.location, myBase.location) < Triple.distanceInSpace(np.location, enemyBase.location)))
			{
				sniperNavPoints.add(np);
			}
		}
		defendNavPoints.add(myBase);
		// This is a breadth-first expansion up to defendRange hops from the base. The size
		// snapshot keeps points added in this round from expanding until the next one. Teleporters
		// and edges that are not simple are not followed.
		for (int i = 0; i < defendRange; i++)
		{
			int size = defendNavPoints.size();
			for (int j = 0; j < size; j++)
			{
				for (NeighNav e : defendNavPoints.get(j).neighbours)
				{
					if (UTUtils.isSimpleEdge(e) && !e.neighbour.UnrealID.contains("Teleporter") && !defendNavPoints.contains(e.neighbour))
					{
						defendNavPoints.add(e.neighbour);
					}
				}
			}
		}
		weaponsInBase = new ArrayList<ItemInfo>();
		for (Weapon w : agent.getMemory().getKnownWeapons())
		{
            // Only weapons nearer our base are tracked. Enemy-side weapons get no timers at all.
            if (w.navPoint != null && (Triple.distanceInSpace(w.navPoint.location, myBase.location) < 
            		Triple.distanceInSpace(w.navPoint.location, enemyBase.location)))
            {
                    ItemInfo i = new ItemInfo(w.navPoint, w.getWeaponType());
                    weaponsInBase.add(i);
                    items.put(w.navPoint.UnrealID, i);
            }
		}
        for (Ammo a : agent.getMemory().getKnownAmmos())
        {
            if (a.navPoint != null)
            {
                    ItemInfo i = new ItemInfo(a.navPoint, a.getAmmoType());
                    ammo.add(i);
                    items.put(a.navPoint.UnrealID, i);
            }
        }
        for (Health h : agent.getMemory().getKnownHealths())
        {
            if (h.navPoint != null)
            {
                    ItemInfo i = new ItemInfo(h.navPoint, h.getHealthType());
                    health.add(i);
                    items.put(h.navPoint.UnrealID, i);
            }
        }
		// The listeners are registered last, after items exists, so incoming messages find the
		// item table already filled.
		agent.getBody().addTypedRcvMsgListener(chatListener, MessageType.TEAM_CHAT);
		agent.getBody().addTypedRcvMsgListener(deathListener, MessageType.BOT_KILLED);
		agent.getBody().addTypedRcvMsgListener(killListener, MessageType.PLAYER_KILLED);
	}
}
