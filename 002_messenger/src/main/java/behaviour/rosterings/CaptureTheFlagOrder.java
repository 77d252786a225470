/*
 * Supplies a fixed sequence of three rosterers: enemy flag collecting, then its guard, then own
 * flag collecting. getBehaviours returns the same array object on every call, so changing its
 * elements changes the order for later callers.
 */
package behaviour.rosterings;

import behaviour.BehaviourRosterer;
import behaviour.flag.EnemyFlagCollectingRosterer;
import behaviour.flag.EnemyFlagCollectorGuardRosterer;
import behaviour.flag.OwnFlagCollectingRosterer;

public class CaptureTheFlagOrder implements RosteringOrder {
    private final BehaviourRosterer[] rosterings = {
        new EnemyFlagCollectingRosterer(),
        new EnemyFlagCollectorGuardRosterer(),
        new OwnFlagCollectingRosterer()
    };

    @Override
    public String getName() {
        return "CaptureTheFlagOrder";
    }

    @Override
    public BehaviourRosterer[] getBehaviours() {
        return rosterings;
    }
    
}
