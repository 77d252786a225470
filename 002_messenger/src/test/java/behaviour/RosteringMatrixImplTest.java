/*
 * Drives a RosteringMatrixImpl built from CaptureTheFlagOrder's behaviours by setting affinities
 * for bots 0 and 1, then reads the role each bot is given. affinities builds a RosteringInfo with
 * one value for each of three role names. An empty RosteringInfo gives a bot no preference for any
 * role.
 */
package behaviour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import behaviour.rosterings.CaptureTheFlagOrder;
import org.junit.Test;

/** The rostering matrix and its queues for two bots of a team under the capture-the-flag order. */
public class RosteringMatrixImplTest {

    static RosteringInfo affinities(double enemyFlag, double guard, double ownFlag) {
        RosteringInfo info = new RosteringInfo();
        info.addRostering("EnemyFlagCollecting", enemyFlag);
        info.addRostering("EnemyFlagCollectorGuard", guard);
        info.addRostering("OwnFlagCollecting", ownFlag);
        return info;
    }

    @Test
    public void equalBotsTakeTheRolesInTheirNumbersOrderAndTheCarrierTakesTheFlagRole() {
        RosteringMatrixImpl matrix = new RosteringMatrixImpl(new CaptureTheFlagOrder().getBehaviours());
        // With no preferences, bot 0, set first, gets the first role, and bot 1 the next one.
        matrix.setAffinities(0, new RosteringInfo());
        assertEquals("EnemyFlagCollecting", matrix.getBotBehaviour(0));
        matrix.setAffinities(1, new RosteringInfo());
        assertEquals("EnemyFlagCollectorGuard", matrix.getBotBehaviour(1));

        // An affinity of 10000 for the flag role and −10000 for the own-flag role makes bot 1 the
        // flag collector, and bot 0 moves to guard.
        matrix.setAffinities(1, affinities(10000, 0, -10000));
        assertEquals("EnemyFlagCollecting", matrix.getBotBehaviour(1));
        assertEquals("EnemyFlagCollectorGuard", matrix.getBotBehaviour(0));
        assertEquals(2, matrix.getRosteredBotsCount());

        // With one bot left, it gets the first role again.
        matrix.unsubscribe(1);
        assertFalse(matrix.isSubscribed(1));
        assertEquals(1, matrix.getRosteredBotsCount());
        assertEquals("EnemyFlagCollecting", matrix.getBotBehaviour(0));
    }

    @Test
    public void theBotNearerTheEnemyFlagFetchesItAndTheOtherGuards() {
        RosteringMatrixImpl matrix = new RosteringMatrixImpl(new CaptureTheFlagOrder().getBehaviours());
        // The higher value wins, so bot 1's −500 beats bot 0's −3000 and bot 1 collects.
        matrix.setAffinities(0, affinities(-3000, -3000, 0));
        matrix.setAffinities(1, affinities(-500, -500, 0));
        assertEquals("EnemyFlagCollecting", matrix.getBotBehaviour(1));
        assertEquals("EnemyFlagCollectorGuard", matrix.getBotBehaviour(0));

        // The collector moves away from the flag, so the other bot is now nearer.
        matrix.setAffinities(1, affinities(-5000, -5000, 0));
        // Bot 1's −5000 now ranks below bot 0's −3000, so the two roles swap.
        assertEquals("EnemyFlagCollecting", matrix.getBotBehaviour(0));
        assertEquals("EnemyFlagCollectorGuard", matrix.getBotBehaviour(1));
    }
}
