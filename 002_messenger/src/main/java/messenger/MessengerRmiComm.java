package messenger;

import exceptions.MessageNotSentException;
import exceptions.MessengerCouldNotConnectException;
import exceptions.MessengerException;
import exceptions.MessengerNoServerException;

import java.io.Serializable;
import java.rmi.Naming;
import java.util.List;

import messenger.rmi.MessengerClient;
import messenger.rmi.MessengerClientImpl;
import messenger.rmi.MessengerServerImpl;
import messenger.rmi.MessengerSettings;

import utils.BotInfo;

/**
 * The Messenger that is based on communication via the RMI socket.
 * 
 *
 */
public class MessengerRmiComm<Type extends Serializable> implements Messenger<Type> {

	private ListenersImpl<Type> listenersImpl = new ListenersImpl<Type>();		
		
	/** The bot class. */
	private final BotInfo bot;
	
	/**
	 * It checks whether the RMI server exist (whether the channel is opened).
	 */
	protected boolean isChannelOpened() {
		try {
			// Any failure, whether nothing is bound or the registry cannot be reached, is read as
			// a closed channel.
			Naming.lookup(MessengerSettings.getRmiUrl());
			return true;
		} catch (Exception err) {
			return false;
		}
	}
	
	/** The client class. */
	private final MessengerClient client;
	
	/**
	 * The constructor for the messenger.
	 * @throws MessengerException
	 */
	public MessengerRmiComm(BotInfo b) throws MessengerException {
		bot = b;
		// The first messenger that finds no server starts one in this process; the object is not
		// kept. Any failure loses its cause and surfaces as MessengerNoServerException.
		if (!isChannelOpened()) {
			try {
				new MessengerServerImpl();
			} catch (Exception e) {
				throw new MessengerNoServerException();
			}
		}
		try {
			// The client is identified by the agent name and team; any failure becomes
			// MessengerCouldNotConnectException.
			client = new MessengerClientImpl<Type>(bot.getAgent().getName(), bot.getTeam());
		} catch (Exception e) {
			throw new MessengerCouldNotConnectException();
		}
	}
	
	/**
	 * This de-registers the client class from the RMI.
	 */
	@Override
	public void terminate() {
		client.terminate();		
	}	
	
	@Override
	public void sendMessage(Type message, MessageType messageType, boolean synchronize) {
		try {
			switch (messageType) {
			case TEAM_MESSAGE:
				client.sendMessageForGroup(message, synchronize);
				break;
			case PUBLIC_MESSAGE:
				client.sendMessageForAll(message, synchronize);
				break;
			default:
				assert false: "Invalid message scope type.";
			}
			bot.getLog().fine(String.format("Message %s sent.", message.getClass().getName()));
		} catch (MessageNotSentException err) {
			// A failed send is only logged; callers are not told.
			bot.getLog().severe(err.getMessage());
		}
		
	}

	@Override
	public void sendMessage(Type message, boolean synchronize) {
		sendMessage(message, MessageType.TEAM_MESSAGE, synchronize);
	}
	
	@Override
	public List<MessageInfo<Type>> recieveMessages() {
		return recieveMessages(MessageType.TEAM_MESSAGE);
	}
	
	@Override
	public List<MessageInfo<Type>> recieveMessages(MessageType messageType) {
		List<MessageInfo<Type>> msgs = null;
		switch (messageType) {
		case TEAM_MESSAGE:
			msgs = client.fetchGroupMessages(); 
			break;
		case PUBLIC_MESSAGE:
			msgs = client.fetchGlobalMessages();
			break;
		default:
			assert false : "Invalid message scope type.";
			return null;
		}
		// Listeners are notified before the list is returned, so even a discarded result has
		// already been dispatched.
		listenersImpl.processMessages(msgs, bot.getLog());		
		return msgs;
	}
	
		
	@Override
	public void addListener(MessageListener<Type> listener) {
		listenersImpl.addListener(listener);
		bot.getLog().fine(String.format("Listener added, new count: %d.", listenersImpl.size()));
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
}
