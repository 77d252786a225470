/*
 * Listener that registers for weapon-added messages through the base constructor; its handler is
 * empty, so receiving one has no effect.
 */
package listener;

import cz.cuni.pogamut.Client.RcvMsgEvent;
import cz.cuni.pogamut.MessageObjects.MessageType;

import utils.BotInfo;

public class WeaponAddedListener extends Listener {

	public WeaponAddedListener(BotInfo botInfo) {
		super(botInfo, MessageType.ADD_WEAPON);
	}

	@Override
	public void receiveMessage(RcvMsgEvent event) {
	}
	
}
