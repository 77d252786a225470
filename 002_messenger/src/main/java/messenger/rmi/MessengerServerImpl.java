/*
 * RMI server that creates a registry on MessengerSettings.PORT, binds itself under
 * MessengerSettings.getRmiUrl(), and keeps registered clients in a MultiHashMap keyed by group
 * number. Each send wraps the payload in a MessageInfo stamped with the sender's name and calls
 * processMessage on every recipient in turn. All methods hold clientLock, so registration changes
 * cannot interleave with a delivery loop.
 */
package messenger.rmi;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;

import messenger.MessageInfo;

import utils.MultiHashMap;

public class MessengerServerImpl extends UnicastRemoteObject implements MessengerServer {

	private static final long serialVersionUID = -1426734440765740208L;
	
	// Zaregistrovane kliensty
	private final MultiHashMap<Integer, MessengerClientRegistration> clients = new MultiHashMap<Integer, MessengerClientRegistration>();
	private final Object clientLock = new Object();
	
	public MessengerServerImpl() throws RemoteException, MalformedURLException {
		// createRegistry throws a RemoteException if the port is already in use, which stops
		// construction before the bind.
		LocateRegistry.createRegistry(MessengerSettings.PORT);
		// vazba objektu na lokalizacnu sluzbu
		Naming.rebind(MessengerSettings.getRmiUrl(), this);
	}
	
	@Override
	public void addClient(MessengerClientRegistration nClient) throws RemoteException {
		synchronized (clientLock) {
			clients.put(nClient.getGroup(), nClient);
		}
	}

	@Override
	public void sendMessageForAll(MessengerClientRegistration sender, Object message, boolean includeSelf) throws RemoteException {
		synchronized(clientLock) {
			for (Enumeration<MessengerClientRegistration> e = clients.elements(); e.hasMoreElements(); ) {
				MessengerClientRegistration client = e.nextElement();
				// The sender is matched by name; with includeSelf true it also receives its own
				// message.
				if (!includeSelf && client.getName().equals(sender.getName())) {
					continue;
				}
				// Each delivery is a remote call made while holding clientLock; a RemoteException
				// from one client ends the loop and propagates back to the sender.
				client.processMessage(new MessageInfo<Object>(message, sender.getName()), false);
			}
		}
	}

	@Override
	public void sendMessageForGroup(MessengerClientRegistration sender, Object message, boolean includeSelf) throws RemoteException {
		synchronized(clientLock) {
			// Only clients registered under the sender's group number are visited, and each
			// delivery is flagged true so it lands in the group inbox.
			for (MessengerClientRegistration client : clients.getWholeList(sender.getGroup())) {
				// Neposielame sam sebe
				if (!includeSelf && client.getName().equals(sender.getName())) {
					continue;
				}
				client.processMessage(new MessageInfo<Object>(message, sender.getName()), true);
			}
		}
	}

	@Override
	public void removeClient(MessengerClientRegistration client) throws RemoteException {
		synchronized(clientLock) {
			clients.remove(Integer.valueOf(client.getGroup()), client);
		}
	}

}
