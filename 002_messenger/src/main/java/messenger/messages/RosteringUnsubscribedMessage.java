/*
 * ROSTERING_UNSUBSCRIBED message naming one bot by number, set in the constructor and read with
 * getBotNo.
 */
package messenger.messages;

import messenger.Message;
import messenger.MessageType;

public class RosteringUnsubscribedMessage extends Message {

	private int botNo;
	
	public RosteringUnsubscribedMessage(int botNo) {
		super(MessageType.ROSTERING_UNSUBSCRIBED);
		this.botNo = botNo;
	}
	
	public int getBotNo() {
		return botNo;
	}
	
}
