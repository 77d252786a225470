package messenger;

import cz.cuni.pogamut.Client.RcvMsgEvent;
import cz.cuni.pogamut.MessageObjects.GlobalChat;
import cz.cuni.pogamut.MessageObjects.TeamChat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import listener.Listener;

import utils.BotInfo;

/**
 * The Messenger that is based on just the UT2004 directly (base class).
 * 
 *
 */
public class MessengerUtComm<Type extends Serializable> implements Messenger<Type> {

	private ListenersImpl<Type> listenersImpl = new ListenersImpl<Type>();		
		
	/**
	 * This terminates the client connection to the server.
	 * Does nothing, as in the standard NOLF communication there is no
	 * server or client.
	 */
	@Override
	public void terminate() {
	}	

	
	@Override
	public void addListener(MessageListener<Type> listener) {
		listenersImpl.addListener(listener);
	}

	@Override
	public void removeListener(MessageListener<Type> listener) {
		listenersImpl.removeListener(listener);						
	}

	@Override
	public void processMessages() {
		// It need not matter that we don't use the list, the processMessages method will pass them to all
		// listeners that get notified by this.
		this.recieveMessages(MessageType.TEAM_MESSAGE);
		this.recieveMessages(MessageType.PUBLIC_MESSAGE);
	}		
	
	
	/** The messaging constants. */
	protected static final String MESSAGE_PREFIX = "NOLF_COMM:";
	
	/** The classes a received message may be made of: the messages and what they carry. */
	protected static final ObjectInputFilter MESSAGE_CLASSES = ObjectInputFilter.Config.createFilter(
			"messenger.*;messenger.messages.*;behaviour.RosteringInfo;cz.cuni.pogamut.MessageObjects.*;"
			+ "java.lang.Enum;java.lang.Number;java.lang.Double;java.util.Hashtable;java.util.Map$Entry;!*");
	
	/** The bot class. */
	private BotInfo bot;
			
	/**
	 * A check whether a message is NOLF_COMM message.
	 * @param m is the message contents.
	 * @return whether NOLF COMM message.
	 */
	protected boolean isNolfCommMessage(String m) {
		return m.startsWith(MESSAGE_PREFIX);
	}
	
	/**
	 * The message format from which we decode the information about the message.
	 * Returns the decoded message.
	 * @param m is the message contents including the NOLF_COMM tag.
	 * @param name is the sender's name.
	 * @return the decoded message represented as a class MessageInfo.
	 * @throws IOException in case there was a problem decoding the message.
	 */
	@SuppressWarnings("unchecked")
	protected MessageInfo<Type> decodeMessage(String m, String name) throws IOException {
		try {
		
			if (!isNolfCommMessage(m)) throw new IOException("Invalid message, it is not the communication.");
			m = m.substring(MESSAGE_PREFIX.length());
			bot.getLog().fine(String.format("Received message '%s'.", m));			
			byte [] messageContents = decoder.decode(m);

			try {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(messageContents));
				// The filter must be set before the first readObject call.
				in.setObjectInputFilter(MESSAGE_CLASSES);
				// The cast is unchecked because of erasure, so an object of another class is not
				// detected here.
				Type messageObject = (Type) in.readObject();
				in.close();
				return new MessageInfo<Type>(messageObject, name);				
			} catch (ClassNotFoundException err) {
				// Wrapped so callers handle a single exception type.
				throw new IOException("Invalid type for the message.", err);
			}
			
		} catch (IOException err) {
			// Failures are logged here and rethrown; putToQueue then discards them.
			bot.getLog().severe(String.format("Invalid message received [%s].", err.getMessage())); 
			throw err;
		}
	}
	
	/**
	 * The message format for the all scope.
	 * Returns the message into the standard NOLF communication format. This is
	 * also acceptable by the NOLF_COMM functionality.
	 * Possibly, created by the bot himself.
	 * @param message is the message contents.
	 * @return the final message contents.
	 * @throws IOException in case there was a problem encoding the message.
	 */
	protected String encodeMessage(Type message) throws IOException {
		try {

			ByteArrayOutputStream outputBytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(outputBytes);
			out.writeObject(message);
			// The basic Base64 encoder emits no line separators, and the output grows by a third:
			// 300 serialized bytes become 400 characters after the prefix.
			String encodedMessage = encoder.encodeToString(outputBytes.toByteArray());	
			
			bot.getLog().fine(String.format("Message sent '%s'.",encodedMessage));
			out.close();
			return MESSAGE_PREFIX + encodedMessage;				
        
		} catch (IOException err) {
			bot.getLog().severe(String.format("Could not create the message [%s].", err.getMessage())); 
			throw err; 
		}				
	}	
	
	/**
	 * Adds the wanted message to the queue.
	 * @param queue is the queue where the message should be appended to.
	 * @param m is the message contents.
	 * @param name is the sender's name.
	 */
	protected void putToQueue(List<MessageInfo<Type>> queue, String m, String name) {
		try {
			if (!isNolfCommMessage(m)) return;
			MessageInfo<Type> message = decodeMessage(m, name);			
			// Drops echoes of this bot's own chat; synchronized sends queue their own copy
			// instead. Team chat is queued with the sender "team", so it passes this check unless
			// the agent has that name.
			if (message.getSender().equals(bot.getAgent().getName())) return;
			queue.add(message);
		} catch (IOException err) {}		
	}
	
	// Listener for chat messages ---------------------
	
	/**
	 * The global chat messages listener interconnected to the messenger class.
	 * 
	 *
	 */
	protected class GlobalChatListener extends Listener {

		/**
		 * Constructor that works with the commBot class and UT2004 to get the information about the
		 * global chat.
		 */
		public GlobalChatListener() {
			// Reads the outer bot field, so the messenger constructor must assign bot before
			// creating the listeners.
			super(bot, cz.cuni.pogamut.MessageObjects.MessageType.GLOBAL_CHAT);
		}

		/**
		 * Response to receiving a new message from the UT2004.
		 */
		@Override
		public void receiveMessage(RcvMsgEvent e) {
			GlobalChat m = (GlobalChat) e.getMessage();
			putToQueue(globalMessages, m.string, m.name);
		}
		
	}
	
	/**
	 * The team chat messages listener interconnected to the messenger class.
	 * 
	 *
	 */
	protected class TeamChatListener extends Listener {

		/**
		 * Constructor that works with the commBot class and UT2004 to get the information about the
		 * team type of chat.
		 */
		public TeamChatListener() {
			super(bot, cz.cuni.pogamut.MessageObjects.MessageType.TEAM_CHAT);
		}

		/**
		 * Response to receiving a new message from the UT2004.
		 */
		@Override
		public void receiveMessage(RcvMsgEvent e) {
			TeamChat m = (TeamChat) e.getMessage();
			// Team chat is queued with the fixed sender "team" rather than m.name.
			putToQueue(teamMessages, m.string, "team");
		}
		
	}
	
	/**
	 * Constructor for the message communication class. 
	 * @param b is the bot itself.
	 */
	public MessengerUtComm(BotInfo b) {
		bot = b;
		new TeamChatListener();
		new GlobalChatListener();
	}

	@Override
	public List<MessageInfo<Type>> recieveMessages() {
		return recieveMessages(MessageType.TEAM_MESSAGE);
	}

	
	@Override
	public List<MessageInfo<Type>> recieveMessages(MessageType messageType) {
		switch (messageType) {
		case TEAM_MESSAGE:
			// The queue is swapped before listeners run, so messages that arrive, or are sent with
			// synchronize, during handling go to the new queue and are returned by the next call.
			List<MessageInfo<Type>> retTeamMessages = teamMessages;
			teamMessages = new ArrayList<MessageInfo<Type>>();
			listenersImpl.processMessages(retTeamMessages, bot.getLog());
			return retTeamMessages;
		case PUBLIC_MESSAGE:
			List<MessageInfo<Type>> retGlobalMessages = globalMessages;
			globalMessages = new ArrayList<MessageInfo<Type>>();
			listenersImpl.processMessages(retGlobalMessages, bot.getLog());
			return retGlobalMessages;
		default:
			assert false : "Invalid message scope type.";
			return null;
		}		
	}

	@Override
	public void sendMessage(Type message, MessageType messageType, boolean synchronize) {
		try {
			switch (messageType) {
			case TEAM_MESSAGE:
				// With synchronize, the sender gets its own message on its next receive, with the
				// agent name as sender. The copy is queued before encoding, so it is delivered
				// even if encoding fails and the send itself is skipped.
				if (synchronize)
					teamMessages.add(new MessageInfo<Type>(message, bot.getAgent().getName()));
				bot.getBody().sendPrivateMessage(encodeMessage(message));				
				break;
			case PUBLIC_MESSAGE:
				if (synchronize)					
					globalMessages.add(new MessageInfo<Type>(message, bot.getAgent().getName()));
				bot.getBody().sendGlobalMessage(encodeMessage(message));
				break;
			default:
				assert false: "Invalid message scope type.";
			}
		} catch (IOException err) {
			
		}			
	}	

	@Override
	public void sendMessage(Type message, boolean synchronize) {
		sendMessage(message, MessageType.TEAM_MESSAGE, synchronize);
	}
	
	/**
	 * The queue of the received global messages.
	 */
	protected List<MessageInfo<Type>> globalMessages = new ArrayList<MessageInfo<Type>>();
	
	/**
	 * The queue of the received team messages.
	 */
	protected List<MessageInfo<Type>> teamMessages = new ArrayList<MessageInfo<Type>>();
	
	/**
	 * The base64 decoder.
	 */
	protected Base64.Decoder decoder = Base64.getDecoder();
	
	/**
	 * The base64 encoder.
	 */
	protected Base64.Encoder encoder = Base64.getEncoder();
}
