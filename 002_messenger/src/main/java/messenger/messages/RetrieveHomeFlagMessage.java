/*
 * Message of type RETRIEVE_HOME_FLAG that carries no payload beyond its type.
 */
package messenger.messages;

import messenger.Message;
import messenger.MessageType;

public class RetrieveHomeFlagMessage extends Message {

	public RetrieveHomeFlagMessage() {
		super(MessageType.RETRIEVE_HOME_FLAG);
	}

}
