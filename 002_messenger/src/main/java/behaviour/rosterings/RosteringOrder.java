package behaviour.rosterings;

import behaviour.BehaviourRosterer;

/**
 * Class that can contain BehaviourRosterers -> gives the possibility to
 * set bots to follow some order and to call multiple rosterings sequentially.
 */
public interface RosteringOrder {
    
    /**
     * Return name, for the log.
     */
    public String getName();
        
    /**
     * List of behaviours for the rosterings.
     */
    public BehaviourRosterer[] getBehaviours();
}
