package messenger;

import java.io.Serializable;
import java.util.List;

/**
 * The messenger inter-bot communication abstraction.
 * This implements the communication among the bots. It allows for sending
 * and receiving the messages (whatever these may be). It also allows for
 * sending the scope of the message (the group send, send to everybody).
 * 
 *
 */
public interface Messenger<Type extends Serializable> {
		
	/**
	 * This terminates the client connection to the server (if needed).
	 */
	void terminate();
	
	/**
	 * Message scope.
	 * This determines the scope of the message sending.
	 * Please note that some implementation may not use both types or
	 * not even any of the types.
	 */
	public enum MessageType { 
		
		/**
		 * The message is intended only for the team members.
		 */
		TEAM_MESSAGE,
				
		/**
		 * The message is intended for everybody playing in the server.
		 */
		PUBLIC_MESSAGE		
	}	
	
	/**
	 * Sends a message of the given type.
	 * @param message is the message to send.
	 * @param messageType is the type of the message (probably a type of message, just a value).
	 * Please note that the type of the message should be the field of the messenger iterface or a subclass.
	 * @param synchronize determines whether I want to synchronize (e.g. when I send team message I would like to synchronize it).
	 */
	void sendMessage(Type message, MessageType messageType, boolean synchronize);	
	
	/**
	 * Sends a message of the default MessageType.TEAM_MESSAGE scope.
	 * @param message to be sent.
	 * @param synchronize determines whether I want to synchronize (e.g. when I send team message I would like to synchronize it).
	 */
	void sendMessage(Type message, boolean synchronize);
	
	/**
	 * It receives all team messages (use with caution - see Messenger.recieveMessages(MessageType) for more info).
	 * Must be called first in the cycle before the state processing such
	 * that the information is fresh.
	 * This also can be used as a method which will ensure that we don't process
	 * the message multiple times. For example when sending a synchronize message,
	 * if we got the message back and we process it without tagging it, we can cause 
	 * harm to ourselves.
	 * Calling this method without storing its result can have same effect as 
	 * processMessages() as it will pass the results to the listeners.
	 * ! Do not use this method without storing the result to a variable. !
	 * @return the list with the team members messages.
	 */
	List<MessageInfo<Type>> recieveMessages();	

	/**
	 * Based on the message type flag will return the list of the messages of that
	 * scope (as of this writing it can be either just public type or team type).
	 * This also can be used as a method which will ensure that we don't process
	 * the message multiple times. For example when sending a synchronize message,
	 * if we got the message back and we process it without tagging it, we can cause 
	 * harm to ourselves.
	 * Calling this method without storing its result can have same effect as 
	 * processMessages() as it will pass the results to the listeners.
	 * ! Do not use this method without storing the result to a variable. !
	 * @param messageType should be set to the message type from which scope I want to receive the messages, see method sendMessage() for more info.
	 * @return the list with the team members messages.
	 */
	List<MessageInfo<Type>> recieveMessages(MessageType messageType);	
	
	/**
	 * Adds a new listener for the messages.
	 * @param listener is a new listener.
	 */
	void addListener(MessageListener<Type> listener);

	/**
	 * Removes a listener.
	 * @param listener is the listener to remove.
	 */
	void removeListener(MessageListener<Type> listener);
		
	/**
	 * The listeners get the notifications about the messages automatically
	 * when the new messages arrive.
	 * This can be used to invoke the listeners (to enable them to 
	 * process the messages) if they did not receive the messages already.
	 * Is can be called in the update method, for example.
	 */
	void processMessages();
}
