package listener;

import cz.cuni.pogamut.Client.RcvMsgEvent;
import cz.cuni.pogamut.MessageObjects.MessageType;

import utils.BotInfo;

public class BotKilledListener extends Listener {

	/**
	 * Registers itself for BOT_KILLED on construction; receiving it only writes a log line.
	 */
	public BotKilledListener(BotInfo bot) {
		super(bot, MessageType.BOT_KILLED);
	}

	@Override
	public void receiveMessage(RcvMsgEvent event) {
		/**
		 * Logs to log file, that the bot was killed
		 */
		getBot().getLog().fine("Bot killed message received.");
	}
}
