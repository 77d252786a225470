package behaviour.individual;

import behaviour.Behaviour;

/**
 * Signalises behaviour which can be subscribed and unsubscribed.
 */
public interface IndividualBehaviour extends Behaviour {
    /**
     * @return True if this behaviour is ready to be replaced by a new one.
     */
    boolean readyToSubscribe();
}
