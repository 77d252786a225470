/*
 * Immutable FLAG_COLLECTOR_GUARD_POS message naming one collector bot by number; the field is
 * collectorBotNo but the getter is getCollectorNo.
 */
package messenger.messages;

import messenger.Message;
import messenger.MessageType;

public class FlagCollectorGuardPosMessage extends Message {

	private final int collectorBotNo;
	
	public FlagCollectorGuardPosMessage(int collectorBotNo) {
		super(MessageType.FLAG_COLLECTOR_GUARD_POS);
		this.collectorBotNo = collectorBotNo;
	}
	
	public int getCollectorNo() {
		return collectorBotNo;
	}
	
}
