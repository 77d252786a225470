/*
 * Plays short games in which teltario Main bots join a Game built from ctf.map, and checks the
 * events they cause, the game's score and flag arrays, and Main's own fields such as myBase,
 * enemyBase and offensive. join picks the team through the static Main.TEAM before constructing
 * the bot, and sets its offensive field after the game accepts it.
 */
package teltario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cz.cuni.pogamut.MessageObjects.ItemType;
import cz.cuni.pogamut.MessageObjects.Triple;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.Game;
import standin.ServerBot;

/** Short games of 007 bots in the stand-in game, one a job. */
public class MainTest {

    Game game;

    @Before
    public void setUp() throws IOException {
        // Printed output goes to a stream that discards it; these tests read only game.events.
        game = new Game(Game.readMap("ctf.map"), 7, new PrintStream(OutputStream.nullOutputStream()));
    }

    @After
    public void tearDown() {
        // Main.TEAM is static and outlives a test, so it goes back to 0 to keep a blue join from
        // leaking into the next test.
        Main.TEAM = 0;
    }

    Main join(int team, boolean offensive) {
        Main.TEAM = team;
        Main bot = new Main();
        assertTrue(game.join(bot));
        // offensive is written after the game has accepted the bot, so the test's choice replaces
        // whatever value the bot held when it joined.
        bot.offensive = offensive;
        return bot;
    }

    boolean happened(String text) {
        return game.events.stream().anyMatch(e -> e.contains(text));
    }

    @Test
    public void joinsRedWithSkillThreeFindsBasesAndReportsFlags() {
        Main bot = join(0, true);
        assertTrue(bot.redBase.UnrealID.contains("RedFlagBase"));
        assertTrue(bot.blueBase.UnrealID.contains("BlueFlagBase"));
        assertEquals(bot.redBase, bot.myBase);
        assertEquals(bot.blueBase, bot.enemyBase);
        assertEquals(0, game.player(bot).team);
        assertEquals(3, game.player(bot).skill);
        game.run(1);
        assertTrue(happened("teltario1 (red) says: my flag state: Home"));
        assertTrue(happened("teltario1 (red) says: enemy flag state: Home"));
    }

    @Test
    public void rearmsUpToFourWeaponTypes() {
        Main bot = join(0, false);
        game.run(10);
        assertEquals(4, game.player(bot).weapons.size());
    }

    @Test
    public void fetchesAmmoForAnEmptyWeaponThenGoesOn() {
        Main bot = join(0, true);
        game.run(0.5);
        // With the assault rifle emptied after half a second, the test expects an ammo pickup and
        // still a flag capture within 45 seconds.
        game.player(bot).ammo.put(ItemType.ASSAULT_RIFLE, 0);
        game.run(45);
        assertTrue(happened("teltario1 (red) picks up ASSAULT_RIFLE_ammo"));
        assertTrue(happened("teltario1 (red) takes the blue flag"));
    }

    @Test
    public void refillsHealthWhenLow() {
        Main bot = join(0, true);
        game.run(1);
        game.player(bot).health = 30;
        game.run(15);
        assertTrue(happened("teltario1 (red) picks up MEDKIT") || happened("teltario1 (red) picks up HEALTH_VIAL"));
        assertTrue(game.player(bot).health > 30);
    }

    @Test
    public void offensiveBotTakesTheBlueFlagAndRedScores() {
        join(0, true);
        game.run(45);
        assertTrue(happened("teltario1 (red) takes the blue flag"));
        assertEquals(1, game.score[0]);
    }

    @Test
    public void defenderDefendsItsBaseThenFollowsTheCarrier() {
        join(0, true);
        Main defender = join(0, false);
        game.run(15);
        assertTrue(happened("teltario2 (red) says: defending base"));
        assertTrue(Triple.distanceInSpace(game.player(defender).location, defender.myBase.location) <= 7000);
        game.run(25);
        assertTrue(happened("teltario1 (red) takes the blue flag"));
        assertTrue(happened("teltario2 (red) says: helping stealing"));
    }

    @Test
    public void retrievesItsOwnFlagDroppedOutOfView() {
        join(0, true);
        game.run(1);
        game.flagState[0] = "Dropped";
        // Index 0 is the red flag, this red bot's own; it is dropped at a point the test chose,
        // and the bot must find it and return it.
        game.flagLocation[0] = new Triple(2500, 1500, -1500);
        game.run(30);
        assertTrue(happened("teltario1 (red) returns the red flag"));
    }

    @Test
    public void fightsAVisibleEnemyAndRerollsOnDeath() {
        Main red = join(0, true);
        Main blue = join(1, true);
        game.run(30);
        assertTrue(happened("kills"));
        assertTrue(happened("says: I am dead."));
        // Checks the bot chosen from the log, red if a kill of teltario2 appears and blue
        // otherwise; that bot should no longer wield ASSAULT_RIFLE after 30 seconds.
        assertNotEquals(ItemType.ASSAULT_RIFLE, game.player(happened("kills teltario2") ? red : blue).weapon);
    }

    @Test
    public void relaysTeamChat() {
        Main first = join(0, true);
        join(0, true);
        game.run(0.5);
        // teltario1 sends this team-only, and teltario2 should repeat it prefixed with its own
        // name.
        game.player(first).say("hello", true);
        game.run(0.5);
        assertTrue(happened("teltario2 (red) says: teltario2 - hello"));
    }
}
