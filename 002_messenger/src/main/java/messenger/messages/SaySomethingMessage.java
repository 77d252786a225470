/*
 * SAY_SOMETHING message carrying one String, stored as given and returned by getWhat.
 */
package messenger.messages;

import messenger.Message;
import messenger.MessageType;

public class SaySomethingMessage extends Message {

	private final String what;
	
	public SaySomethingMessage(String what) {
		super(MessageType.SAY_SOMETHING);
		this.what = what;
	}
	
	public String getWhat() {
		return what;
	}
	
}
