/*
 * Makes a bot escort one flag collector. setUp resets the choice and broadcasts an emerged
 * message. Collectors answer with guard requests, and over a few doLogic cycles the guard keeps
 * the request with the lowest guard count. Once decided, it acks, plans a path to the collector's
 * reported position, and runs straight to the collector whenever it is visible. Otherwise it
 * periodically asks for the collector's position and replans when the reply moved beyond
 * REPLAN_DISTANCE. A stop message from the chosen collector restarts selection through setUp.
 */
package behaviour.flag;

import behaviour.BaseBehaviour;
import behaviour.Behaviour;

import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.Triple;

import goer.Goer;
import goer.GoerImpl;

import messenger.Message;
import messenger.MessageInfo;
import messenger.MessageListenerImpl;
import messenger.MessageType;
import messenger.messages.FlagCollectorGuardAckMessage;
import messenger.messages.FlagCollectorGuardEmergedMessage;
import messenger.messages.FlagCollectorGuardNfoMessage;
import messenger.messages.FlagCollectorGuardPosMessage;
import messenger.messages.FlagCollectorGuardReqMessage;
import messenger.messages.FlagCollectorGuardStopMessage;
import messenger.messages.FlagCollectorStopMessage;

import utils.BotInfo;

public class EnemyFlagCollectorGuardBehaviour extends BaseBehaviour implements
		Behaviour {

	/**
	 * Worked count: setUp sets 3, and the next three doLogic calls lower it to 0. The fourth call
	 * decides if any request arrived. If none did, setUp rebroadcasts and the decrement that
	 * follows leaves 2, so later retries are one cycle shorter.
	 */
	protected static final int DECISION_CYCLES = 3;

	/**
	 * Number of cycles without seeing the collector between position requests.
	 */
	protected static final int GET_LOCATION_CYCLES = 64;

	/**
	 * Tolerance passed to epsilonEquals: a reported position this close to the stored one does not
	 * trigger a replan.
	 */
	protected static final double REPLAN_DISTANCE = 384;

	protected class GuardedBot {
		public int collectorBotNo = -1;

		public int collectorBotPogamutId = -1;

		public Triple position;

		/**
		 * Starts at Integer.MAX_VALUE so any first request is accepted. A later request replaces
		 * it only with a strictly lower count, so ties keep the earlier collector.
		 */
		public int guardCount = Integer.MAX_VALUE;

		public boolean decided;

		public GuardedBot() {
			decided = false;
		}

		public void setFromMessage(FlagCollectorGuardReqMessage msg) {
			collectorBotNo = msg.getCollectorNo();
			guardCount = msg.getGuardCount();
			collectorBotPogamutId = msg.getCollectorPogamutId();
			position = msg.getPosition();
		}
	}

	protected GuardedBot guardedBot;

	protected int decisionCycles;

	protected int refreshPositionCycles;

	protected Goer goer;

	protected GuardRequestListener guardRequestListener;

	protected GuardNfoListener guardNfoListener;

	protected CollectorStopListener collectorStopListener;

	protected class CollectorStopListener extends MessageListenerImpl {

		public CollectorStopListener() {
			super(MessageType.FLAG_COLLECTOR_STOP);
		}

		@Override
		public void handleMessage(MessageInfo<Message> message) {
			FlagCollectorStopMessage stopMsg = (FlagCollectorStopMessage) message
					.getMessage();

			// Only a stop from the collector this guard has acked restarts selection. Stops seen
			// while still deciding are ignored.
			if (guardedBot != null && guardedBot.decided
					&& guardedBot.collectorBotNo == stopMsg.getCollectorNo()) {
				setUp();
			}
		}

	}

	protected class GuardNfoListener extends MessageListenerImpl {

		public GuardNfoListener() {
			super(MessageType.FLAG_COLLECTOR_GUARD_NFO);
		}

		@Override
		public void handleMessage(MessageInfo<Message> message) {
			FlagCollectorGuardNfoMessage nfoMsg = (FlagCollectorGuardNfoMessage) message
					.getMessage();

			// Position replies are used only after deciding, and only when they come from the
			// chosen collector.
			if (!guardedBot.decided
					|| guardedBot.collectorBotNo != nfoMsg.getCollectorNo()) {
				return;
			}

			if (!guardedBot.position.epsilonEquals(nfoMsg.getPosition(),
					REPLAN_DISTANCE)) {
				guardedBot.position = nfoMsg.getPosition();
				replanPath();
			}
		}

	}

	protected class GuardRequestListener extends MessageListenerImpl {

		public GuardRequestListener() {
			super(MessageType.FLAG_COLLECTOR_GUARD_REQ);
		}

		@Override
		public void handleMessage(MessageInfo<Message> message) {
			if (guardedBot.decided) {
				return;
			}

			FlagCollectorGuardReqMessage msg = (FlagCollectorGuardReqMessage) message
					.getMessage();

			if (guardedBot.guardCount > msg.getGuardCount()) {
				guardedBot.setFromMessage(msg);
			}
		}
	}

	public EnemyFlagCollectorGuardBehaviour(BotInfo botInfo) {
		super(botInfo);
	}

	public void setUp() {
		if (goer != null) {
			goer.stop();
		}

		// goer stays null until a collector is chosen in doLogic, which creates a fresh one.
		goer = null;

		decisionCycles = DECISION_CYCLES;
		guardedBot = new GuardedBot();

		// Listeners are created and added only while guardRequestListener is null, so the repeated
		// setUp calls from doLogic and CollectorStopListener do not add them twice.
		if (guardRequestListener == null) {
			guardRequestListener = new GuardRequestListener();
			botInfo.getMessenger().addListener(guardRequestListener);
			collectorStopListener = new CollectorStopListener();
			botInfo.getMessenger().addListener(collectorStopListener);
			guardNfoListener = new GuardNfoListener();
			botInfo.getMessenger().addListener(guardNfoListener);
		}
		botInfo
				.getMessenger()
				.sendMessage(
						new FlagCollectorGuardEmergedMessage(botInfo
								.getBotTeamNo()), false);

	}

	@Override
	public void doLogic() {
		if (doBasicLogic()) {
			return;
		}

		if (!guardedBot.decided && guardedBot.collectorBotNo != -1
				&& decisionCycles == 0) {
			guardedBot.decided = true;
			goer = new GoerImpl(botInfo);
			// The ack names the chosen collector plus this guard's team number and agent ID. On
			// receiving it, the collector increments its guard count.
			botInfo.getMessenger().sendMessage(
					new FlagCollectorGuardAckMessage(
							guardedBot.collectorBotNo, botInfo.getGameMemory()
									.getBotTeamNo(), botInfo
									.getAgentMemory().getAgentID()), false);
			replanPath();
			refreshPositionCycles = GET_LOCATION_CYCLES;
		}

		if (!guardedBot.decided) {
			if (decisionCycles == 0) {
				setUp();
			}
			decisionCycles--;
			return;
		}

		Player guarded = botInfo.getAgentMemory().getSeePlayer(
				guardedBot.collectorBotPogamutId);
		if (guarded != null) {
			botInfo.getMap().safeRunToLocation(guarded.location);
			// Setting 1 makes the first cycle without sight of the collector reach 0 at once and
			// ask for its position immediately.
			refreshPositionCycles = 1;
			return;
		}

		if (--refreshPositionCycles == 0) {
			refreshPositionCycles = GET_LOCATION_CYCLES;
			botInfo.getMessenger().sendMessage(
					new FlagCollectorGuardPosMessage(guardedBot.collectorBotNo),
					false);
		}

		// The path ended without the collector in view, so the guard asks again. The reply replans
		// only if the collector moved more than REPLAN_DISTANCE.
		if (goer.go()) {
			botInfo.getLog().warning("GUARD: Got to position and no one found.");
			botInfo.getMessenger().sendMessage(
					new FlagCollectorGuardPosMessage(guardedBot.collectorBotNo),
					false);
		}

	}

	public void tearDown() {
		botInfo.getMessenger().removeListener(guardRequestListener);
		botInfo.getMessenger().removeListener(guardNfoListener);
		botInfo.getMessenger().removeListener(collectorStopListener);
		// The collector decrements its guard count on this message. If no collector was acked,
		// the message carries -1.
		botInfo.getMessenger().sendMessage(
				new FlagCollectorGuardStopMessage(guardedBot.decided ? guardedBot.collectorBotNo : -1),
				false);
		if (goer != null) {
			goer.stop();
		}
	}

	protected void replanPath() {
		// Plans from the nav point nearest this bot to the nav point nearest the collector's last
		// reported position.
		NavPoint np = botInfo.getMapMemory().getNearestNavPoint(
				botInfo.getAgentMemory().getAgentLocation());
		botInfo.getLog().fine(
				String.format("GUARD: Path replanning from %s to %s.",
						np.location.toString(),
						guardedBot.position.toString()));
		goer.setPath(np, botInfo.getMapMemory().getNearestNavPoint(
				guardedBot.position));
	}

}
