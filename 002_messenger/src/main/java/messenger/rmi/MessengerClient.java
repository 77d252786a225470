/*
 * Client-side contract of the messenger, generic in the payload type: send a payload to everyone
 * or to the sender's group, fetch received global or group messages, and end the session.
 */
package messenger.rmi;

import exceptions.MessageNotSentException;

import java.util.List;

import messenger.MessageInfo;

/**
 * The type parameter is named MessageType, so inside this interface it hides
 * messenger.MessageType.
 */
public interface MessengerClient<MessageType> {
	
	// Poslat spravu
	void sendMessageForAll(MessageType message, boolean synchronize) throws MessageNotSentException;
	
	void sendMessageForGroup(MessageType message, boolean synchronize) throws MessageNotSentException;
	
	// Spracovat spravu
	List<MessageInfo<MessageType>> fetchGlobalMessages();
	
	List<MessageInfo<MessageType>> fetchGroupMessages();
	
	// Ukoncit komunikaciu
	void terminate();
	
}
