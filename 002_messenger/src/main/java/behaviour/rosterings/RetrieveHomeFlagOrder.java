/*
 * Supplies a fixed sequence of three rosterers for recovering the home flag. Own flag collecting
 * comes first and last, as two separate instances, with enemy flag collecting between them.
 */
package behaviour.rosterings;

import behaviour.BehaviourRosterer;
import behaviour.flag.EnemyFlagCollectingRosterer;
import behaviour.flag.OwnFlagCollectingRosterer;

public class RetrieveHomeFlagOrder implements RosteringOrder {
    private final BehaviourRosterer[] behaviours = {
        new OwnFlagCollectingRosterer(),
        new EnemyFlagCollectingRosterer(),
        new OwnFlagCollectingRosterer()
    };

    @Override
    public String getName() {
        return "RetrieveHomeFlagOrder";
    }

    @Override
    public BehaviourRosterer[] getBehaviours() {
        return behaviours;
    }
    
}
