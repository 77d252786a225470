/*
 * Immutable FLAG_COLLECTOR_GUARD_REQ message carrying a collector's number and Pogamut id, a guard
 * count and a Triple position.
 */
package messenger.messages;

import cz.cuni.pogamut.MessageObjects.Triple;

import messenger.Message;
import messenger.MessageType;

public class FlagCollectorGuardReqMessage extends Message {

	
	private final int collectorNo, collectorPogamutId;
	private final int guardCount;
	private final Triple position;
	
	/**
	 * Parameter order is collectorNo, collectorPogamutId, guardCount, then position; the three
	 * ints share one type, so swapped arguments still compile.
	 */
	public FlagCollectorGuardReqMessage(int collectorNo, int collectorPogamutId, int guardCount, Triple position) {
		super(MessageType.FLAG_COLLECTOR_GUARD_REQ);
		this.collectorNo = collectorNo;
		this.guardCount = guardCount;
		this.collectorPogamutId = collectorPogamutId;
		this.position = position;
	}
	
	public int getCollectorNo() {
		return collectorNo;
	}
	
	public int getGuardCount() {
		return guardCount;
	}
	
	public int getCollectorPogamutId() {
		return collectorPogamutId;
	}
	
	public Triple getPosition() {
		return position;
	}
	
}
