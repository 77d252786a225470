package memory;

import behaviour.rosterings.CaptureTheFlagOrder;
import behaviour.rosterings.RetrieveHomeFlagOrder;

import cz.cuni.pogamut.Client.RcvMsgEvent;
import cz.cuni.pogamut.MessageObjects.FlagInfo;

import listener.Listener;

import messenger.Message;
import messenger.MessageInfo;
import messenger.MessageListenerImpl;
import messenger.messages.FlagInfoMessage;

import talrito.Constants;

import utils.BotInfo;

/**
 * Tracks one flag, own or enemy; only the own-flag memory switches the bot's behaviour order.
 */
public class FlagMemory extends Memory {
	private CustomFlagListener customFlagListener;

	protected boolean gettingEnemyFlag = true;
	protected final boolean ownFlagMemory;

	public class FlagListener extends Listener {

		public FlagListener() {
			super(FlagMemory.this.getBot(), cz.cuni.pogamut.MessageObjects.MessageType.FLAG_INFO);
		}

		//@Override
		public void receiveMessage(RcvMsgEvent event) {
			// Every flag info from the game is forwarded, including flags this memory ignores;
			// filtering happens on receipt.
			FlagInfo flag = (FlagInfo)event.getMessage();
			/**
			 * Get current flag state and send it to other bots.
			 */
			// broadcast the flag location information
			getBot().getMessenger().sendMessage(new FlagInfoMessage(flag), true);
		}

	}

	public class CustomFlagListener extends MessageListenerImpl {
		public CustomFlagListener() {
			super(messenger.MessageType.CUSTOM_FLAG_INFO);
		}

		@Override
		public void handleMessage(MessageInfo<Message> info) {
			FlagInfoMessage fim = (FlagInfoMessage)info.getMessage();
			FlagInfo lfi = (FlagInfo)fim.getFlagInfo().clone();

			getBot().getLog().warning("Flag info received: " + lfi);
			getBot().getLog().fine("Own flag status: " + ownFlagMemory);

			getBot().getLog().fine(String.format("my team: %d, flag team: %d", getBot().getTeam(), lfi.team));

			if (!isInterestedIn(lfi)) {
				getBot().getLog().fine("Not interested.");
				return;
			} else {
				getBot().getLog().fine("Interested.");
			}

			flagInfo = lfi;

			// if the received flag info is from another agent, disable info about visibility and reachability,
			// since those may be valid only from the sender's perspective (but not from the receiver's)
			if (!info.amISender(getBot())) {
				flagInfo.visible = false;
				flagInfo.reachable = false;
			}

			if (ownFlagMemory) {
				reconsiderStrategy();
			}
		}
	}

	protected void setFlagLocationNull() {
		if (ownFlagMemory) {
			getBot().getLog().severe("Why would I reset my own flag? Ouch!");
		}

		flagInfo.location = null;
		flagInfo.holderID = -1;
		flagInfo.holderUnrealID = null;
		flagInfo.reachable = false;
	}

	protected void reconsiderStrategy() {
		// if the flag is at home and not held and we are not currently getting the red flag, restart rostering
		boolean shouldGetEnemyFlag = (isFlagAtHome() && !isHeld());

		// if strategy shouldn't change, do nothing
		if (gettingEnemyFlag == shouldGetEnemyFlag) {
			// gettingEnemyFlag starts true, so the first check with the flag home and not held
			// issues no order.
			getBot().getLog().fine("Not setting rostering order.");
			return;
		}
		// otherwise set rostering order regarding to the new strategy

		if (shouldGetEnemyFlag) {
			getBot().getLog().fine("Setting enemy flag collecting.");
			getBot().setBehavioursOrder(new CaptureTheFlagOrder());
		} else {
			getBot().getLog().fine("Setting own flag collecting.");
			getBot().setBehavioursOrder(new RetrieveHomeFlagOrder());
		}

		gettingEnemyFlag = shouldGetEnemyFlag;
	}



	@Override
	public void update() {
		// own flag: reconsider the strategy every 120 updates; enemy flag: forget it after scoring

		if (ownFlagMemory) {
			// recheckCycles starts at 0, so the first update reconsiders at once, then every 120
			// updates.
			if (--recheckCycles <= 0) {
				reconsiderStrategy();
				recheckCycles = Constants.STRATEGY_RECHECK_CYCLES;
			}
		} else {
			double currScore = getBot().getAgentMemory().getAgentTeamScore();
			// lastScore starts at 0, so any score gain, including the first one seen, clears the
			// enemy flag's location.
			if (lastScore < currScore) {
				getBot().getLog().fine("Scored.");
				setFlagLocationNull();
			}
			lastScore = currScore;
		}
	}

	public FlagMemory(BotInfo bot, boolean ownFlagMemory) {
		super(bot);
		this.ownFlagMemory = ownFlagMemory;
		if (this.ownFlagMemory) {
			flagTeam = getBot().getTeam();  // querying appropriate Team number
		} else {
			// The enemy team is the next one modulo the team count: team 0 gives 1, team 1 gives
			// (1+1)%2 = 0.
			flagTeam = (getBot().getTeam()+1)%getBot().getGameMemory().getTeamCount();
		}

		// register the listener for flag info sent by the messenger
		customFlagListener = new CustomFlagListener();
		// flagTeam is set before this listener is added, since its handler reads it through
		// isInterestedIn.
		getBot().getMessenger().addListener(customFlagListener);

		getBot().getLog().fine(String.format("My team is: %d.", getBot().getTeam()));

		// Registers itself for FLAG_INFO through the Listener constructor; no reference is kept,
		// so this class never removes it.
		new FlagListener();
	}

	protected boolean isInterestedIn(FlagInfo flag) {
		return flag.team == flagTeam;
	}

	public boolean isFlagAtHome() {
		GameMemory gm = getBot().getGameMemory();
		// A missing location or state "home" in any case counts as at home; otherwise the location
		// is compared with the matching base, which must already be set.
		if ((flagInfo.location == null) || ("home".equals(flagInfo.state.toLowerCase()))) {
			return true;
		}
		return flagInfo.location.epsilonEquals((ownFlagMemory ? gm.getHomeBase() : gm.getEnemyBase()).location);
	}

	public boolean isMyFlagMemory() {
		return ownFlagMemory;
	}

	public boolean isEnemyFlagMemory() {
		return !isMyFlagMemory();
	}

	public FlagInfo getFlag() {
		return flagInfo;
	}

	public boolean isHeld() {
		return "held".equals(flagInfo.state.toLowerCase());
	}

	public boolean isHeldByMe() {
		return flagInfo.holderID == getBot().getAgentMemory().getAgentID();
	}

	protected FlagInfo flagInfo = new FlagInfo(); // remember the last received info about this flag

	// cached data
	protected int flagTeam;
	protected double lastScore;
	protected int recheckCycles;
}
