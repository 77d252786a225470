/*
 * Wraps a Pogamut FlagInfo in a message of type CUSTOM_FLAG_INFO; the FlagInfo is held as passed
 * and returned by getFlagInfo.
 */
package messenger.messages;

import cz.cuni.pogamut.MessageObjects.FlagInfo;

import messenger.Message;
import messenger.MessageType;

public class FlagInfoMessage extends Message {

	private FlagInfo flagInfo;

	public FlagInfoMessage(FlagInfo flagInfo) {
		super(MessageType.CUSTOM_FLAG_INFO);
		this.flagInfo = flagInfo;
	}

	public FlagInfo getFlagInfo() {
		return flagInfo;
	}
	
}
