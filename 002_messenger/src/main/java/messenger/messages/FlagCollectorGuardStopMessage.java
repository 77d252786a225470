/*
 * Immutable FLAG_COLLECTOR_GUARD_STOP message holding only a collector number, set in the
 * constructor and returned by getCollectorNo.
 */
package messenger.messages;

import messenger.Message;
import messenger.MessageType;

public class FlagCollectorGuardStopMessage extends Message {

	private final int collectorNo;
	
	public FlagCollectorGuardStopMessage(int collectorNo) {
		super(MessageType.FLAG_COLLECTOR_GUARD_STOP);
		this.collectorNo = collectorNo;
	}
	
	public int getCollectorNo() {
		return collectorNo;
	}
	
}
