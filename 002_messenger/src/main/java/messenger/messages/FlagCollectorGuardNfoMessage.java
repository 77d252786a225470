/*
 * Immutable FLAG_COLLECTOR_GUARD_NFO message pairing a collector number with a Pogamut Triple
 * position.
 */
package messenger.messages;

import cz.cuni.pogamut.MessageObjects.Triple;

import messenger.Message;
import messenger.MessageType;

public class FlagCollectorGuardNfoMessage extends Message {
	private final int collectorNo;
	private final Triple position;
	
	/**
	 * Neither argument is checked, so position may be null, and the Triple reference is stored as
	 * given rather than copied.
	 */
	public FlagCollectorGuardNfoMessage(int collectorNo, Triple position) {
		super(MessageType.FLAG_COLLECTOR_GUARD_NFO);
		this.collectorNo = collectorNo;
		this.position = position;
	}
	
	public int getCollectorNo() { return collectorNo; }
	
	public Triple getPosition() { return position; }
	
}
