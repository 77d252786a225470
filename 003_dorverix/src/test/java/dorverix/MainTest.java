/*
 * Plays short games of the dorverix Main bot in a Game read from ctf.map. Each test sets players,
 * flags and positions directly on the ServerBot records the game keeps, then runs the game for
 * some seconds. Results are checked two ways: in the text the bots log, captured in out and
 * counted with count, and in the game's event list, searched with happened. target adds an idle
 * agent of either team wherever a test needs one.
 */
package dorverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.ItemType;
import cz.cuni.pogamut.MessageObjects.Triple;
import dorverix.behaviors.BehaviorCTF;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import standin.Game;
import standin.ServerBot;

/** Short games of 003 bots in the stand-in game, one a job; the bots' log lines are read from out. */
public class MainTest {

    Game game;
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void setUp() throws IOException {
        // Each test gets a fresh game and log buffer; the PrintStream flushes on every line, so
        // out holds all that was printed when a count is taken.
        game = new Game(Game.readMap("ctf.map"), 7, new PrintStream(out, true));
    }

    /**
     * The join result is asserted, so a refused join stops the test at once.
     */
    Main join() {
        Main bot = new Main();
        assertTrue(game.join(bot));
        return bot;
    }

    /** A player that does nothing, put where the test wants it. */
    Agent target(int team, Triple at) {
        Agent agent = new Agent() {
            @Override
            protected void doLogic() {
            }
        };
        // The team is set on the initializer before joining, and the location only after, on the
        // game's record, so it overrides the spawn point.
        agent.body.initializer.setTeam(team);
        assertTrue(game.join(agent));
        server(agent).location = at;
        return agent;
    }

    ServerBot server(Agent agent) {
        return game.player(agent);
    }

    /**
     * The limit of -1 keeps trailing empty strings, so n matches always give n + 1 parts, even
     * when the text ends the log; for example "a[x]b[x]" split on "[x]" gives 3 parts, so count is
     * 2. Pattern.quote keeps brackets and dots in the text literal.
     */
    int count(String text) {
        return out.toString().split(Pattern.quote(text), -1).length - 1;
    }

    /**
     * Searches the game's own events, such as pickups, kills and chat, not the bots' log.
     */
    boolean happened(String text) {
        return game.events.stream().anyMatch(e -> e.contains(text));
    }

    static String colour(int team) {
        return team == 0 ? "red" : "blue";
    }

    @Test
    public void joinsTheSmallerTeamWithSkillThreeAndFindsItsPlaces() {
        // Four bots join one after another, so each pair should split across the two teams.
        Main[] bots = {join(), join(), join(), join()};
        assertNotEquals(server(bots[0]).team, server(bots[1]).team);
        assertNotEquals(server(bots[2]).team, server(bots[3]).team);
        for (Main bot : bots) {
            assertEquals(server(bot).team, bot.myTeam);
            assertEquals(1 - bot.myTeam, bot.enemyTeam);
            assertEquals(3, server(bot).skill);
            assertEquals(6, bot.behaviorSet.size());
        }
        // CTF and RetrieveFlag each log the places they found.
        for (String place : new String[] {"Red base: xRedFlagBase0", "Blue base: xBlueFlagBase1", "Have Red base front", "Have Blue base front", "Have centre"}) {
            // Four bots, each with two behaviours logging each place, give 8 lines per place.
            assertEquals(place, 8, count(place));
        }
    }

    @Test
    public void choosesAndLogsTheBehaviourOfHighestPriorityEachTick() {
        join();
        game.run(1);
        // One at the first step, then one a tenth of a second.
        assertEquals(11, count("[dorverix1] INFO: Choosing behavior "));
        // An item in view (1024) outranks going for the flag (500).
        assertEquals(11, count("[dorverix1] INFO: Choosing behavior SidePick with priority 1024"));
    }

    @Test
    public void remembersItemsAndSidePicksANeededOneBanningOneChasedTooLong() {
        Main bot = join();
        game.run(3);
        assertTrue(count("Sideway pickup: ROCKET_LAUNCHER_weapon1001") > 0);
        assertTrue(happened("dorverix1 (blue) picks up ROCKET_LAUNCHER_weapon1001"));
        // Report prints the ItemTab counts; the pattern needs each of them to be at least 1.
        bot.tab.Report();
        assertTrue(Pattern.compile("ItemTab status: medkits: [1-9]\\d*, weapons: [1-9]\\d*, ammos: [1-9]\\d*, armors: [1-9]").matcher(out.toString()).find());
        // 900 units from the damage amplifier, with nothing else needed nearer than 1000.
        server(bot).location = new Triple(0, 100, -1500);
        game.run(3);
        // The pickup is chosen on exactly 12 ticks, yet never picked up, which the test name puts
        // down to the ban on an item chased too long.
        assertEquals(12, count("Sideway pickup: U_DAMAGE_PACK_special1050"));
        assertFalse(happened("picks up U_DAMAGE_PACK"));
    }

    @Test
    public void gearsUpAtARememberedMedkitWhenHurt() {
        Main bot = join();
        // Ten seconds let the bot collect at least four weapons before it is hurt.
        game.run(10);
        assertTrue(server(bot).weapons.size() >= 4);
        server(bot).location = new Triple(0, 0, -1500);
        server(bot).health = 30;
        double nearest = Double.MAX_VALUE;
        // Samples the position every half second for 7 seconds and keeps the least plane distance
        // to the point the bot should reach.
        for (int i = 0; i < 14; i++) {
            game.run(0.5);
            nearest = Math.min(nearest, Triple.distanceInPlane(server(bot).location, new Triple(-1000, -1500, -1500)));
        }
        assertTrue(count("Choosing behavior GearUp with priority 800") > 0);
        assertTrue(nearest < 300);
    }

    @Test
    public void headsForTheNearestRememberedHeldWeaponAndArmor() {
        Main bot = join();
        game.run(0.5);
        // Gives a shock rifle, so that type counts as one the bot holds.
        game.giveWeapon(server(bot), ItemType.SHOCK_RIFLE, 0);
        server(bot).location = new Triple(-600, 0, -1500);
        game.run(0.1);
        // In view: shock rifles at x -1500 and 1500, armor at x -1000 (nearest), 1000 and -3500.
        assertTrue(bot.tab.GetWeaponLoc().GetA().location.x < -500);
        assertEquals("InventorySpot24", bot.tab.GetArmorLoc().GetA().UnrealID);
    }

    @Test
    public void weighsHealthAndAmmoBesideItsOwnNavPoint() {
        Main bot = join();
        ServerBot me = server(bot);
        me.health = 50;
        // Lowered health and a rifle ammo count give the bot both health and ammo to weigh.
        me.ammo.put(ItemType.ASSAULT_RIFLE, 10);
        game.run(0.5);
        // 150 units from the medkit at InventorySpot2, then from rifle ammo at InventorySpot16
        me.location = new Triple(-3500, 150, -1500);
        game.run(0.1);
        bot.tab.GetHealthLoc();
        me.location = new Triple(-2000, 150, -1500);
        game.run(0.1);
        bot.tab.GetAmmoLoc();
        // The test passes when neither the lookups nor the ticks around them log a doLogic
        // failure.
        assertEquals(0, count("doLogic failed"));
    }

    @Test
    public void turnsAroundOnTheNoiseOfAShotOutOfView() {
        Main bot = join();
        game.run(0.5);
        // For red, x is -4000, which puts the shooter at 1000 and the one shot at 3000; for blue,
        // the signs flip.
        int x = bot.myTeam == 0 ? -4000 : 4000;
        server(bot).location = new Triple(x, 2000, -1500);
        // 5000 away, out of view but within hearing, one shoots at the other.
        Agent shooter = target(bot.enemyTeam, new Triple(x * -0.25, 2000, -1500));
        Agent shot = target(bot.myTeam, new Triple(x * -0.75, 2000, -1500));
        game.run(0.5);
        // No turn before the shot, so any later turn follows its noise.
        assertEquals(0, count("Choosing behavior TurnAround"));
        server(shooter).shoot(server(shot).id, null);
        game.run(0.5);
        assertTrue(count("[dorverix1] INFO: Choosing behavior TurnAround with priority") > 0);
    }

    @Test
    public void ganksTheNearestEnemyInViewWithABetterWeapon() {
        Main bot = join();
        game.run(3);
        assertEquals(ItemType.ASSAULT_RIFLE, server(bot).weapon);
        Triple me = server(bot).location;
        // An enemy 1500 units away along y, within view.
        target(bot.enemyTeam, new Triple(me.x, me.y - 1500, me.z));
        game.run(2);
        assertTrue(count("Choosing behavior Gank with priority 1200") > 0);
        assertEquals(ItemType.ROCKET_LAUNCHER, server(bot).weapon);
        assertTrue(happened("dorverix1 (blue) kills dorverix2 (red)"));
    }

    @Test
    public void takesTheEnemyFlagHomeAndScoresWhileItsTeammateEscortsIt() {
        Main carrier = join();
        int team = carrier.myTeam;
        // Two enemies out of everyone's view make the next bot join the carrier's team.
        target(1 - team, new Triple(0, 20000, -1500));
        target(1 - team, new Triple(0, 21000, -1500));
        // As the fourth player to join, mate is logged as dorverix4.
        Main mate = join();
        assertEquals(team, mate.myTeam);
        // At x 3800 for red or -3800 for blue, on the side of the enemy flag.
        server(carrier).location = new Triple(team == 0 ? 3800 : -3800, 0, -1500);
        game.run(22);
        assertTrue(happened("dorverix1 (" + colour(team) + ") takes the " + colour(1 - team) + " flag"));
        assertTrue(happened("dorverix1 (" + colour(team) + ") says: (team) FlagInfo:"));
        assertTrue(count("[dorverix4] INFO: My teammate is holding the flag. I'm protecting him.") > 0);
        assertTrue(happened("dorverix1 (" + colour(team) + ") captures the " + colour(1 - team) + " flag"));
        assertEquals(1, game.score[team]);
    }

    @Test
    public void retakesTheDroppedEnemyFlag() {
        Main bot = join();
        game.run(1);
        // The enemy flag lies dropped 1000 units from the bot, across y.
        game.flagState[bot.enemyTeam] = "Dropped";
        game.flagLocation[bot.enemyTeam] = new Triple(0, 500, -1500);
        server(bot).location = new Triple(0, -500, -1500);
        game.run(5);
        assertTrue(count("[dorverix1] INFO: I know where the flag is. Going to pick it up.") > 0);
        assertTrue(happened("dorverix1 (blue) takes the red flag"));
    }

    @Test
    public void searchesForItsFlagThenChasesTheHolderAndReturnsIt() {
        Main bot = join();
        // The thief starts at y 20000, out of view, so the bot must search before it sees the
        // holder.
        Agent thief = target(bot.enemyTeam, new Triple(0, 20000, -1500));
        game.flagState[bot.myTeam] = "Held";
        game.flagHolder[bot.myTeam] = server(thief);
        game.run(12);
        assertTrue(count("[dorverix1] INFO: Going to check my base.") > 0);
        // Brings the thief to the bot's own side, within reach.
        server(thief).location = new Triple(bot.myTeam == 0 ? -2000 : 2000, 0, -1500);
        game.run(4);
        assertTrue(happened("dorverix1 (blue) kills dorverix2 (red)"));
        assertTrue(happened("dorverix2 (red) drops the blue flag"));
        assertTrue(happened("dorverix1 (blue) returns the blue flag"));
    }

    @Test
    public void checksItsBaseAgainWhenItsFlagIsStolenASecondTime() {
        Main bot = join();
        Agent thief = target(bot.enemyTeam, new Triple(0, 20000, -1500));
        for (int theft = 0; theft < 2; theft++) {
            // before is taken each round, so the second theft must log a check of its own.
            int before = count("Going to check my base.");
            game.flagState[bot.myTeam] = "Held";
            game.flagHolder[bot.myTeam] = server(thief);
            game.run(20);
            assertTrue(count("Going to check my base.") > before);
            // Puts the flag home and clears the holder, then one second passes before the next
            // theft.
            game.flagState[bot.myTeam] = "Home";
            game.flagHolder[bot.myTeam] = null;
            game.run(1);
        }
    }

    @Test
    public void carrierPositionsAreReadBackFromTheChatFormat() {
        BehaviorCTF.FlagInfoMessage sent = new BehaviorCTF.FlagInfoMessage(new Triple(-3972.6, 27.2, -1500), 1);
        // Coordinates go out truncated to whole numbers, so -3972.6 is sent as -3972 and 27.2 as
        // 27.
        assertEquals("-3972;27;-1500;1;", sent.ToString());
        BehaviorCTF.FlagInfoMessage read = new BehaviorCTF.FlagInfoMessage(sent.ToString());
        assertEquals(new Triple(-3972, 27, -1500), read.position);
        assertEquals(1, read.team);
        // A position written as null reads back as a null position.
        assertNull(new BehaviorCTF.FlagInfoMessage("null;0;").position);
    }
}
