package listener;

import cz.cuni.pogamut.Client.RcvMsgListener;
import cz.cuni.pogamut.MessageObjects.MessageType;

import utils.BotInfo;

/**
 * Class for all of the listeners in this project.
 * 
 */

public abstract class Listener implements RcvMsgListener {

	/**
	 * The bot, which the listener is attached to.
	 */
	private final BotInfo botInfo;

	/**
	 * Message, on which the listener listens to.
	 */
	protected final MessageType message;

    /**
     * Constructor for listener.
     * @param bot: The bot, which the listener is attached to.
     * @param message: Message to which the listener is listening.
     */
	public Listener(BotInfo bot, MessageType message) {
		// Registers itself with the bot right away, so subclasses need not call addListener.
		this(bot, message, true);
	}

	/**
	 * Constructor for listener, specifying the inner bool.
	 * @bot: the bot which instantiates the listener.
	 * @message: The message which the listener listens to.
	 * @add: Flag specifying, if the listener is going to be added to the listener queue.
	 */
		public Listener(BotInfo bot, MessageType message, boolean add) {
		this.message = message;
		this.botInfo = bot;

		/**
		 * If flag is specified, add listener to the list dynamically.
		 */
		if (add) {
			// With add false nothing is registered, so the caller must register the listener
			// itself before it receives anything.
			bot.addListener(this);
		}
	}

	/**
	 * Property.
	 * @return MessageType: the message to which the listener is listening to.
	 */
	public MessageType getMessageType() {
		return this.message;
	}

	/**
	 * Property.
	 * @return BotInfo: the reference to the bot, that the listener is attached to.
	 */
	public BotInfo getBot() {
		return this.botInfo;
	}

	/**
	 * Removes the listener dynamically from the listeners queue.
	 */
	public void remove() {
		// Unregisters from the same bot that was given at construction.
		botInfo.removeListener(this);
	}
}
