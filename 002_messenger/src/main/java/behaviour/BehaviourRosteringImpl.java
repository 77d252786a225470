/*
 * Decides which behaviour this bot runs by exchanging per-behaviour affinities with teammates over
 * the messenger. roster() computes this bot's affinity for each behaviour in the current order and
 * broadcasts it. RosteringListener feeds every received set into the RosteringMatrix and, when
 * this bot is subscribed, adopts the behaviour the matrix assigns. Order-change and unsubscribe
 * messages rebuild or shrink the matrix and trigger rebroadcasts. The listeners tell the bot's own
 * broadcasts apart through amISender. Whenever an order with a different name arrives, the matrix
 * and current behaviour are reset, so affinities are always read against that order's behaviours.
 */
package behaviour;

import behaviour.rosterings.CaptureTheFlagOrder;
import behaviour.rosterings.RetrieveHomeFlagOrder;
import behaviour.rosterings.RosteringOrder;

import java.util.Hashtable;

import messenger.Message;
import messenger.MessageInfo;
import messenger.MessageListener;
import messenger.MessageListenerImpl;
import messenger.MessageType;
import messenger.messages.RosteringMessage;
import messenger.messages.RosteringOrderMessage;
import messenger.messages.RosteringUnsubscribedMessage;

import utils.BotInfo;

public class BehaviourRosteringImpl implements BehaviourRostering {
	
	/** Information about the bot. */
	protected final BotInfo botInfo;
	
	/** Behaviours used in rostering. */
	protected RosteringOrder behavioursOrdered;
	
	/** Table of all behaviours. */
	protected final Hashtable<String, BehaviourRosterer> behaviours;
	
	/** Current rostered behaviour. */
	protected BehaviourRosterer currentBehaviour = null;
	
	/**
	 * Holds the affinities received under the current order and decides each bot's behaviour.
	 * resetMatrix replaces it rather than updating it when the order name changes.
	 */
	protected RosteringMatrix matrix;
	
	protected final RosteringListener rosteringListener;
	
	protected final RosteringUnsubscribedListener unsubscriptionListener;

	protected final RosteringOrderListener rosteringOrderListener;
	
	/**
	 * Set by roster() and by setBehavioursOrder(..., true), cleared by unsubscribe(). setBehaviour
	 * refuses assignments while it is false, and only subscribed bots answer recompute requests.
	 */
	protected boolean subscribed;
	
	/**
	 * Maps an order name from a message to a fresh order object. Any name other than
	 * "RetrieveHomeFlagOrder" falls back to CaptureTheFlagOrder.
	 */
	protected RosteringOrder prepareRosteringOrder(String name) {
		if(name.equals("RetrieveHomeFlagOrder")) {
			return new RetrieveHomeFlagOrder();
		} else {
			return new CaptureTheFlagOrder();
		}
	}
	
	/**
	 * Delegates to the message to tell whether this bot broadcast it.
	 */
	protected boolean amISender(MessageInfo<Message> message) {
		return message.amISender(this.botInfo);
	}
	
	/**
	 * Moves this bot onto the order named in a broadcast, so every bot that receives it switches
	 * together.
	 */
	protected class RosteringOrderListener extends MessageListenerImpl {

		public RosteringOrderListener() {
			super(MessageType.ROSTERING_ORDER);
		}

		@Override
		public void handleMessage(MessageInfo<Message> message) {
			if(BehaviourRosteringImpl.this.matrix == null) {
				botInfo.getLog().severe("Rostering order matrix ouch!");
				return;
			}
			final RosteringOrderMessage rosteringOrderMessage = 
				(RosteringOrderMessage)message.getMessage();
			botInfo.getLog().warning("New rostering order received: + " +
					rosteringOrderMessage.getOrderName());
			final int botNo = botInfo.getBotTeamNo();
			// Read before resetMatrix, because a new order empties the matrix and would lose this
			// bot's subscription.
			final boolean wasISubscribed = BehaviourRosteringImpl.this.matrix.isSubscribed(botNo);
			BehaviourRosteringImpl.this.resetMatrix(
					BehaviourRosteringImpl.this.prepareRosteringOrder(rosteringOrderMessage.getOrderName()));
			// Rebroadcasts under the new order if this bot took part before, or if it requested
			// the change with subscribe set. It passes false because each subscribed bot answers
			// the order message on its own.
			if(wasISubscribed || (rosteringOrderMessage.shouldISubscribe() && amISender(message))) {
				BehaviourRosteringImpl.this.roster(false);
			}
		}
	}
	
	/**
	 * Handles each bot's affinity broadcast, including this bot's own.
	 */
	protected class RosteringListener extends MessageListenerImpl {
		
		public RosteringListener() {
			super(MessageType.ROSTERING);
		}

		@Override
		public void handleMessage(MessageInfo<Message> message) {
			if(BehaviourRosteringImpl.this.matrix == null) {
				botInfo.getLog().severe("Rostering info matrix ouch!");
				return;
			}
			RosteringMessage rosteringMessage;
			rosteringMessage = (RosteringMessage)message.getMessage();
			// A message computed under another order switches this bot to that order first, so its
			// affinities are matched against the same behaviour names.
			if(!rosteringMessage.getUsedRostering().equals(behavioursOrdered.getName())) {
				botInfo.getLog().fine("New rostering order with subscription received: + " +
						rosteringMessage.getUsedRostering());
				BehaviourRosteringImpl.this.resetMatrix(
						BehaviourRosteringImpl.this.prepareRosteringOrder(
						rosteringMessage.getUsedRostering()));
					
			}
			BehaviourRosteringImpl.this.matrix.setAffinities(rosteringMessage.getBotNo(), rosteringMessage.getInfo());
			
			BehaviourRosteringImpl.this.botInfo.getLog().warning("Affinities set.");

			/*
			 * The new affinities may have changed this bot's behaviour too,
			 * so update it if subscribed.
			 */
			int myBotNo = BehaviourRosteringImpl.this.botInfo.getBotTeamNo();
			// Any bot's new affinities can shift this bot's assignment, so it is re-read after
			// every update.
			if(BehaviourRosteringImpl.this.matrix.isSubscribed(myBotNo)) {
				BehaviourRosteringImpl.this.setBehaviour(
						BehaviourRosteringImpl.this.matrix.getBotBehaviour(myBotNo));
			}
			
			/*
			 * If the sender wasn't me, send my affinities to the other bots too,
			 * but only if the message asks for them to be recomputed and I am subscribed.
			 */
			if(!BehaviourRosteringImpl.this.amISender(message)) {
				BehaviourRosteringImpl.this.botInfo.getLog().fine(
						"I am not the sender, send the others my affinities, if needed only!");
				// Only broadcasts from other bots that carry the recompute flag get a reply. The
				// reply uses false, so it triggers no further replies and the exchange ends after
				// one round.
				if(rosteringMessage.shouldBeRecomputed() && subscribed) {
					BehaviourRosteringImpl.this.roster(false);
				}
			}
		}
		
	}
	
	/**
	 * Removes the unsubscribed bot from the matrix and recomputes rostering.
	 */
	protected class RosteringUnsubscribedListener extends MessageListenerImpl {

		public RosteringUnsubscribedListener() {
			super(MessageType.ROSTERING_UNSUBSCRIBED);
		}

		@Override
		public void handleMessage(MessageInfo<Message> message) {
			if(BehaviourRosteringImpl.this.matrix == null) {
				botInfo.getLog().severe("Rostering unsupscription matrix ouch!");
				return;
			}
			RosteringUnsubscribedMessage unsubscribedMessage;
			unsubscribedMessage = (RosteringUnsubscribedMessage)message.getMessage();
			// Duplicate or unknown unsubscriptions are logged and dropped, leaving the matrix
			// unchanged.
			if(!BehaviourRosteringImpl.this.matrix.isSubscribed(unsubscribedMessage.getBotNo())) {
				botInfo.getLog().warning(String.format("Unsubscribing bot %d, but was not subscribed.",
						unsubscribedMessage.getBotNo()));
				return;
			} else {
				BehaviourRosteringImpl.this.matrix.unsubscribe(unsubscribedMessage.getBotNo());
				botInfo.getLog().warning(String.format("Unsubscribing bot %d.",
						unsubscribedMessage.getBotNo()));
				// The leaving bot only drops its behaviour. The other subscribed ones rebroadcast so
				// the freed slot is filled.
				if(BehaviourRosteringImpl.this.amISender(message)) {
					// Only the rostered choice is cleared; the Behaviour already set on botInfo is
					// not replaced here.
					BehaviourRosteringImpl.this.currentBehaviour = null;
				} else if(subscribed) {
					// Answers with false so the rebroadcasts do not cascade.
					BehaviourRosteringImpl.this.roster(false);
				}
			}
		}
	}
	
	/**
	 * resetMatrix runs before the listeners are added because they dereference matrix and
	 * behavioursOrdered. With behavioursOrdered still null, usesOrder is false and a fresh matrix
	 * is always built.
	 */
	public BehaviourRosteringImpl(BotInfo botInfo, RosteringOrder behaviours) {
		this.behaviours = new Hashtable<String, BehaviourRosterer>();
		this.botInfo = botInfo;
		this.resetMatrix(behaviours);
		
		this.addListener(this.rosteringListener = new RosteringListener());
		
		this.addListener(this.unsubscriptionListener = new RosteringUnsubscribedListener());

		this.addListener(this.rosteringOrderListener = new RosteringOrderListener());		
	}

	/**
	 * Joins rostering. The flag is set before broadcasting so setBehaviour accepts the result, and
	 * all other bots are asked to recompute.
	 */
	@Override
	public void roster() {
		botInfo.getLog().fine("Trying to roster!");
		subscribed = true;
		roster(true);
	}
	
	/**
	 * The local matrix entry is removed only when RosteringUnsubscribedListener handles this bot's
	 * own message, not here.
	 */
	@Override
	public void unsubscribe() {
		botInfo.getLog().fine("Unsusbscribing!");
		sendUnsubscribingMessage();
		subscribed = false;
	}

	/**
	 * Only detaches the three listeners; the subscription flag, matrix and current behaviour are
	 * left as they are.
	 */
	@Override
	public void stop() {
		/** Remove listener if any. */
		botInfo.getMessenger().removeListener(this.rosteringListener);
		botInfo.getMessenger().removeListener(this.unsubscriptionListener);
		botInfo.getMessenger().removeListener(this.rosteringOrderListener);
	}

	@Override
	public BehaviourRosterer getBehaviour() {
		return currentBehaviour;
	}

	@Override
	public int getBehavioursCount() {
		return this.behaviours.size();
	}
	
	/**
	 * The local order is not changed here. It takes effect when RosteringOrderListener handles the
	 * broadcast.
	 */
	@Override
	public void setBehavioursOrder(RosteringOrder behaviours, boolean subscribe) {
		botInfo.getLog().fine("Setting new behaviour " + behaviours.getName() + ".");
		// As in roster(), set before broadcasting, so setBehaviour accepts the result.
		if(subscribe) {
			subscribed = true;
		}
		sendRosteringOrderMessage(behaviours, subscribe);
	}
	
	/**
	 * Orders are compared by name only. It returns false before any order has been set.
	 */
	protected boolean usesOrder(RosteringOrder behaviours) {
		return this.behavioursOrdered != null &&
			this.behavioursOrdered.getName().equals(behaviours.getName());
	}
	
	/**
	 * Rebuilds the name lookup and an empty matrix for a new order and forgets the current
	 * behaviour. All affinities received so far are discarded.
	 */
	protected void resetMatrix(RosteringOrder behaviours) {
		// order already in effect, do not change it
		if(this.usesOrder(behaviours)) {  
			return;
		}
		
		this.behavioursOrdered = behaviours;
		this.behaviours.clear();
		for(BehaviourRosterer rosterer : this.behavioursOrdered.getBehaviours()) {
			this.behaviours.put(rosterer.getName(), rosterer);
		}
		this.matrix = new RosteringMatrixImpl(this.behavioursOrdered.getBehaviours());
		this.currentBehaviour = null;
	}
	
	/**
	 * Computes this bot's affinities and broadcasts them.
	 * @param shouldOthersRecompute If other bots should also recompute their affinities.
	 */
	protected void roster(boolean shouldOthersRecompute) {
		botInfo.getLog().fine("Rostering with " + (shouldOthersRecompute ? "true" : "false") + ".");
		RosteringInfo info = new RosteringInfo();
		// Affinities are computed in the order's sequence and keyed by name, so receivers look
		// them up by behaviour name.
		for(BehaviourRosterer rosterer : this.behavioursOrdered.getBehaviours()) {
			double affinity = rosterer.computeAffinity(botInfo, this);
			info.addRostering(rosterer.getName(), affinity);
		}
		
		sendRosteringMessage(info, shouldOthersRecompute);
	}
	
	/**
	 * Switches to given behaviour name.
	 * @param behaviour Behaviour to roster to.
	 */
	protected void setBehaviour(String behaviour) {
		if(behaviour == null) {
			botInfo.getLog().warning("Null behaviour tried to be rostered.");
			return;
		}
		
		if(!subscribed) {
			botInfo.getLog().warning("Behaviour set when not subscribed.");
			return;
		}
		
		// Looked up in the table of the order currently in effect.
		BehaviourRosterer rosterer = getRosterer(behaviour);
		/** If the newly rostered behaviour is actually the same as current, do not create it. */
		if(currentBehaviour != null && currentBehaviour.getName().equals(rosterer.getName())) {
			botInfo.getLog().fine(String.format("Already rostered to %s.", rosterer.getName()));
			return;
		}
		
		currentBehaviour = rosterer;
		botInfo.setBehaviour(rosterer.createBehaviour(this.botInfo));
		
		botInfo.getLog().fine(String.format("Rostered to %s.", rosterer.getName()));
	}
	
	/**
	 * Broadcasts the affinities of this bot.
	 */
	protected void sendRosteringMessage(RosteringInfo info,
			boolean shouldOthersRecompute) {
		// The order name travels with the affinities so a receiver on another order switches to it
		// first.
		int botNo = this.botInfo.getGameMemory().getBotTeamNo();
		botInfo.getMessenger().sendMessage(
				new RosteringMessage(botNo, info, shouldOthersRecompute,
						this.behavioursOrdered.getName()), true);
	}
	
	protected void sendUnsubscribingMessage() {
		botInfo.getMessenger().sendMessage(
				new RosteringUnsubscribedMessage(
						this.botInfo.getGameMemory().getBotTeamNo()), true);
	}
	
	/**
	 * The subscribe flag lets only the requesting bot subscribe itself when the order arrives.
	 */
	protected void sendRosteringOrderMessage(RosteringOrder behaviours, boolean subscribe) {
		botInfo.getMessenger().sendMessage(new RosteringOrderMessage(behaviours.getName(),
				subscribe), true);
	}
	
	protected BehaviourRosterer getRosterer(String name) {
		return behaviours.get(name);
	}
	
	protected void addListener(MessageListener<Message> listener) {
		this.botInfo.getMessenger().addListener(listener);
	}
}
