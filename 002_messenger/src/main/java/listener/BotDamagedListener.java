/*
 * Package-private listener that registers itself for bot-damaged messages when it is built and
 * ignores every message it receives.
 */
package listener;

import cz.cuni.pogamut.Client.RcvMsgEvent;
import cz.cuni.pogamut.MessageObjects.MessageType;

import utils.BotInfo;

class BotDamagedListener extends Listener {

	public BotDamagedListener(BotInfo bot) {
		super(bot, MessageType.BOT_DAMAGED);
	}

	@Override
	public void receiveMessage(RcvMsgEvent event) {
	}
}
