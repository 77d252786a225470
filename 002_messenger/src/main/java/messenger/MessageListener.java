package messenger;

/**
 * Interface for the listeners.
 * Every listener to the messages that are handled by the Messenger class has
 * to implement this interface.
 * We recommend that every object that implements this interface will also
 * extend the class MessageListenerImpl, this will make things much easier
 * for you (see the documentation for the class MessageListenerImpl).
 * 
 *
 */
public interface MessageListener<MessageType> {

	/**
	 * This method is called in case a listener can handle a message.
	 * Attention, it is possible that another listener will handle the message, too.
	 * Furthermore it is possible that the message will be handled by the Messenger
	 * or some other part of the program.
	 * Should post the information about the message into the bot's log whatever 
	 * makes sense.
	 * @param messageInfo contains the information about the message which should be 
	 * a String with the message contents and a sender.
	 */
	void handleMessage (MessageInfo<MessageType> messageInfo);
	
	/**
	 * Identifies, whether the listener can handle the message.
	 * Will return 'false' when it is clear that the message should not be handled by
	 * this listener.
	 * Will return 'true' upon doubt.
	 * @param messageInfo contains the information about the message.
	 * @return whether the message should be handled by this listener.
	 */
	boolean handlesMessage (MessageInfo<MessageType> messageInfo);

}
