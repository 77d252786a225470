package utils;

import behaviour.Behaviour;
import behaviour.BehaviourRostering;
import behaviour.BehaviourRosteringImpl;
import behaviour.individual.IndividualBehaviour;
import behaviour.individual.PowerupAndWeaponCollectingBehaviour;
import behaviour.rosterings.CaptureTheFlagOrder;
import behaviour.rosterings.RosteringOrder;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.Client.AgentBody;
import cz.cuni.pogamut.Client.AgentMemory;
import cz.cuni.pogamut.Client.GameMap;
import cz.cuni.pogamut.MessageObjects.Triple;
import cz.cuni.pogamut.exceptions.PogamutException;

import exceptions.MessengerException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import listener.BotKilledListener;
import listener.BotRespawnedListener;
import listener.Listener;

import memory.FlagMemory;
import memory.GameMemory;
import memory.MapMemory;
import memory.Memory;

import messenger.Message;
import messenger.MessageInfo;
import messenger.MessageListenerImpl;
import messenger.MessageType;
import messenger.Messenger;
import messenger.MessengerRmiComm;
import messenger.messages.SaySomethingMessage;

import talrito.Main;

/**
 * Information about the specific bot. All information should only be accessed from here.
 */
public class BotInfo {
	private final Agent agent;
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final List<Memory> memories = new ArrayList<Memory>();	
	private MapMemory mapMemory;
	private GameMemory gameMemory;
	private FlagMemory ownFlagMemory;
	private FlagMemory enemyFlagMemory;
	private Messenger<Message> communicator;
	private Drive drive;
	private BehaviourRostering rostering;
	private boolean mainInitDone = false;
	
	/**
	 * Class for handling Say Something messages.
	 */
	protected class SaySomethingListener extends MessageListenerImpl {
		/**
		 * Constructor
		 */
		public SaySomethingListener() {
			super(MessageType.SAY_SOMETHING);
		}

		/** Handle say something message.
		 */
		@Override
		public void handleMessage(MessageInfo<Message> message) {
			// The cast holds because this listener is registered only for SAY_SOMETHING messages.
			getBody().sendPrivateMessage(String.format("%s said %s.", message.getSender(), ((SaySomethingMessage) message.getMessage()).getWhat()));
		}
	}

	
	/**
	 * Constructor. Sets up a new agent info class to be used to hold all information about a specific agent.
	 * @param agent NonNull agent of which the information is to be held.
	 */
	public BotInfo(Agent agent) {
		if (agent == null) {
			throw new NullPointerException("Bot info structures may not be null.");
		}
		this.agent = agent;
		// The map and game memories are held in fields and never enter the memories list, so
		// updateMemories does not update them.
		setMapMemory(new MapMemory(this));
		setGameMemory(new GameMemory(this));
	}
	
	/**
	 * Additional memories can only be initialized when we have an exact team stated.
	 */
	public void initializeAdditionalMemories()
	{
		// Flag memories need the team, so this runs after balanceTeams has set it.
		this.ownFlagMemory = new FlagMemory(this, true);
		this.enemyFlagMemory = new FlagMemory(this, false);
		this.addMemory(ownFlagMemory);
		this.addMemory(enemyFlagMemory);
	}
	
	/**
	 * Function to handle initialization of behaviours.
	 */
	public void initializeBehaviour()
	{
		// The rostering and the killed and respawned listeners are created only on the first call.
		// Later calls only install a fresh individual behaviour.
		if (!mainInitDone)
		{
			setRostering(new BehaviourRosteringImpl(this, new CaptureTheFlagOrder()));
			new BotKilledListener(this);
			new BotRespawnedListener(this);
			mainInitDone = true;
		}
		// Installing the individual drive tears down the current drive and unsubscribes from the
		// rostering.
		setIndividualBehaviour(new PowerupAndWeaponCollectingBehaviour(this));
	}
	
	/**
	 * Returns the memory class holding map-related information on own team's flag.
	 * @return Memory class holding map-related information on own team's flag.
	 */
	public FlagMemory getOwnFlagMemory() {
		return ownFlagMemory;
	}
	
	/**
	 * Returns the memory class holding map-related information on the enemy flag.
	 * @return Memory class holding map-related information on the enemy flag.
	 */
	public FlagMemory getEnemyFlagMemory() {
		return enemyFlagMemory;
	}
	
	/** Calculates the distance from the current position of the agent.
	 * 
	 * @param location
	 * @return
	 */
	public double distanceFromAgent(Triple location) {
		return Triple.distanceInSpace(getAgentMemory().getAgentLocation(), location);
	}
	
	/** Initializes the communication class for the hivemind.
	 * 
	 * @throws PogamutException
	 */
	public void initializeCommunication() throws PogamutException {
		try {
			// The checked MessengerException is wrapped so postPrepareAgent can pass it on as a
			// PogamutException.
			communicator = new MessengerRmiComm<Message>(this);
			communicator.addListener(new SaySomethingListener());
		}
		catch (MessengerException e) {
			throw new PogamutException("Communication initialization failed!", e);
		}
	}
	
	/** Returns true if agent may be assumed to be in near location.
	 * 
	 * @param location
	 * @return
	 */
	public boolean nearToAgent(Triple location) {
		return NavPointUtils.areNear(location, getAgentMemory().getAgentLocation());
	}
	
	/**
	 * Adds new listener for this bot.
	 * @param listener
	 */
	public void addListener(Listener listener) {
		// The listener is registered with the body before it is tracked, and removeListener undoes
		// both.
		getBody().addTypedRcvMsgListener(listener, listener.getMessageType());		
		listeners.add(listener);
	}
	
	/**
	 * Removes listener from this bot.
	 * @param listener
	 */
	public void removeListener(Listener listener) {
		getBody().removeTypedRcvMsgListener(listener, listener.getMessageType());		
		listeners.remove(listener);
	}
	
	/**
	 * Clears the listeners to be prepared for a new bot.
	 */
	public void clearListeners() {
		for (Listener listener : listeners) {
			getBody().removeTypedRcvMsgListener(listener, listener.getMessageType());
		}
		listeners.clear();
	}
	
	/**
	 * Adds a new memory class to the list.
	 * @param memory Non-null memory class to be added.
	 */
	public void addMemory(Memory memory) {
		if (memory == null) {
			throw new NullPointerException("Added memory may not be null.");
		}
		// A MapMemory replaces the current map memory rather than joining the updated list.
		if (memory instanceof MapMemory) {
			setMapMemory((MapMemory) memory);
		}
		else {
			memories.add(memory);
		}
	}
	
	/**
	 * Removes single memory class from the list.
	 * @param memory Memory to remove.
	 */
	public void removeMemory(Memory memory) {
		memories.remove(memory);
	}
	
	/**
	 * Clears all memories modelling the agent's understanding of the battlefield.
	 */
	public void clearMemories() {
		memories.clear();
	}
	
	/**
	 * Returns non-null mapMemory for the running agent.
	 * @return non-null mapMemory for the running agent
	 */
	public MapMemory getMapMemory() {
		return mapMemory;
	}
	
	/**
	 * Sets new MapMemory.
	 * @param mapMemory to set
	 */
	public void setMapMemory(MapMemory mapMemory) {
		// The old map memory is removed from the list if present. It is normally not there, so
		// this is usually a no-op.
		if (getMapMemory() != null) {
			removeMemory(this.mapMemory);
		}
		this.mapMemory = mapMemory;
	}
	
	/**
	 * Returns non-null gameMemory for the running agent.
	 * @return non-null gameMemory for the running agent
	 */
	public GameMemory getGameMemory() {
		return gameMemory;
	}
	
	/**
	 * Sets new gameMemory.
	 * @param gameMemory to set
	 */
	public void setGameMemory(GameMemory gameMemory) {
		if (this.gameMemory != null) {
			removeMemory(this.gameMemory);
		}
		this.gameMemory = gameMemory;
	}
	
	/**
	 * Returns communication interface for this agent.
	 * @return communication interface for this agent
	 */
	public Messenger<Message> getMessenger() {
		return communicator;
	}
	
	/**
	 * Returns pogamut agent body.
	 * @return pogamut agent body
	 */
	public AgentBody getBody() {
		return getAgent().getBody();
	}
	
	/**
	 * Returns information on the map in the battlefield.
	 * @return information on the map in the battlefield
	 */
	public GameMap getMap() {
		return getAgent().getMap();
	}
	
	/**
	 * Returns the bot's agent memory.
	 * @return the bot's agent memory
	 */
	public AgentMemory getAgentMemory() {
		return getAgent().getMemory();
	}
	
	/**
	 * Returns pogamut's agent representing the running bot in the battlefield.
	 * @return pogamut's agent representing the running bot in the battlefield
	 */
	public Agent getAgent() {
		return agent;
	}
	
	/**
	 * Returns the team number of the agent.
	 * @return the team number of the agent
	 */
	public int getTeam() {
		return gameMemory.getTeam();
	}
	
	/**
	 * Sets the bot team.
	 * @param team
	 */
	public void setTeam(int team)
	{
		this.gameMemory.setTeam(team);
	}
	
	public int getBotTeamNo()
	{
		return getGameMemory().getBotTeamNo();
	}
	/**
	 * Returns logging interface of the agent.
	 * @return logging interface of the agent
	 */
	public Logger getLog() {
		return getAgent().getLogger();
	}

	/**
	 * Shuts the agent down in an orderly fashion.
	 */
	public void shutDown()
	{
		// Messaging stops first. setBehaviour(null) comes last, tearing down the current drive and
		// unsubscribing from the rostering.
		communicator.terminate();
		clearListeners();
		clearMemories();
		setBehaviour(null);
	}
	
	/** Sets the behaviour for the bot.
	 * 
	 * @param behaviour The behaviour to be set, null to stop the bot.
	 */
	public void setBehaviour(Behaviour behaviour) {
		// Null clears the drive. Any other behaviour is wrapped as a rostered drive.
		setDrive(behaviour == null ? null : new RosteredDrive(behaviour));
	}
	
	/** Sets individual behaviour for the bot.
	 * 
	 * @param behaviour
	 */
	public void setIndividualBehaviour(IndividualBehaviour behaviour) {
		setDrive(new IndividualDrive(behaviour));
	}
	
	/** Updates memories used by the bot.
	 * 
	 */
	public void updateMemories() {
		for (Memory m : memories) {
			m.update();
		}
	}
	
	/** Sets the drive for the bot, in set up a mode where the actual behaviour
	 * is already assigned.
	 * 
	 * @param drive
	 */
	protected void setDrive(Drive drive) {
		// The old drive is torn down before the new one is set up, so two drives never run at
		// once.
		if (this.drive != null) {
			this.drive.tearDown();
		}
		this.drive = drive;
		if (this.drive != null) {
			this.drive.setUp();
			// The agent is cast to Main so the behaviour name can be published in its introspected
			// property.
			getLog().fine(String.format("Setting behaviour to %s.", this.drive.getBehaviour().getClass().getName()));
			((Main) agent).behaviour = this.drive.getBehaviour().toString();
		}
		else {
			// No behaviour - switch off rostering.
			rostering.unsubscribe();
			getLog().fine("Unsubscribing, no behaviour.");
			((Main) agent).behaviour = "null";
		}
	}
	
	/** Returns the currently set up behaviour.
	 * 
	 * @return
	 */
	public Behaviour getBehaviour() {
		// Returns the drive wrapper, not the wrapped behaviour, so doLogic goes through the
		// drive's rostering hooks. Null when no drive is set.
		return drive;
	}
	
	/** Sets the new order for behaviours that the agent follows.
	 * 
	 * @param behaviours Order determining how the bot picks its behaviours.
	 */
	public void setBehavioursOrder(RosteringOrder behaviours) {
		// Before initializeBehaviour has run there is no rostering, and the order is ignored.
		if (rostering == null) {
			return;
		}
		rostering.setBehavioursOrder(behaviours, false);
	}
	
	/** Sets a new rostering for the bot. The old rostering is stopped.
	 * 
	 * @param rostering
	 */	
	private void setRostering(BehaviourRostering rostering) {
		// The old rostering is stopped before being replaced.
		if (this.rostering != null) {
			this.rostering.stop();
		}
		this.rostering = rostering;
		getLog().fine(String.format("New rostering %s.", rostering.getClass().getName()));
	}
	
	/**
	 * Simple interface for a drive.
	 */
	protected interface Drive extends Behaviour {
		/**
		 * Returns the wrapped behaviour, used for logging and for the published behaviour name.
		 */
		public Behaviour getBehaviour();
	}
	
	/** Class representing a behaviour that is available to be taken up
	 * by the agent.
	 */
	protected class RosteredDrive implements Drive {
		protected final Behaviour b;
		
		public RosteredDrive(Behaviour b) {
			this.b = b;
		}
		
		@Override
		public Behaviour getBehaviour() {
			return b;
		}

		@Override
		public void setUp() {
			// Plain delegation. Unlike IndividualDrive, this never changes the rostering
			// subscription.
			b.setUp();
		}

		@Override
		public void doLogic() {
			b.doLogic();
		}

		@Override
		public void tearDown() {
			b.tearDown();
		}
	}
	
	/** Class representing temporary behaviour that is individual to the agent and
	 * should not take the shared behaviours from the pool that other bots can
	 * take.
	 * 
	 */
	protected class IndividualDrive implements Drive {
		protected final IndividualBehaviour b;
		
		public IndividualDrive(IndividualBehaviour b) {
			this.b = b;
		}
		
		@Override
		public Behaviour getBehaviour() {
			return b;
		}

		@Override
		public void setUp() {
			// Unsubscribing first keeps a shared behaviour from being assigned while the
			// individual one runs.
			rostering.unsubscribe();
			b.setUp();
		}

		@Override
		public void doLogic() {
			b.doLogic();
			// The rostering is asked for a shared behaviour on every tick while the behaviour
			// reports it is ready.
			if (b.readyToSubscribe()) {
				rostering.roster();
			}
		}

		@Override
		public void tearDown() {
			b.tearDown();
		}
	}
}
