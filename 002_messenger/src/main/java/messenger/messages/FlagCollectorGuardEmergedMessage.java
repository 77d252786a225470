/*
 * Immutable FLAG_COLLECTOR_GUARD_EMERGED message holding a single guard number, set in the
 * constructor and returned unchanged by getGuardNo.
 */
package messenger.messages;

import messenger.Message;
import messenger.MessageType;

public class FlagCollectorGuardEmergedMessage extends Message {

	final private int newGuardNo;
	
	public FlagCollectorGuardEmergedMessage(int newGuardNo) {
		super(MessageType.FLAG_COLLECTOR_GUARD_EMERGED);
		this.newGuardNo = newGuardNo;
	}
	
	public int getGuardNo() { return newGuardNo; }
	
}
