package messenger;

/**
 * The message types.
 * These are the message types that are handled by the Messenger class.
 * 
 *
 */
public enum MessageType {
	
	/** The simple say something message. */
	SAY_SOMETHING,
    
	/** The rostering relationship. */
	ROSTERING,	
    
	/** The unsubscribe of the rostering. */
	ROSTERING_UNSUBSCRIBED,	
    
	/** The rostering order (e.g. follow someone, attack something). */
	ROSTERING_ORDER,	
	
	/** The bot has been killed message. */
	BOT_KILLED,
	
	/** The bot has been created. */
	BOT_CREATED,
	
	/**
	 * Takes care about protecting the flag collecting.
	 * Such that it determines the presence of the flag guard near the flag.
	 * This is a simple presence message that triggers the guard online message
	 * response.
	 */
	FLAG_COLLECTOR_GUARD_EMERGED,
	
	/**
	 * Request for the guard of someone who is taking (or planning to) get the flag.
	 */
	FLAG_COLLECTOR_GUARD_REQ,
	
	/**
	 * Acknowledgment from the guard that he is ready to guard.
	 */
	FLAG_COLLECTOR_GUARD_ACK,
	
	/**
	 * The position of the flag.
	 */
	FLAG_COLLECTOR_GUARD_POS,
	
	/**
	 * Request by the protected side not to send any next message of type
	 * FLAG_COLLECTOR_GUARD_POS.
	 */
	FLAG_COLLECTOR_GUARD_NFO,
	
	/**
	 * Request from protected sides to tell the guard that they want to quit.
	 */
	FLAG_COLLECTOR_GUARD_STOP,
	
	/**
	 * To stop guarding both sides must SENT this type of message, works only when both sides uses the same messenger class.
	 */
	FLAG_COLLECTOR_STOP,
	
	/**
	 * Lets me know about the custom flag position.
	 */
	CUSTOM_FLAG_INFO,
	
	/**
	 * The custom flag has been taken (removes the custom flag from the list of known flags).
	 */
	ENEMY_FLAG_TAKEN,

	/**
	 * The bot is retrieving the others flag, thus, the home flag if free now. (update the state of the flag)
	 */
	RETRIEVE_HOME_FLAG
}
