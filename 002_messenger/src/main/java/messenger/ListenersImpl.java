package messenger;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * The listeners containers and manager.
 * Provides an object for effective management of the listeners, the user does not have to bother.
 * 
 *
 * @param <Type> is the type of the messages.
 */
public class ListenersImpl<Type> {

	/** All listeners. */
	private List<MessageListener<Type>> listeners = new ArrayList<MessageListener<Type>>();

    /** Temporary listeners (listeners that are added when processing the messages) */
	private List<MessageListener<Type>> tmpListeners = new ArrayList<MessageListener<Type>>();	

	/**
	 * Adds a new listener.
	 * @param listener is a new listener.
	 */
	public void addListener(MessageListener<Type> listener) {
		listeners.add(listener);
	}

	/**
	 * Removes the listener.
	 * @param listener is the listener to remove.
	 */
	public void removeListener(MessageListener<Type> listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Should be used by every implementation of the messenger class.
	 * It will notify all listeners with the received messages.
	 * @param messages are the messages to be passed to the listeners.
	 * @param log is the log class.
	 */
	public void processMessages(List<MessageInfo<Type>> messages, Logger log) {
		// Listeners added while handlers run go into the temporary list, so the list being
		// iterated is never modified during the loop.
		List<MessageListener<Type>> currentListeners = listeners;
		listeners = tmpListeners;
		for (MessageInfo<Type> m: messages) {
			log.fine(String.format("Message received: %s.", m.getMessage().getClass().getName()));
			for (MessageListener<Type> l: currentListeners) {
					if (l.handlesMessage(m)) {				
						l.handleMessage(m);
					}
			}
		}
		// Restore the full list and append the listeners added during this pass; they first see
		// messages on the next call. The temporary list is cleared so it can be reused.
		listeners = currentListeners;
		listeners.addAll(tmpListeners);
		tmpListeners.clear();
	}
	
	/**
	 * Returns how many listeners are in the list.
	 * This is used mainly for debugging purposes.
	 * It can be also used by the Messenger to determine whether there are
	 * some listeners that should be processed.
	 */
	public int size() {
		// While messages are being processed, this counts only the listeners added during that
		// pass.
		return listeners.size();
	}
	
}
