package elveren.memory;

import cz.cuni.pogamut.Client.AgentMemory;
import cz.cuni.pogamut.MessageObjects.EndMessage;
import cz.cuni.pogamut.MessageObjects.MessageObject;
import cz.cuni.pogamut.MessageObjects.MessageType;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.Self;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.HashMap;

import elveren.Main;
import elveren.util.LoqueListener;

/**
 * The bot's own memory beside the agent's: the inventory, the mirror of items and navpoints, the
 * bot's state from SELF messages, and where enemies were last seen, aged once a tick.
 */
public class LoqueMemory {

	/**
	 * The bot's state from the last SELF message.
	 */
	public class SelfInfo {
		private String weaponUnrealID;
		private int health;
		private int armor;

		/**
		 * The weapon in hand, under the UnrealID its ADD_WEAPON carried; null before the first
		 * SELF.
		 */
		public String getWeaponUnrealID() {
			return weaponUnrealID;
		}

		public int getHealth() {
			return health;
		}

		public int getArmor() {
			return armor;
		}
	}

	/**
	 * Where an enemy was last seen and how many seconds ago (0 while in view).
	 */
	public static class Sighting {
		public Player enemy;
		public Triple location;
		public double age;
	}

	public SelfInfo self = new SelfInfo();
	public LoqueInventory inventory;
	public LoqueMapItems mapItems;
	/**
	 * Game time of the last END message, in seconds.
	 */
	public double time;

	/**
	 * Keyed by enemy ID. Entries are never removed, so an old sighting just keeps ageing.
	 */
	private HashMap<Integer, Sighting> sightings = new HashMap<Integer, Sighting>();
	private Main main;
	private AgentMemory memory;
	private LoqueListener listener;

	private class Listener extends LoqueListener {

		@Override
		protected void processMessage(MessageObject msg) {
			// Only SELF and END are registered, so no other type arrives here.
			switch (msg.type) {
			case SELF:
				Self s = (Self) msg;
				self.weaponUnrealID = s.weapon;
				self.health = s.health;
				self.armor = s.armor;
				return;
			case END:
				time = ((EndMessage) msg).time;
				return;
			}
		}

		private Listener() {
			// Registered before the inventory's, so the inventory reads this SELF's weapon.
			main.getBody().addTypedRcvMsgListener(this, MessageType.SELF);
			main.getBody().addTypedRcvMsgListener(this, MessageType.END);
		}
	}

	public LoqueMemory(Main main) {
		this.main = main;
		memory = main.getMemory();
		// Created before the inventory so that its SELF listener is registered, and runs, first.
		listener = new Listener();
		inventory = new LoqueInventory(main, this);
		mapItems = new LoqueMapItems(main, this);
	}

	/**
	 * Ages every sighting by one tick, then renews those of the enemies in view now.
	 */
	public void fadeAllOut() {
		// Each tick adds one tick's length, so age is in seconds like optionPursueTimeout.
		for (Sighting s : sightings.values())
			s.age += 1 / main.logicFrequency;
		for (Player p : memory.getSeePlayers()) {
			// Teammates are not tracked.
			if (p.team == memory.getAgentTeam())
				continue;
			Sighting s = sightings.get(p.ID);
			if (s == null) {
				s = new Sighting();
				sightings.put(p.ID, s);
			}
			// The entry takes the latest Player object and location, and its age restarts at 0.
			s.enemy = p;
			s.location = p.location;
			s.age = 0;
		}
	}

	/**
	 * Where that enemy was last seen, or null if it never was.
	 */
	public Sighting getSighting(int enemyID) {
		return sightings.get(enemyID);
	}
}
