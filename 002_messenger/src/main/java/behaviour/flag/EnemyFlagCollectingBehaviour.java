/*
 * Drives a bot to fetch the enemy flag and carry it home, as a three-state machine stepped by
 * doLogic. BOOTSTRAPPING picks a first path by whether the bot already holds the flag.
 * RUNNING_FOR_ENEMY_FLAG chases the flag or the enemy base. BRINGING_ENEMY_FLAG_HOME follows the
 * path home while firing at enemies. Alongside, four message listeners, added in setUp and removed
 * in tearDown, serve guard bots: they answer position queries with this bot's location, count
 * guards up on acks and down on stops, and answer an emerged guard with a request carrying the
 * current count.
 */
package behaviour.flag;

import behaviour.BaseBehaviour;
import behaviour.Behaviour;

import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.ItemType;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.Triple;

import goer.Goer;
import goer.GoerImpl;

import memory.FlagMemory;

import messenger.Message;
import messenger.MessageInfo;
import messenger.MessageListenerImpl;
import messenger.MessageType;
import messenger.messages.FlagCollectorGuardAckMessage;
import messenger.messages.FlagCollectorGuardNfoMessage;
import messenger.messages.FlagCollectorGuardPosMessage;
import messenger.messages.FlagCollectorGuardReqMessage;
import messenger.messages.FlagCollectorGuardStopMessage;
import messenger.messages.FlagCollectorStopMessage;

import talrito.Constants;

import utils.BotInfo;
import utils.NavPointUtils;

public class EnemyFlagCollectingBehaviour extends BaseBehaviour implements Behaviour {

	/**
	 * Starts at BOOTSTRAPPING and setUp resets it there, so every activation replans from the
	 * bot's current nav point before moving.
	 */
	private enemyFlagFetchingState fetchingState = enemyFlagFetchingState.BOOTSTRAPPING;

	private final Goer goer;
	private FlagMemory flagMemory;
	/**
	 * Acks received minus guard stops received for this bot's team number. setUp does not reset
	 * it, so it carries across activations. It is sent in each guard request, and guards prefer
	 * the request with the lowest count.
	 */
	private int guardCount;
	private PosMessageListener posMessageListener;
	private AckMessageListener ackMessageListener;
	private GuardStopListener guardStopListener;
	private GuardEmergedListener guardEmergedListener;
	/**
	 * Last position of an enemy seen while carrying the flag. It is never cleared, so alternate
	 * fire keeps going toward it in later cycles when no enemy is visible.
	 */
	private Triple lastPlayerLocation;

	protected class PosMessageListener extends MessageListenerImpl {

		public PosMessageListener() {
			super(MessageType.FLAG_COLLECTOR_GUARD_POS);
		}

		@Override
		public void handleMessage(MessageInfo<Message> message) {
			FlagCollectorGuardPosMessage posMessage = (FlagCollectorGuardPosMessage) message.getMessage();

			// Position queries name a collector by team number; queries for other collectors are
			// ignored. The reply carries this bot's current location, which the guard compares
			// against its own replan distance.
			if (posMessage.getCollectorNo() != botInfo.getBotTeamNo()) {
				return;
			}

			botInfo.getMessenger()
					.sendMessage(
							new FlagCollectorGuardNfoMessage(
									botInfo.getBotTeamNo(), botInfo
											.getAgentMemory()
											.getAgentLocation()), false);
		}

	}

	protected class AckMessageListener extends MessageListenerImpl {

		public AckMessageListener() {
			super(MessageType.FLAG_COLLECTOR_GUARD_ACK);
		}

		@Override
		public void handleMessage(MessageInfo<Message> message) {
			FlagCollectorGuardAckMessage ackMessage = (FlagCollectorGuardAckMessage) message
					.getMessage();

			if (ackMessage.getCollectorNo() != botInfo.getBotTeamNo()) {
				return;
			}

			// Only acks naming this collector count. There is no upper bound, so a duplicate ack
			// counts twice.
			guardCount++;
		}

	}

	protected class GuardStopListener extends MessageListenerImpl {

		public GuardStopListener() {
			super(MessageType.FLAG_COLLECTOR_GUARD_STOP);
		}

		@Override
		public void handleMessage(MessageInfo<Message> message) {
			FlagCollectorGuardStopMessage stopMessage = (FlagCollectorGuardStopMessage) message
					.getMessage();

			if (stopMessage.getCollectorNo() != botInfo.getBotTeamNo()) {
				return;
			}

			guardCount--;
		}

	}

	protected class GuardEmergedListener extends MessageListenerImpl {

		public GuardEmergedListener() {
			super(MessageType.FLAG_COLLECTOR_GUARD_EMERGED);
		}

		@Override
		public void handleMessage(MessageInfo<Message> message) {
			// Answers every emerged guard, without checking its number, with this bot's team
			// number, agent ID, current guard count and location. A guard hearing several
			// collectors keeps the one with the smallest count.
			botInfo.getMessenger().sendMessage(
					new FlagCollectorGuardReqMessage(botInfo.getBotTeamNo(),
							botInfo.getAgentMemory().getAgentID(), guardCount,
							botInfo.getAgentMemory().getAgentLocation()), false);
		}

	}

	@Override
	public String toString() {
		return "EnemyFlagCollecting";
	}

	static enum enemyFlagFetchingState {
		RUNNING_FOR_ENEMY_FLAG, BRINGING_ENEMY_FLAG_HOME, BOOTSTRAPPING;
	}

	public EnemyFlagCollectingBehaviour(BotInfo botInfo) {
		super(botInfo);
		goer = new GoerImpl(botInfo);
		goer.setCollectMedikitsOnTheWay(Constants.ITEM_COLLECT_DISTANCE);
		goer.setCollectWeaponOnTheWay(Constants.ITEM_COLLECT_DISTANCE);
	}

	@Override
	public void setUp() {
		// Listeners are created only on the first setUp, and registered on every setUp, since
		// tearDown removes them. The null check on guardStopListener stands for all four.
		if (guardStopListener == null) {
			guardStopListener = new GuardStopListener();
			posMessageListener = new PosMessageListener();
			ackMessageListener = new AckMessageListener();
			guardEmergedListener = new GuardEmergedListener();
		}
		botInfo.getMessenger().addListener(guardStopListener);
		botInfo.getMessenger().addListener(posMessageListener);
		botInfo.getMessenger().addListener(ackMessageListener);
		botInfo.getMessenger().addListener(guardEmergedListener);
		flagMemory = botInfo.getEnemyFlagMemory();
		fetchingState = enemyFlagFetchingState.BOOTSTRAPPING;
	}

	/**
	 * Plans a path to the flag.
	 *
	 * @param botNavPoint
	 *            The nav point from which the planning should be made.
	 */
	protected void setPathToFlag(NavPoint botNavPoint) {
		// With the flag at home the target is the enemy base nav point. Otherwise the target is
		// the nav point nearest the flag's last known location.
		if (flagMemory.isFlagAtHome()) {
			setPathToEnemyBase(botNavPoint);
		} else {
			goer.setPath(botNavPoint,
					botInfo.getMapMemory().getNearestNavPoint(
							flagMemory.getFlag().location));
			botInfo.getLog().fine("GOING TO FIELD FLAG");
		}
	}

	/**
	 * Plans a path to the enemy base.
	 *
	 * @param botNavPoint
	 *            The nav point from which the planning should be made.
	 */
	protected void setPathToEnemyBase(NavPoint botNavPoint) {
		goer.setPath(botNavPoint, botInfo.getGameMemory().getEnemyBase());
		botInfo.getLog().fine("GOING TO ENEMY BASE");
	}

	/**
	 * Plans a path to the home base.
	 *
	 * @param botNavPoint
	 *            The nav point from which the planning should be made.
	 */
	protected void setPathToHomeBase(NavPoint botNavPoint) {
		goer.setPath(botNavPoint, botInfo.getGameMemory().getHomeBase());
		botInfo.getLog().fine("GOING TO HOME BASE");
	}

	/**
	 * Logic to run according to the current state.
	 */
	public void doLogic() {

		botInfo.getLog().fine(fetchingState.toString());

		switch (fetchingState) {
		case BOOTSTRAPPING:
			// This state only plans a path and switches state. Movement starts on the next doLogic
			// call.
			if (flagMemory.isHeldByMe()) {
				setPathToHomeBase(botInfo.getMapMemory().getNearestNavPoint());
				fetchingState = enemyFlagFetchingState.BRINGING_ENEMY_FLAG_HOME;
			} else {
				// we do not have the flag so let's go get it
				setPathToFlag(botInfo.getMapMemory().getNearestNavPoint());
				fetchingState = enemyFlagFetchingState.RUNNING_FOR_ENEMY_FLAG;
			}
			break;

		case BRINGING_ENEMY_FLAG_HOME:
			// Each cycle while carrying, the bot switches to the weapon for ItemType.SHIELD_GUN
			// and fires its alternate mode at every visible player of another team, remembering
			// the last one.
			AddWeapon weapon = botInfo.getAgentMemory().getWeapon(
					ItemType.SHIELD_GUN);
			botInfo.getBody().changeWeapon(weapon);
			boolean wasFound = false;
			for (Player p : botInfo.getAgentMemory().getSeePlayers()) {
				if (p.team != botInfo.getTeam()) {
					botInfo.getBody().shootAlternate(p.location);
					wasFound = true;
					lastPlayerLocation = p.location;
				}
			}
			if (!wasFound && lastPlayerLocation != null) {
				botInfo.getBody().shootAlternate(lastPlayerLocation);
			}

			// goer.go() advances along the path. The state changes only when go() returns true and
			// the bot no longer holds the flag. While the flag is still held, the bot stays here
			// and keeps calling go().
			if (goer.go() && !flagMemory.isHeldByMe()) {
				botInfo
						.getLog()
						.fine(
								"Setting path to enemy base, brought the flag home.");
				setPathToEnemyBase(botInfo.getMapMemory().getNearestNavPoint());
				fetchingState = enemyFlagFetchingState.RUNNING_FOR_ENEMY_FLAG;
			}
			break;

		case RUNNING_FOR_ENEMY_FLAG:
			// When doBasicLogic returns true, the flag logic is skipped for this cycle.
			if (doBasicLogic()) {
				return;
			}

			if (flagMemory.isHeldByMe()) {
				botInfo.getLog().fine("Setting path to home base.");
				setPathToHomeBase(botInfo.getMapMemory().getNearestNavPoint());
				fetchingState = enemyFlagFetchingState.BRINGING_ENEMY_FLAG_HOME;
			} else if (flagMemory.getFlag().reachable) {
				botInfo.getBody().runToTarget(flagMemory.getFlag());
			} else {
				Triple fL = flagMemory.getFlag().location;
				// If the known flag location has drifted away from the current path's end, replan
				// toward it. A null location skips this check and just follows the existing path.
				if (fL != null
						&& !NavPointUtils.areNear(
								goer.getPath().getTo(), fL)) {
					setPathToFlag(botInfo.getMapMemory().getNearestNavPoint());
				} else if (goer.go()) {
					// At the path's end with the flag's recorded spot near the bot, the bot
					// neither holds nor can reach the flag, so it heads for the enemy base.
					if (fL != null && botInfo.nearToAgent(fL)) {
						setPathToEnemyBase(botInfo.getMapMemory()
								.getNearestNavPoint());
					} else {
						botInfo
								.getLog()
								.severe(
										"The path to the flag should have already been replanned! Ouch.");

						// At the enemy base with no flag found, the bot switches to
						// BRINGING_ENEMY_FLAG_HOME without holding the flag. Once home is reached,
						// that state's check sends it back toward the enemy base.
						if (NavPointUtils.isReachable(botInfo.getGameMemory()
								.getEnemyBase().location,
								botInfo.getAgentMemory().getAgentLocation())) {
							botInfo
									.getLog()
									.fine(
											"Wtf, we got to the goal and no flag info in the enemy base.");
							setPathToHomeBase(botInfo.getMapMemory()
									.getNearestNavPoint());
							fetchingState = enemyFlagFetchingState.BRINGING_ENEMY_FLAG_HOME;
						} else {
							botInfo
									.getLog()
									.fine(
											"Not in enemy base going to pursuit the last flag location.");
							setPathToFlag(botInfo.getMapMemory()
									.getNearestNavPoint());
						}

					}
				}
			}

		}
	}

	/**
	 * Tear down the behaviour.
	 */
	public void tearDown() {
		// The listeners are detached here and added again by the next setUp. The stop message
		// carries this bot's team number, so guards escorting it restart their selection.
		botInfo.getMessenger().removeListener(ackMessageListener);
		botInfo.getMessenger().removeListener(guardStopListener);
		botInfo.getMessenger().removeListener(posMessageListener);
		botInfo.getMessenger().removeListener(guardEmergedListener);
		botInfo.getMessenger().sendMessage(
				new FlagCollectorStopMessage(botInfo.getBotTeamNo()), false);
		goer.stop();
	}

}
