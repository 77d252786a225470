/*
 * Client end of an RMI messenger: the constructor looks up the server at
 * MessengerSettings.getRmiUrl(), exports itself on MessengerSettings.PORT and registers, after
 * which the server pushes messages back through processMessage. Incoming messages land in one of
 * two lists, group or global, each guarded by its own lock, and the two fetch methods hand over
 * the current list and start a new one. Sends go through the server, and a RemoteException becomes
 * MessageNotSentException. Identity for equals and hashCode is the client name, and terminate
 * removes the client from the server.
 */
package messenger.rmi;

import exceptions.MessageNotSentException;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

import messenger.MessageInfo;

/**
 * MessageType here is a type parameter bounded by Serializable, since payloads are passed to the
 * server over RMI; it hides messenger.MessageType.
 */
public class MessengerClientImpl<MessageType extends Serializable> implements MessengerClientRegistration, MessengerClient<MessageType> {
	
	// Skupina
	private final int group;
	
	// Server
	private final MessengerServer server;
	/**
	 * Serves as this client's identity in equals and hashCode, and the server compares it to skip
	 * the sender.
	 */
	private final String name;
	
	// Prijate spravy
	private List<MessageInfo<MessageType>> receivedGroup = new ArrayList<MessageInfo<MessageType>>();
	/**
	 * Neither list is ever cleared; each fetch replaces it, and each is read or written only while
	 * holding its own lock.
	 */
	private List<MessageInfo<MessageType>> receivedGlobal = new ArrayList<MessageInfo<MessageType>>();
	
	// Zamky
	private final Object groupLock = new Object();
	private final Object globalLock = new Object();
	
	// Dalsie premenne
	private final MessageType typeDeterminater = null;
	private final Type myType;
	
	/**
	 * The name and group are set before addClient, because the server calls getGroup on the
	 * registration as soon as it is added.
	 */
	public MessengerClientImpl(String name, int group) throws RemoteException, MalformedURLException, NotBoundException {
		// Lokalizacia servera
		server = (MessengerServer)Naming.lookup(MessengerSettings.getRmiUrl());
		this.name = name;
		this.group = group;
		myType = determineMyType();
		
		// Poskytnutie RMI objektu a zaregistrovanie na serveri
		UnicastRemoteObject.exportObject(this, MessengerSettings.PORT);
		server.addClient(this);
	}

	@Override
	public String getName() throws RemoteException {
		return name;
	}

	/**
	 * Matches when the generic type of the message's "message" field equals this client's type. It
	 * returns false if that field lookup fails.
	 */
	@Override
	public boolean handlesMessage(MessageInfo<?> message) throws RemoteException {
		try {
			return myType.equals(message.getClass().getDeclaredField("message").getGenericType());
		} catch (SecurityException e) {
			assert(false) : "Should not happen!";
		} catch (NoSuchFieldException e) {
			assert(false) : "Should not happen!";
		}
		return false;
	}
	
	/**
	 * getDeclaredField searches only the runtime class, so in a subclass the lookup throws
	 * NoSuchFieldException, and with assertions disabled the method returns Object.class.
	 */
	protected Type determineMyType() {
		try {
			return this.getClass().getDeclaredField("typeDeterminater").getGenericType();
		} catch (SecurityException e) {
			assert(false) : "Could not determine own type for message client.";
		} catch (NoSuchFieldException e) {
			assert(false) : "Could not determine own type for message client.";
		}
		return Object.class;
	}
	
	/**
	 * Same reflective lookup as handlesMessage, but the exceptions propagate to the caller instead
	 * of becoming false.
	 */
	protected Type getMessageType(MessageInfo<?> message) throws SecurityException, NoSuchFieldException {
		return message.getClass().getDeclaredField("message").getGenericType();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void processMessage(MessageInfo<?> message, boolean group) throws RemoteException {
		// The server passes true for group deliveries and false for global ones; the cast is
		// unchecked under erasure, so the payload's type is not verified here.
		if (group) {
			synchronized (groupLock) {
				receivedGroup.add((MessageInfo<MessageType>)message);
			}
		} else {
			synchronized (globalLock) {
				receivedGlobal.add((MessageInfo<MessageType>)message);
			}
		}
	}
	
	@Override
	public List<MessageInfo<MessageType>> fetchGroupMessages() {
		List<MessageInfo<MessageType>> received;
		// The list is swapped out under the lock instead of copied, so each message is returned by
		// exactly one fetch and later arrivals go to the new list; with nothing received an empty
		// list comes back.
		synchronized(groupLock) {
			received = receivedGroup;
			receivedGroup = new ArrayList<MessageInfo<MessageType>>();
		}
		return received;
	}
	
	@Override
	public List<MessageInfo<MessageType>> fetchGlobalMessages() {
		List<MessageInfo<MessageType>> received;
		// Same swap as fetchGroupMessages, applied to the global inbox.
		synchronized(globalLock) {
			received = receivedGlobal;
			receivedGlobal = new ArrayList<MessageInfo<MessageType>>();
		}
		return received;
	}

	@Override
	public void sendMessageForAll(MessageType message, boolean synchronize) throws MessageNotSentException {
		try {
			// synchronize reaches the server as includeSelf, so true means this client also
			// receives its own message.
			server.sendMessageForAll(this, message, synchronize);
		} catch (RemoteException ex) {
			throw new MessageNotSentException(message, ex);
		}
	}
	
	@Override
	public void sendMessageForGroup(MessageType message, boolean synchronize) throws MessageNotSentException {
		try {
			server.sendMessageForGroup(this, message, synchronize);
		} catch (RemoteException ex) {
			throw new MessageNotSentException(message, ex);
		}
	}
	
	@Override
	public int getGroup() {
		return group;
	}
	
	@Override
	public boolean equals(Object o) {
		// Any registration whose getName matches is equal, including a remote stub; a
		// RemoteException from the other side counts as not equal.
		if (o instanceof MessengerClientRegistration) {
			try {
				return ((MessengerClientRegistration)o).getName().equals(getName());
			} catch (RemoteException ex) {
				// should not happen
				return false;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		try {
			// Hashes the name to stay consistent with equals, falling back to 0 if getName throws.
			return getName().hashCode();
		} catch (RemoteException ex) {
			// should not happen
			return 0;
		}
	}

	@Override
	public void terminate() {
		try {
			// A RemoteException here is reported only through an assertion and does not reach the
			// caller.
			server.removeClient(this);
		} catch (RemoteException ex) {
			assert(false) : "Communication termination failure.";
		}
	}
	
}
