package messenger;

/**
 * Abstract (prototype) implementation of the listener.
 * To make things easier, one can use this class when implementing some
 * listener to code the listener much faster (specifying just the important
 * things).
 * The implementation is very abstract, so if you do not want to take advantage
 * of this, then use the MessageListener interface directly.
 * 
 *
 */
public abstract class MessageListenerImpl implements MessageListener<Message> {

	/**
	 * The constructor that initializes certain important variables for the
	 * object.
	 * @param messageType is the message type that the listener handles.
	 */
	protected MessageListenerImpl(MessageType messageType) {
		// The type is fixed for the listener's lifetime; only overriding getMessageType() can vary
		// it.
		this.messageType = messageType;
	}

	/** DO NOT PRINT THE MESSAGES TO LOG in such class it WILL BE PRINTED BY MESSENGER IMPLEMENTATION !!! */
	/**
	 * Standard implementation of the MessageListener interface. 
	 * @see MessageListener
	 */
	@Override
	public abstract void handleMessage(MessageInfo<Message> messageInfo);

	/**
	 * Standard implementation of the MessageListener interface. 
	 * This will return true iff the getMessageType() returns the same
	 * type as the message type within the MessageInfo.
	 * @see MessageListener
	 */
	@Override
	public boolean handlesMessage(MessageInfo<Message> messageInfo) {
		Message message = messageInfo.getMessage();
		// Calls getMessageType() instead of reading the field, so an override changes which
		// messages match. Enum constants are compared by identity; a null type matches only a
		// message whose type is also null.
		return getMessageType() == message.getMessageType();
	}

	/**
	 * The getter for the messageType property.
	 * Subclasses of this class can override this to discriminate on whether
	 * the message may be received or not.
	 * @return the message type.
	 */
	public MessageType getMessageType() {
		return messageType;
	}
	
	/**
	 * The message type.
	 */
	private final MessageType messageType;
	
}
