package messenger;

import java.io.Serializable;

import utils.BotInfo;

/**
 * The message info.
 * This class helps to store information about the messages for the purpose of
 * determining its source.
 * It also helps to deliver the information to the users.
 * 
 *
 * @param <Type> is the type of the message (enum or class).
 */
public final class MessageInfo<Type> implements Serializable {
	
	/** Version numbers.  */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor that initializes the object properties with the values
	 * passed.
	 * @param message  is the message contents.
	 * @param sender is the sender.
	 */
    public MessageInfo(Type message, String sender) {
    	this.message = message;
    	this.sender = sender;
    }
    
	/** The message contents. */
	private final Type message;
	
	/** The sender. */
	private String sender;
	
	/**
	 * Gets the message.
	 * @return the message.
	 */
	public Type getMessage() {
		return message;
	}

	/**
	 * Gets the sender.
	 * @return the sender.
	 */
	public String getSender() {
		return sender;
	}
	
	/**
	 * Determines whether I am the sender of the message.
	 * @param botInfo
	 * @return true whether I the bot in @param botInfo is the sender of this message.
	 */
	public boolean amISender(BotInfo botInfo) {
		// Compares with the bot's agent name. Team messages queued by MessengerUtComm from chat
		// carry the sender "team", so this is false for them. Copies queued by a synchronized send
		// carry the agent name and return true.
		return getSender().equals(botInfo.getAgent().getName());
	}    
}
