/*
 * Each test builds a Game from ctf.map with its output kept in out, then joins talrito Main bots
 * and do-nothing Dummy players. It runs game time and checks events, scores, positions and the
 * bots' behaviour names. Names follow join order, so the first player to join is talrito1 and the
 * third is talrito3. Private state is read by reflection: info gets a bot's selfInfo, and
 * rostering gets that BotInfo's rostering field. armed and blueAway put players into the wanted
 * state without waiting for play.
 */
package talrito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import behaviour.Behaviour;
import behaviour.BehaviourRosteringImpl;
import behaviour.rosterings.CaptureTheFlagOrder;
import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.FlagInfo;
import cz.cuni.pogamut.MessageObjects.ItemType;
import cz.cuni.pogamut.MessageObjects.Triple;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.List;
import messenger.Message;
import messenger.MessageInfo;
import messenger.MessageListenerImpl;
import messenger.MessageType;
import messenger.messages.FlagCollectorGuardEmergedMessage;
import messenger.messages.FlagInfoMessage;
import messenger.rmi.MessengerSettings;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.Game;
import standin.ServerBot;
import utils.BotInfo;

/**
 * Short games of 002 bots in the stand-in game, one a job. All 002 bots of the JVM share one RMI
 * messenger server; each game ends with finish(), which takes the bots' clients off it.
 */
public class MainTest {

    /** A player that does nothing, as a target or as a team's other player kept out of sight. */
    static class Dummy extends Agent {
        @Override
        protected void doLogic() {
        }
    }

    Game game;
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void setUp() throws IOException {
        // Game output is written into out rather than discarded.
        game = new Game(Game.readMap("ctf.map"), 3, new PrintStream(out));
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so a failed game still takes its clients off the shared
        // server.
        game.finish();
    }

    Main join() {
        Main bot = new Main();
        assertTrue(game.join(bot));
        return bot;
    }

    /** Gives the bot every weapon and full armor, so its collecting ends at once. */
    Main armed(Main bot) {
        ServerBot s = game.player(bot);
        // Gives each ItemType up to and including ROCKET_LAUNCHER in declaration order.
        for (ItemType t : ItemType.values()) {
            if (t.ordinal() <= ItemType.ROCKET_LAUNCHER.ordinal()) {
                game.giveWeapon(s, t, 0);
            }
        }
        s.armor = 150;
        return bot;
    }

    /** A blue do-nothing player far out of everyone's sight, so two 002 bots can share red. */
    Dummy blueAway() {
        Dummy d = new Dummy();
        // Team 1 is set before the join, so the teams are even again and the next Main goes to
        // red.
        d.body.initializer.setTeam(1);
        assertTrue(game.join(d));
        game.player(d).location = new Triple(0, 0, 100000);
        return d;
    }

    boolean happened(String text) {
        return game.events.stream().anyMatch(e -> e.contains(text));
    }

    static BotInfo info(Main bot) throws ReflectiveOperationException {
        // selfInfo is private in Main; setAccessible lets the test read it.
        Field f = Main.class.getDeclaredField("selfInfo");
        f.setAccessible(true);
        return (BotInfo) f.get(bot);
    }

    static BehaviourRosteringImpl rostering(Main bot) throws ReflectiveOperationException {
        // rostering is a private field of BotInfo, read the same way.
        Field f = BotInfo.class.getDeclaredField("rostering");
        f.setAccessible(true);
        return (BehaviourRosteringImpl) f.get(info(bot));
    }

    @Test
    public void balancesTeamsAndFindsBothBases() throws Exception {
        // Four Mains alternate red, blue, red, blue; each team numbers its bots from 0 in join
        // order, and the bot's own team field agrees with the game's.
        Main[] bots = {join(), join(), join(), join()};
        int[] teams = {0, 1, 0, 1};
        int[] numbers = {0, 0, 1, 1};
        for (int i = 0; i < 4; i++) {
            assertEquals(teams[i], game.player(bots[i]).team);
            assertEquals(teams[i], bots[i].team);
            assertEquals(numbers[i], bots[i].botTeamNo);
        }
        // The bases are recognised by their UnrealID containing RedFlagBase or BlueFlagBase,
        // swapped for the blue bots.
        assertTrue(info(bots[0]).getGameMemory().getHomeBase().UnrealID.contains("RedFlagBase"));
        assertTrue(info(bots[0]).getGameMemory().getEnemyBase().UnrealID.contains("BlueFlagBase"));
        assertTrue(info(bots[1]).getGameMemory().getHomeBase().UnrealID.contains("BlueFlagBase"));
        assertTrue(info(bots[1]).getGameMemory().getEnemyBase().UnrealID.contains("RedFlagBase"));
    }

    @Test
    public void collectsWeaponsAndArmorThenAsksForARole() {
        Main bot = join();
        // Without armed, the bot spends its first 12 seconds collecting.
        game.run(12);
        assertTrue(happened("talrito1 (red) picks up LINK_GUN_weapon"));
        assertTrue(happened("talrito1 (red) picks up SHIELD_PACK_armor"));
        assertTrue(bot.behaviour.contains("PowerupAndWeaponCollecting"));
        armed(bot);
        // Once armed, one second is enough for collecting to end and the bot to take
        // EnemyFlagCollecting.
        game.run(1);
        assertEquals("EnemyFlagCollecting", bot.behaviour);
    }

    @Test
    public void rosteringGivesOneBotTheEnemyFlagAndAnotherItsGuard() {
        Main first = armed(join());
        blueAway();
        Main second = armed(join());
        game.run(2);
        assertEquals("EnemyFlagCollecting", first.behaviour);
        // The second bot's behaviour name only has to contain the guard role.
        assertTrue(second.behaviour.contains("EnemyFlagCollectorGuard"));
    }

    @Test
    public void takesTheEnemyFlagWithShieldUpAndScores() {
        Main bot = armed(join());
        game.run(25);
        assertTrue(happened("talrito1 (red) takes the blue flag"));
        // One second after the flag is taken the carrier holds the shield gun, and red scores
        // within 24 more seconds.
        game.run(1);
        assertEquals(ItemType.SHIELD_GUN, game.player(bot).weapon);
        game.run(24);
        assertEquals(1, game.score[0]);
    }

    @Test
    public void aBotStillCollectingLeavesTheRolesToItsTeammate() throws Exception {
        Main collecting = join();
        blueAway();
        Main armed = armed(join());
        game.run(2);
        assertEquals("EnemyFlagCollecting", armed.behaviour);
        // With its behaviour cleared, the armed bot asks for a role again while its teammate is
        // still collecting, and it must get the flag role back.
        info(armed).setBehaviour(null); // as on a respawn
        game.run(2);
        assertEquals("EnemyFlagCollecting", armed.behaviour);
        assertTrue(collecting.behaviour.contains("PowerupAndWeaponCollecting"));
    }

    @Test
    public void aBotSubscribingWithAnOrderTakesItsRole() throws Exception {
        Main bot = join();
        game.run(0.1);
        // After 0.1 seconds of play, subscribing with CaptureTheFlagOrder directly gives the bot
        // the first role within 0.2 seconds.
        rostering(bot).setBehavioursOrder(new CaptureTheFlagOrder(), true);
        game.run(0.2);
        assertEquals("EnemyFlagCollecting", bot.behaviour);
    }

    @Test
    public void guardFollowsTheFlagCollector() {
        Main collector = armed(join());
        blueAway();
        Main guard = armed(join());
        game.run(15);
        Triple c = game.player(collector).location;
        Triple g = game.player(guard).location;
        // After 15 seconds both bots must be at positive x and within 1000 units of each other.
        assertTrue(c.x > 0 && g.x > 0);
        assertTrue(Triple.distanceInSpace(c, g) < 1000);
    }

    @Test
    public void aCollectorSetUpAgainStillAnswersANewGuard() throws Exception {
        Main collector = armed(join());
        blueAway();
        Main other = join();
        game.run(1);
        assertEquals("EnemyFlagCollecting", collector.behaviour);
        Behaviour drive = info(collector).getBehaviour();
        // The collector's behaviour is torn down and set up again in place, and it must still
        // answer the other bot's guard-emerged message with a guard request.
        drive.tearDown();
        drive.setUp();
        List<Message> heard = new ArrayList<Message>();
        info(other).getMessenger().addListener(new MessageListenerImpl(MessageType.FLAG_COLLECTOR_GUARD_REQ) {
            @Override
            public void handleMessage(MessageInfo<Message> m) {
                heard.add(m.getMessage());
            }
        });
        info(other).getMessenger().sendMessage(new FlagCollectorGuardEmergedMessage(1), false);
        game.run(0.2);
        assertFalse(heard.isEmpty());
    }

    @Test
    public void retrievesItsOwnDroppedFlag() {
        armed(join());
        game.run(1);
        // The red flag is dropped by setting its state and location directly; within 30 seconds
        // the bot must find it and return it.
        game.flagState[0] = "Dropped";
        game.flagLocation[0] = new Triple(2500, 1500, -1500);
        game.run(30);
        assertTrue(happened("talrito1 (red) returns the red flag"));
    }

    @Test
    public void sharesFlagSightingsWithTheTeam() throws Exception {
        Main home = armed(join());
        blueAway();
        Main scout = armed(join());
        // The scout is placed where, within 0.3 seconds, it must report the blue flag (team 1)
        // together with a location.
        game.player(scout).location = new Triple(3000, 0, -1500);
        List<FlagInfo> heard = new ArrayList<FlagInfo>();
        info(home).getMessenger().addListener(new MessageListenerImpl(MessageType.CUSTOM_FLAG_INFO) {
            @Override
            public void handleMessage(MessageInfo<Message> m) {
                // Only messages from talrito3, the scout by join order, are counted.
                if (m.getSender().equals("talrito3")) {
                    heard.add(((FlagInfoMessage) m.getMessage()).getFlagInfo());
                }
            }
        });
        game.run(0.3);
        assertTrue(heard.stream().anyMatch(f -> f.team == 1 && f.location != null));
    }

    @Test
    public void forgetsTheEnemyFlagAfterAScore() throws Exception {
        Main bot = armed(join());
        // Steps the game one STEP at a time until red scores or 60 seconds of game time pass.
        while (bot.memory.getAgentTeamScore() == 0 && game.time < 60) {
            game.run(Game.STEP);
        }
        FlagInfo flag = info(bot).getEnemyFlagMemory().getFlag();
        // After the score, the enemy flag memory has no location and a holder of −1.
        assertNull(flag.location);
        assertEquals(-1, flag.holderID);
    }

    @Test
    public void fightsTheNearestEnemyWithItsBestWeapon() {
        Main bot = armed(join());
        // The target joins without a team and becomes blue talrito2; after 0.5 seconds it is put
        // at (−2000, 0).
        Dummy target = new Dummy();
        assertTrue(game.join(target));
        game.run(0.5);
        game.player(target).location = new Triple(-2000, 0, -1500);
        game.run(8);
        assertTrue(happened("talrito1 (red) kills talrito2 (blue)"));
        // The kill must not have been made with the assault rifle.
        assertTrue(game.player(bot).weapon != ItemType.ASSAULT_RIFLE);
    }

    @Test
    public void onDeathGivesUpItsRoleAndCollectsAgainOnRespawn() {
        Main red = armed(join());
        Main blue = armed(join());
        game.run(1);
        assertEquals("EnemyFlagCollecting", red.behaviour);
        // With health 1 and the two bots placed 1000 apart, the red bot is killed, and after
        // respawning its behaviour goes back to collecting.
        game.player(red).health = 1;
        game.player(red).location = new Triple(0, 0, -1500);
        game.player(blue).location = new Triple(1000, 0, -1500);
        game.run(5);
        assertTrue(happened("kills talrito1 (red)"));
        assertTrue(red.behaviour.contains("PowerupAndWeaponCollecting"));
    }

    @Test
    public void saysInTeamChatWhatSaySomethingCarries() {
        join();
        game.run(0.2);
        // The SaySomething text goes out in team chat with the sender's name in front.
        assertTrue(happened("talrito1 (red) says: (team) talrito1 said Going to collect some weapons and powerups.."));
    }

    @Test
    public void firstBotStartsTheRmiMessengerAndTeammatesHearEachOther() throws Exception {
        join();
        // The first join has bound a messenger at the RMI URL taken from MessengerSettings.
        assertNotNull(Naming.lookup(MessengerSettings.getRmiUrl()));
        blueAway();
        join();
        game.run(0.3);
        // Each red bot's chat repeats the other's SaySomething, which shows messages pass between
        // the two.
        assertTrue(happened("talrito3 (red) says: (team) talrito1 said Going to collect"));
        assertTrue(happened("talrito1 (red) says: (team) talrito3 said Going to collect"));
    }
}
