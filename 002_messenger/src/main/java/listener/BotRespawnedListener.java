package listener;

import cz.cuni.pogamut.Client.RcvMsgEvent;
import cz.cuni.pogamut.MessageObjects.MessageType;

import utils.BotInfo;

public class BotRespawnedListener extends Listener {

	public BotRespawnedListener(BotInfo bot) {
		super(bot, MessageType.SPAWN);
	}

	@Override
	public void receiveMessage(RcvMsgEvent event) {
		/**
		 * Logs to log file, that the bot has respawned
		 */
		getBot().getLog().fine("Bot spawned message received.");
		
		// Any behaviour held before death is dropped on respawn, so none carries over.
		getBot().setBehaviour(null);
	}
}
