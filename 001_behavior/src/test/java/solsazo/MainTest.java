/*
 * Each test builds a fresh Game from ctf.map, joins 001 Main bots and Dummy players, and runs game
 * time forward with run. It then checks the game's event strings, the score, positions, and the
 * team chat the dummies heard. The number in a player's name follows join order, so the first
 * player to join is solsazo1 and the third is solsazo3, whether it is a bot or a dummy. Between
 * runs, some tests set game state directly, such as a flag holder, health or location, to put a
 * bot into a situation at once.
 */
package solsazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import behavior.Attack;
import behavior.Behavior.BehaviorState;
import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.ItemType;
import cz.cuni.pogamut.MessageObjects.MessageType;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.Triple;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import locator.LinearLocator;
import org.junit.Before;
import org.junit.Test;
import pathfinder.PlanePathfinder;
import standin.Game;
import standin.ServerBot;
import utilities.LoqueWeaponInfo;
import utilities.UTUtils;

/** Short games of 001 bots in the stand-in game, one a job. */
public class MainTest {

    /**
     * Rebuilt by setUp before every test, so no game state carries from one test into the next.
     */
    Game game;

    /** A player that stands still on its team, keeps the team chat it hears, and with shoots fires at enemies in view. */
    static class Dummy extends Agent {
        /**
         * Filled by the listener added in the constructor; tests look here for the bot's chat
         * lines such as FLAG:, DROP, CLAIM: and TIME:.
         */
        final List<String> heard = new ArrayList<String>();
        /**
         * False by default, so a dummy is a target that does not fight back unless a test turns
         * this on.
         */
        boolean shoots;

        Dummy(int team) {
            // The team is set here, before game.join is called, so it is already in place when the
            // dummy joins.
            body.initializer.setTeam(team);
            body.addTypedRcvMsgListener(e -> heard.add(e.getMessage().toString()), MessageType.TEAM_CHAT);
        }

        @Override
        protected void doLogic() {
            // Only an enemy currently in view is shot; with none seen, the dummy does nothing this
            // tick.
            Player enemy = memory.getSeeEnemy();
            if (shoots && enemy != null) {
                body.shoot(enemy);
            }
        }
    }

    @Before
    public void setUp() throws IOException {
        // Output goes to a stream that discards everything; the tests read game.events instead.
        game = new Game(Game.readMap("ctf.map"), 1, new PrintStream(OutputStream.nullOutputStream()));
        // Seeding the shared generator makes the bots' random choices, and so each test's outcome,
        // repeat on every run.
        UTUtils.random = new Random(1);
    }

    Main join() {
        Main bot = new Main();
        // The assertion stops the test at once if game.join reports false.
        assertTrue(game.join(bot));
        return bot;
    }

    Dummy dummy(int team, double x, double y) {
        Dummy d = new Dummy(team);
        assertTrue(game.join(d));
        // Moved after joining, so where the dummy first appears does not matter to the test.
        game.player(d).location = new Triple(x, y, -1500);
        return d;
    }

    boolean happened(String text) {
        // Matches a substring against every event recorded since the game began, so neither the
        // order nor the timing of events is checked.
        return game.events.stream().anyMatch(e -> e.contains(text));
    }

    void giveFlag(Agent bot) {
        // Marks flag 1 as held by the given bot directly, with no pickup event; the red bots in
        // these tests then carry the blue flag.
        game.flagState[1] = "Held";
        game.flagHolder[1] = game.player(bot);
    }

    @Test
    public void joinsTheSmallerTeamNamesItselfAndRunsItsPaths() {
        dummy(0, 4000, 2000);
        Main bot = join();
        ServerBot me = game.player(bot);
        // The dummy already fills team 0, so the bot is expected on team 1, with skill 3.
        assertEquals(1, me.team);
        assertEquals(3, me.skill);
        // The name is already set at join, before any game time has run.
        assertTrue(happened("solsazo2 is called Blue player 0"));
        // Copied so the start point stays fixed while the game updates me.location.
        Triple start = new Triple(me.location.x, me.location.y, me.location.z);
        game.run(1);
        assertTrue(happened("solsazo2 is called Blue bot 1 (Rearming)"));
        // Moving more than 300 units across the plane within one second shows the bot is following
        // a path.
        assertTrue(Triple.distanceInPlane(start, me.location) > 300);
    }

    @Test
    public void rearmsWithTheBestWeaponOnItsHalfAndAmmoNearIt() {
        Main bot = join();
        // Eight seconds is enough for the bot to take the link gun and its ammo and switch to
        // attacking.
        game.run(8);
        assertTrue(happened("solsazo1 (red) picks up LINK_GUN_weapon"));
        assertTrue(happened("solsazo1 (red) picks up LINK_GUN_ammo"));
        assertEquals(ItemType.LINK_GUN, game.player(bot).weapon);
        assertTrue(happened("solsazo1 is called Red bot 1 (Attacking)"));
    }

    @Test
    public void attacksAndTakesTheEnemyFlag() {
        join();
        game.run(30);
        assertTrue(happened("solsazo1 (red) takes the blue flag"));
    }

    @Test
    public void carriesTheFlagHomeByAHealthPackAndScores() {
        Main bot = join();
        Dummy mate = dummy(0, -4000, 2000);
        // The half-second run lets both players start before the flag, position and health are
        // forced.
        game.run(0.5);
        giveFlag(bot);
        game.player(bot).location = new Triple(2500, 400, -1500);
        // With 40 health and the flag, the bot is expected to pick up a health vial on the way
        // home before it captures.
        game.player(bot).health = 40;
        game.run(20);
        assertTrue(happened("solsazo1 (red) picks up HEALTH_VIAL"));
        assertTrue(happened("solsazo1 (red) captures the blue flag"));
        assertEquals(1, game.score[0]);
        // The mate hears both the carrier announcement with the bot's name and DROP.
        assertTrue(mate.heard.contains("FLAG:solsazo1"));
        assertTrue(mate.heard.contains("DROP"));
    }

    @Test
    public void attackSucceedsAtTheEnemyBaseAfterTheMiddle() {
        Dummy d = dummy(0, 0, 0);
        // Knowledge and Attack are driven by hand here, with the dummy as their agent, rather than
        // through a Main bot.
        Knowledge knowledge = new Knowledge(d, new LinearLocator(d.memory.getKnownNavPoints()));
        Triple base = knowledge.myBase.location;
        game.player(d).location = new Triple(base.x, base.y, base.z);
        game.run(0.2);
        // runToNavPoint always reports Arrived, so each move completes at once; the first execute
        // must still be Running and the second Succesful.
        Runner arrives = new Runner(d, null, null) {
            @Override
            public RunnerState runToNavPoint(NavPoint destination) {
                return RunnerState.Arrived;
            }
        };
        Attack attack = new Attack(d, knowledge, arrives, null);
        attack.init();
        assertEquals(BehaviorState.Running, attack.execute());
        assertEquals(BehaviorState.Succesful, attack.execute());
    }

    /** Each call with no path between the two unlinked points keeps reporting it. */
    @Test
    public void runnerWithoutAPathReportsItAgainOnTheNextCall() {
        // The two navpoints below have no links, so no path joins them.
        Dummy d = dummy(0, -4000, 0);
        game.run(0.2);
        NavPoint here = RulesTest.nav("here", -4000, 0, -1500), there = RulesTest.nav("there", 4000, 0, -1500);
        Runner runner = new Runner(d, new LinearLocator(Arrays.asList(here, there)), new PlanePathfinder(Arrays.asList(here, there)));
        Player target = new Player();
        target.location = there.location;
        // Asked twice, so a second call cannot succeed on state left by the first.
        for (int i = 0; i < 2; i++) {
            assertEquals(Runner.RunnerState.NoPathFound, runner.runToNavPoint(there));
        }
        // After reset, pursuing a player who stands on the unreachable point must report the same,
        // again on both calls.
        runner.reset();
        for (int i = 0; i < 2; i++) {
            assertEquals(Runner.RunnerState.NoPathFound, runner.pursue(target));
        }
    }

    @Test
    public void protectsATeammateWhoCarriesTheEnemyFlag() {
        Main carrier = join();
        // The blue dummy joins between the two bots, so the second Main also goes to red, as
        // solsazo3.
        dummy(1, 4000, 2000);
        join();
        game.run(6);
        // The flag is given after six seconds, and two more let solsazo3 switch to protecting.
        giveFlag(carrier);
        game.run(2);
        assertTrue(happened("solsazo3 is called Red bot 2 (Protecting)"));
    }

    @Test
    public void thirdBotDefendsSnipesAndTurnsOnIntruders() {
        dummy(0, -4000, 2000);
        dummy(0, -4000, -2000);
        Dummy intruder = dummy(1, 4000, 2000);
        dummy(1, 4000, -2000);
        // Two dummies on each team join first, so the bot is the third red player and takes the
        // name solsazo5.
        Main bot = join();
        game.run(25);
        assertTrue(happened("solsazo5 is called Red bot 3 (Defending)"));
        assertTrue(happened("solsazo5 is called Red bot 3 (Sniping)"));
        assertTrue(happened("solsazo5 (red) picks up SNIPER_RIFLE_weapon"));
        assertEquals(ItemType.SNIPER_RIFLE, game.player(bot).weapon);
        Triple at = game.player(bot).location;
        // The bot must have settled within 80 units of one of these two points, which mirror each
        // other across y = 0.
        assertTrue(Triple.distanceInPlane(at, new Triple(-3000, -2000, 0)) < 80 || Triple.distanceInPlane(at, new Triple(-3000, 2000, 0)) < 80);
        // Puts the intruder, solsazo3 by join order, 500 units nearer the origin along x and at
        // three quarters of the bot's y.
        game.player(intruder).location = new Triple(at.x - 500, at.y * 0.75, -1500);
        game.run(5);
        assertTrue(happened("solsazo5 (red) kills solsazo3 (blue)"));
    }

    @Test
    public void tracksEnemiesInItsBaseAndTellsTeammates() {
        join();
        Dummy mate = dummy(0, -4000, 2000);
        Dummy enemy = dummy(1, -3500, 0);
        game.run(0.3);
        // At (-3500, 0) the enemy is counted inside the bot's base, so the mate hears ENTER with
        // the enemy's number; at (-1000, 0) it hears LEAVE.
        assertTrue(mate.heard.contains("ENTER:3"));
        game.player(enemy).location = new Triple(-1000, 0, -1500);
        game.run(0.3);
        assertTrue(mate.heard.contains("LEAVE:3"));
        // The bot only reported the enemy; the enemy is still alive after the 0.6 seconds.
        assertTrue(game.player(enemy).alive);
    }

    @Test
    public void shootsATargetInRangeWithTheBestWeaponForTheDistance() {
        Main bot = join();
        game.run(8);
        Triple me = game.player(bot).location;
        // The enemy is placed 1000 units along x from wherever the bot stands after rearming.
        Dummy enemy = dummy(1, me.x + 1000, me.y);
        game.run(0.5);
        double distance = Triple.distanceInSpace(me, game.player(enemy).location);
        // The expected weapon comes from the same chooseWeapon call at skill 3 and the measured
        // distance, so the test checks agreement with it rather than with a fixed weapon.
        assertEquals(LoqueWeaponInfo.chooseWeapon(3, bot.memory.getAllWeapons(), distance, null).weaponType, game.player(bot).weapon);
        game.run(5);
        assertTrue(happened("solsazo1 (red) kills solsazo2 (blue)"));
    }

    @Test
    public void fetchesHealthWhenLowAndAmmoWhenShort() {
        Main bot = join();
        game.run(8);
        // Low health is forced; a medkit or a vial, either one, passes the check.
        game.player(bot).health = 30;
        game.run(5);
        assertTrue(happened("solsazo1 (red) picks up MEDKIT") || happened("solsazo1 (red) picks up HEALTH_VIAL"));
        ServerBot me = game.player(bot);
        // Leaving one round of the held weapon should send the bot for ammo of that same weapon.
        me.ammo.put(me.weapon, 1);
        game.run(5);
        assertTrue(happened("solsazo1 (red) picks up " + me.weapon + "_ammo"));
    }

    @Test
    public void claimsItemsAndSharesRespawnTimes() {
        join();
        Dummy mate = dummy(0, -4000, 2000);
        game.run(6);
        // The bot claims InventorySpot5 and shares its time as 30; once the mate sends its own
        // claim for that spot, exactly one more TIME line for it follows.
        assertTrue(mate.heard.contains("CLAIM:InventorySpot5"));
        assertTrue(mate.heard.contains("TIME:InventorySpot5:30"));
        mate.body.sendPrivateMessage("CLAIM:InventorySpot5");
        game.run(0.2);
        assertTrue(mate.heard.stream().filter(s -> s.startsWith("TIME:InventorySpot5:")).count() == 2);
    }

    @Test
    public void afterDeathReleasesClaimsSaysDropAndRearms() {
        Main bot = join();
        Dummy mate = dummy(0, -4000, 2000);
        Dummy shooter = dummy(1, -3000, -500);
        // The shooter stands near the red bot and fires on sight; with health 1, the first hit
        // kills.
        shooter.shoots = true;
        game.run(0.3);
        giveFlag(bot);
        game.player(bot).health = 1;
        game.run(0.5);
        assertTrue(happened("solsazo3 (blue) kills solsazo1 (red)"));
        // The shooter is moved away so it cannot kill the bot again once it respawns.
        game.player(shooter).location = new Triple(4000, 2000, -1500);
        assertTrue(happened("solsazo1 (red) drops the blue flag"));
        // After the death the mate hears TIME:InventorySpot5:0 as the claim is given up, and DROP
        // as the flag falls.
        assertTrue(mate.heard.contains("TIME:InventorySpot5:0"));
        assertTrue(mate.heard.contains("DROP"));
        // The event index at the moment of death, so only a pickup made after the respawn counts.
        int died = game.events.size();
        game.run(10);
        assertTrue(game.events.subList(died, game.events.size()).stream().anyMatch(e -> e.contains("solsazo1 (red) picks up LINK_GUN_weapon")));
    }
}
