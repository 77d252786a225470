/*
 * Remote server interface: clients register and unregister themselves, then send a payload either
 * to every registered client or only to the sender's group, optionally including the sender.
 */
package messenger.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface MessengerServer extends Remote {

	void addClient(MessengerClientRegistration nClient) throws RemoteException;
	
	void removeClient(MessengerClientRegistration remClient) throws RemoteException;
	
	void sendMessageForAll(MessengerClientRegistration sender, Object message, boolean includeSelf) throws RemoteException;

	void sendMessageForGroup(MessengerClientRegistration sender, Object message, boolean includeSelf) throws RemoteException;

}
