package behaviour;

import behaviour.rosterings.RosteringOrder;

/**
 * Interface for office of arbitrating between competing behaviours.
 */
public interface BehaviourRostering {

	/** Rosters appropriate behaviour of the most suitable behaviour for given bot. */
	void roster();
	
	/** Stops all rostering activities. */
	void stop();
	
	/**
	 * Announces that this bot leaves rostering. Afterwards its behaviour is no longer switched by
	 * rostering.
	 */
	void unsubscribe();
	
	/** Return current behaviour that is rostered. */
	BehaviourRosterer getBehaviour();
	
	/** Returns number of behaviours that rostering can roster to. */
	int getBehavioursCount();

	/** Set new behaviour order to be used. */
	public void setBehavioursOrder(RosteringOrder order,
			boolean subscribe);

}
