/*
 * Immutable ROSTERING message bundling a bot number, a RosteringInfo, a recompute flag and the
 * name of the rostering used.
 */
package messenger.messages;

import behaviour.RosteringInfo;

import messenger.Message;
import messenger.MessageType;

public class RosteringMessage extends Message {
	private final RosteringInfo info;
	private final int botNo;
	private final boolean shouldBeRecomputed;
	private final String rosteringUsed;
	
	/**
	 * The constructor takes botNo before info, while the fields list info first; the String comes
	 * back through getUsedRostering and the flag through shouldBeRecomputed.
	 */
	public RosteringMessage(int botNo, RosteringInfo info, boolean shouldBeRecomputed, String rosteringUsed) {
		super(MessageType.ROSTERING);
		this.info = info;
		this.botNo = botNo;
		this.shouldBeRecomputed = shouldBeRecomputed;
		this.rosteringUsed = rosteringUsed;
	}
	
	public int getBotNo() {
		return botNo;
	}
	
	public RosteringInfo getInfo() {
		return info;
	}
	
	public boolean shouldBeRecomputed() {
		return shouldBeRecomputed;
	}
	
	public String getUsedRostering() {
		return rosteringUsed;
	}
}
