/*
 * Plays short scripted games in which solsazo Main bots join a Game built from ctf.map, and checks
 * what they do through the game's event list, score and flag arrays, the players' server-side
 * state and the captured output. Each test joins bots with join, may add idle Dummy players with
 * dummy, and changes flags, health, ammo or positions directly. It then advances the game with run
 * and searches the events with when or happened. Bots are named solsazo1, solsazo2 and so on in
 * join order, and the expected event strings rely on this.
 */
package solsazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.Triple;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import org.junit.Before;
import org.junit.Test;
import standin.Game;
import standin.ServerBot;

/** Short games of 005 bots in the stand-in game, one a job. */
public class MainTest {

    static final Triple RED_BASE = new Triple(-4000, 0, -1500);

    /** A player that does nothing by itself: the test moves it, and makes it shoot, hold a flag or talk. */
    static class Dummy extends Agent {
        /**
         * The team is set on the body's initializer here, so it is already in place when the test
         * hands the dummy to game.join.
         */
        Dummy(int team) {
            body.initializer.setTeam(team);
        }

        @Override
        protected void doLogic() {
        }
    }

    Game game;
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void setUp() throws IOException {
        game = new Game(Game.readMap("ctf.map"), 7, new PrintStream(out));
    }

    Main join() {
        Main bot = new Main();
        assertTrue(game.join(bot));
        return bot;
    }

    ServerBot dummy(int team, Triple at) {
        Dummy d = new Dummy(team);
        assertTrue(game.join(d));
        // A new Triple is set instead of at itself, so the dummy does not hold the object the
        // caller passed, such as the bot's own location.
        game.player(d).location = new Triple(at.x, at.y, at.z);
        return game.player(d);
    }

    /** The index of the first event that contains text, or -1. */
    int when(String text) {
        // Scans from the start, so the earliest match wins: with events "a picks up" and "b kills
        // c", when("kills") gives 1.
        for (int i = 0; i < game.events.size(); i++) {
            if (game.events.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    boolean happened(String text) {
        return when(text) >= 0;
    }

    @Test
    public void findsBothBasesAndJoinsBlueWithSkillThree() {
        Main bot = join();
        assertTrue(out.toString().contains("Red base: xRedFlagBase"));
        assertTrue(out.toString().contains("Blue base: xBlueFlagBase"));
        assertEquals(1, game.player(bot).team);
        assertEquals(3, game.player(bot).skill);
    }

    @Test
    public void armsForTwentySecondsButStopsEarlyOnSeeingAnEnemy() throws IOException {
        join();
        // 19.5 seconds stays short of the twenty-second arming time and the further second passes
        // it, so the war cry must come after that mark and not before.
        game.run(19.5);
        assertTrue(happened("solsazo1 (blue) picks up"));
        assertFalse(happened("Banzaaa"));
        game.run(1);
        assertTrue(happened("solsazo1 (blue) says: Banzaaaaaaaaaaaaaaaai!!!"));

        // The second part uses a fresh game, and happened reads only the new game's events, so the
        // first part's war cry does not count here.
        game = new Game(Game.readMap("ctf.map"), 7, new PrintStream(out));
        Main bot = join();
        game.run(1);
        dummy(0, game.player(bot).location);
        game.run(1);
        assertTrue(happened("solsazo1 (blue) says: Enemy spotted! Enough arming, let's play!"));
    }

    @Test
    public void takesTheEnemyFlagAndBlueScores() {
        join();
        game.run(57);
        assertTrue(happened("solsazo1 (blue) takes the red flag"));
        assertEquals(1, game.score[1]);
    }

    @Test
    public void escortsATeammateCarryingTheEnemyFlag() {
        Main carrier = join();
        Main escort = join();
        game.run(1);
        // Index 0 is the red flag and index 1 the blue, as the scoring tests show; here a blue bot
        // is made to hold the red flag.
        game.flagState[0] = "Held";
        game.flagHolder[0] = game.player(carrier);
        game.player(carrier).location = new Triple(-3000, 0, -1500);
        game.run(12);
        assertTrue(happened("solsazo2 (blue) says: Escorting the flag..."));
        assertTrue(Triple.distanceInSpace(game.player(escort).location, game.player(carrier).location) < 700);
    }

    @Test
    public void runsToTheEnemyBaseWhenItsFlagIsStolenAndToItsFlagWhenDropped() {
        Main bot = join();
        ServerBot thief = dummy(0, new Triple(-3000, 2000, -1500));
        game.run(1);
        game.flagState[1] = "Held";
        game.flagHolder[1] = thief;
        double before = Triple.distanceInSpace(game.player(bot).location, RED_BASE);
        game.run(4);
        assertTrue(happened("solsazo1 (blue) says: Searching for the stolen flag!"));
        assertTrue(Triple.distanceInSpace(game.player(bot).location, RED_BASE) < before - 1000);
        game.flagState[1] = "Dropped";
        game.flagHolder[1] = null;
        // The dropped flag lies at x 4000, the far end of x from RED_BASE, so the bot has to walk
        // to it to return it.
        game.flagLocation[1] = new Triple(4000, 2000, -1500);
        game.run(15);
        assertTrue(happened("solsazo1 (blue) says: Searching for the dropped flag!"));
        assertTrue(happened("solsazo1 (blue) returns the blue flag"));
    }

    @Test
    public void shootsTheHolderOfItsFlagFirstThenFetchesHealth() {
        Main bot = join();
        game.run(1);
        Triple me = game.player(bot).location;
        dummy(0, new Triple(me.x - 500, me.y, me.z));
        // Join order names the near dummy solsazo2 and this thief solsazo3; the thief is 2500
        // units away against 500 for the other, so it is the farther one.
        ServerBot thief = dummy(0, new Triple(me.x - 2500, me.y, me.z));
        game.flagState[1] = "Held";
        game.flagHolder[1] = thief;
        game.run(10);
        int holderKilled = when("kills solsazo3 (red)");
        int otherKilled = when("kills solsazo2 (red)");
        // Passes only if the thief's death is logged and, if the near dummy was killed too, the
        // thief's came first.
        assertTrue(holderKilled >= 0 && (otherKilled < 0 || holderKilled < otherKilled));
        game.player(bot).health = 30;
        game.run(20);
        assertTrue(game.player(bot).health > 30);
    }

    @Test
    public void closesInOnAnEnemyButFetchesAmmoInsteadWhenItsWeaponRunsLow() {
        Main bot = join();
        game.run(1);
        ServerBot me = game.player(bot);
        me.location = new Triple(1500, 0, -1500);
        ServerBot enemy = dummy(0, new Triple(4000, 0, -1500));
        enemy.health = 100000;
        game.run(2);
        // Starting 2500 units apart, the bot must get within 2000 while keeping y near 0, on the
        // line between the two.
        assertTrue(Triple.distanceInSpace(me.location, enemy.location) < 2000 && Math.abs(me.location.y) < 100);
        // from the same spot with its weapon low it leaves the line to the enemy for ammo
        me.location = new Triple(1500, 0, -1500);
        // Sets the current weapon's ammo to a fifth of its maximum by integer division, e.g. 20
        // for a maximum of 100.
        me.ammo.put(me.weapon, bot.getMemory().getCurrentWeapon().maxAmmo / 5);
        game.run(2);
        assertTrue(Math.abs(me.location.y) > 400);
    }

    @Test
    public void criesOnDeathRelaysTeamChatAndAnnouncesItsState() {
        Main bot = join();
        ServerBot mate = dummy(1, new Triple(3000, 0, -1500));
        game.run(1);
        mate.say("hold the base", true);
        game.run(0.5);
        assertTrue(happened("solsazo1 (blue) says: solsazo1 - hold the base"));
        ServerBot killer = dummy(0, game.player(bot).location);
        game.run(0.5);
        assertTrue(happened("solsazo1 (blue) says: State changed to PURSUING_FLAG."));
        game.player(bot).health = 1;
        // With health at 1, a shot at the bot's id with no point should kill it, and that is when
        // it cries out.
        killer.shoot(game.player(bot).id, null);
        game.run(1);
        assertTrue(happened("solsazo1 (blue) says: Aaaargh!"));
    }
}
