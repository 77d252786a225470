/*
 * Plays short games in which solsazo Main bots join a Game built from ctf.map, then checks their
 * choices through the game's events, their server-side state, Main fields such as myBase and
 * enemyBase, and counts of text in the captured output. The helper armed hands a bot weapons so
 * that weapon pickups stop steering it. This lets a test isolate fighting, ammo, flag or health
 * behaviour.
 */
package solsazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.Ammo;
import cz.cuni.pogamut.MessageObjects.ItemType;
import cz.cuni.pogamut.MessageObjects.Triple;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import standin.Game;
import standin.ServerBot;

/** Short games of 006 bots in the stand-in game, one a job. */
public class MainTest {

    Game game;
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void setUp() throws IOException {
        game = new Game(Game.readMap("ctf.map"), 6, new PrintStream(out, true));
    }

    Main join() {
        Main bot = new Main();
        assertTrue(game.join(bot));
        return bot;
    }

    /** Gives the bot every weapon type, so that seen weapons no longer draw it. */
    ServerBot armed(Main bot) {
        ServerBot b = game.player(bot);
        for (ItemType t : ItemType.values()) {
            // Gives each ItemType constant declared no later than ROCKET_LAUNCHER, so the set
            // handed out follows the enum's declaration order.
            if (t.ordinal() <= ItemType.ROCKET_LAUNCHER.ordinal()) {
                game.giveWeapon(b, t, 1);
            }
        }
        return b;
    }

    boolean happened(String text) {
        return game.events.stream().anyMatch(e -> e.contains(text));
    }

    int count(String text) {
        // The text is a regular expression, so callers pass text without regex metacharacters. The
        // limit of -1 keeps trailing empty pieces, so a match at the very end still counts: "a X b
        // X" split on "X" gives three pieces, hence 2.
        return out.toString().split(text, -1).length - 1;
    }

    @Test
    public void joinsBlueOnATieThenRedWithSkillThreeAndFindsBases() {
        Main first = join();
        Main second = join();
        assertEquals(1, game.player(first).team);
        assertEquals(0, game.player(second).team);
        assertEquals(3, game.player(first).skill);
        assertTrue(first.myBase.UnrealID.contains("BlueFlagBase"));
        assertTrue(first.enemyBase.UnrealID.contains("RedFlagBase"));
        assertEquals(first.enemyBase.UnrealID, second.myBase.UnrealID);
    }

    @Test
    public void playsOnWithoutAFlagNeedOutsideCtf() throws IOException {
        List<String> map = Game.readMap("ctf.map");
        // Every map line that starts with "game " becomes "game BotDeathMatch", so the bot plays
        // with no flag to take; the test then expects kill wishes logged and no doLogic failure.
        map.replaceAll(line -> line.startsWith("game ") ? "game BotDeathMatch" : line);
        game = new Game(map, 6, new PrintStream(out, true));
        armed(join());
        game.run(2);
        assertTrue(count("want kill") > 0);
        assertEquals(0, count("doLogic failed"));
    }

    @Test
    public void logsBothFlagStatesEachTick() {
        join();
        game.run(1);
        int ticks = count("ITERATION");
        assertEquals(ticks, count("My flag is at home!"));
        assertEquals(ticks, count("Enemy flag is at home!"));
        game.flagState[0] = "Dropped";
        game.flagLocation[0] = new Triple(0, 0, -1500);
        game.run(0.5);
        // The red flag is the blue bot's enemy flag; only ticks after the drop are counted, since
        // the drop message could not appear before.
        assertEquals(count("ITERATION") - ticks, count("Enemy flag is dropped!"));
    }

    @Test
    public void fightsTheNearestEnemyWithABetterWeapon() {
        Main bot = join();
        Agent target = new Agent() {
            @Override
            protected void doLogic() {
            }
        };
        assertTrue(game.join(target));
        ServerBot b = armed(bot);
        game.run(0.5);
        // The target joined second and so is red; it is put 600 units along x from the bot, which
        // holds every weapon and should pick the rocket launcher.
        game.player(target).location = new Triple(b.location.x - 600, b.location.y, b.location.z);
        game.run(3);
        assertEquals(ItemType.ROCKET_LAUNCHER, b.weapon);
        assertTrue(happened("solsazo1 (blue) kills solsazo2 (red)"));
    }

    @Test
    public void collectsWeaponTypesItDoesNotHold() {
        Main bot = join();
        game.run(10);
        assertTrue(happened("solsazo1 (blue) picks up ROCKET_LAUNCHER_weapon"));
        assertTrue(game.player(bot).weapons.size() >= 4);
    }

    @Test
    public void collectsSuitableAmmoNearby() {
        Main bot = join();
        ServerBot b = game.player(bot);
        for (ItemType t : ItemType.values()) {
            b.ammo.put(t, 1000);
        }
        // Every ammo count is high except the assault rifle's 10, so only ammo for that weapon
        // should draw the bot.
        armed(bot).ammo.put(ItemType.ASSAULT_RIFLE, 10);
        // get throws if the bot knows no assault-rifle ammo; the first one found is the one the
        // bot is placed 200 units from.
        Ammo spot = bot.memory.getKnownAmmos().stream().filter(a -> a.typeOfWeapon == ItemType.ASSAULT_RIFLE).findFirst().get();
        b.location = new Triple(spot.location.x + 200, spot.location.y, spot.location.z);
        game.run(3);
        assertTrue(happened("solsazo1 (blue) picks up " + spot.UnrealID));
    }

    @Test
    public void takesTheRedFlagCarriesItHomeAndBlueScores() {
        armed(join());
        game.run(40);
        assertTrue(happened("solsazo1 (blue) takes the red flag"));
        assertEquals(1, game.score[1]);
    }

    @Test
    public void goesForHealthWhenHurt() {
        Main bot = join();
        ServerBot b = armed(bot);
        game.run(0.5);
        b.health = 30;
        game.run(15);
        assertTrue(happened("solsazo1 (blue) picks up MEDKIT") || happened("solsazo1 (blue) picks up HEALTH_VIAL"));
        assertTrue(b.health > 30);
    }
}
