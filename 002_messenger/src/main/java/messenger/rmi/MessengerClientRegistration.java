/*
 * Remote callbacks on a registered client: deliver a message flagged as group or global, ask
 * whether it handles a message, and read its name and group.
 */
package messenger.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import messenger.MessageInfo;

public interface MessengerClientRegistration extends Remote {

	void processMessage(MessageInfo<?> message, boolean group) throws RemoteException;

	boolean handlesMessage(MessageInfo<?> message) throws RemoteException;
	
	String getName() throws RemoteException;
	
	int getGroup() throws RemoteException;

}
