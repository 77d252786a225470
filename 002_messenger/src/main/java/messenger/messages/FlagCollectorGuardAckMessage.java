/*
 * Immutable message of type FLAG_COLLECTOR_GUARD_ACK carrying three integers, a collector number,
 * a guard number and the guard's Pogamut id, all fixed at construction and read back through
 * getters.
 */
package messenger.messages;

import messenger.Message;
import messenger.MessageType;

public class FlagCollectorGuardAckMessage extends Message {

	private final int guardNo;
	private final int collectorNo;
	private final int guardPogamutId;
	
	/**
	 * Takes the collector number first, then the guard number, which is the reverse of the field
	 * order.
	 */
	public FlagCollectorGuardAckMessage(int collectorNo, int guardNo, int guardPogamutId) {
		super(MessageType.FLAG_COLLECTOR_GUARD_ACK);
		this.collectorNo = collectorNo;
		this.guardNo = guardNo;
		this.guardPogamutId = guardPogamutId;
	}
	
	public int getCollectorNo() {
		return collectorNo;
	}
	
	public int getGuardNo() {
		return guardNo;
	}
	
	public int getGuardPogamutId() {
		return guardPogamutId;
	}
	
}
