/*
 * Immutable message holding only a collector number, tagged FLAG_COLLECTOR_STOP rather than the
 * guard-stop type.
 */
package messenger.messages;

import messenger.Message;
import messenger.MessageType;

public class FlagCollectorStopMessage extends Message {

	private final int collectorNo;
	
	public FlagCollectorStopMessage(int collectorNo) {
		super(MessageType.FLAG_COLLECTOR_STOP);
		this.collectorNo = collectorNo;
	}
	
	public int getCollectorNo() {
		return collectorNo;
	}
	
}
