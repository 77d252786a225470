/*
 * Immutable ROSTERING_ORDER message carrying an order name and a boolean that says whether the
 * receiver should subscribe.
 */
package messenger.messages;

import messenger.Message;
import messenger.MessageType;

public class RosteringOrderMessage extends Message {

	private final String orderName;
	private final boolean subscribe;
	
	/**
	 * The behaviourOrder argument is stored as orderName and returned by getOrderName.
	 */
	public RosteringOrderMessage(String behaviourOrder, boolean subscribe) {
		super(MessageType.ROSTERING_ORDER);
		orderName = behaviourOrder;
		this.subscribe = subscribe;
	}
	
	public String getOrderName() {
		return orderName;
	}
	
	public boolean shouldISubscribe() {
		return subscribe;
	}
	
}
