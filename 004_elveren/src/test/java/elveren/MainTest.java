/*
 * Plays short games of the elveren Main bot in a Game read from ctf.map. It checks the bot's CTF
 * roles, flag tracking, drives and memory against the game's event list, through happened and
 * runUntil, and against the log text captured in out, through logged. Most tests put a Loque on
 * red with joinRed, then move players and flags or set health on their ServerBot records. They
 * then run the game in slices of seconds or of single logic ticks of 1 / logicFrequency. The last
 * tests call the chat message classes and LoqueWeaponInfo.chooseWeapon directly, with no game.
 */
package elveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.ItemType;
import cz.cuni.pogamut.MessageObjects.Triple;
import cz.cuni.pogamut.MessageObjects.Weapon;
import elveren.CTF.LoqueCTF;
import elveren.CTF.LoqueCTF.ModeState;
import elveren.CTF.LoqueCTFFlags;
import elveren.util.LoqueWeaponInfo;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import standin.Game;
import standin.ServerBot;

/** Short games of 004 bots in the stand-in game, one a job. */
public class MainTest {

    /** A player that only stands where it spawned. */
    static class Dummy extends Agent {
        /**
         * The team is set before joining; the empty doLogic keeps the dummy from moving or
         * shooting.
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
        game = new Game(Game.readMap("ctf.map"), 1, new PrintStream(out, true));
    }

    Main join() {
        Main bot = new Main();
        assertTrue(game.join(bot));
        return bot;
    }

    /** A Loque on red, with a dummy on blue joined first. */
    Main joinRed() {
        // The blue dummy makes blue the larger team, so the next bot lands on red, as the first
        // test asserts.
        game.join(new Dummy(1));
        return join();
    }

    boolean happened(String text) {
        return game.events.stream().anyMatch(e -> e.contains(text));
    }

    boolean logged(String text) {
        return out.toString().contains(text);
    }

    /** Runs until an event holds the text, at most so many seconds. */
    boolean runUntil(String text, double seconds) {
        // Steps a quarter second at a time, so it can overshoot the event by up to 0.25 s. The
        // final check is returned, so running out of time gives false.
        for (double t = 0; t < seconds && !happened(text); t += 0.25) {
            game.run(0.25);
        }
        return happened(text);
    }

    /** A pickup on red's side of a weapon type the bot lacks. */
    Weapon newWeaponOnRedSide(Main bot) {
        // x below 0 is red's side, where red's base is at -4000. Returns the first match, or null
        // when the bot already holds every type on that side.
        for (Weapon w : bot.getMemory().getKnownWeapons()) {
            if (w.location.x < 0 && !bot.getMemory().hasWeaponOfType(w.weaponType)) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void joinsTheSmallerTeamAsLoqueWithSkillThreeAndFindsBothBases() {
        Main bot = joinRed();
        ServerBot me = game.player(bot);
        assertEquals(0, me.team);
        assertEquals(3, me.skill);
        assertTrue(me.name.startsWith("Loque"));
        assertTrue(bot.CTFFlags.getMyFlagBase().UnrealID.contains("xRedFlagBase"));
        assertTrue(bot.CTFFlags.getEnemyFlagBase().UnrealID.contains("xBlueFlagBase"));
    }

    @Test
    public void tracksBothFlagsAndSharesWhereTheyAre() {
        Main bot = joinRed();
        game.run(0.5);
        // Red's flag is reported at its base, -4000;0;-1500, with the team last.
        assertTrue(happened("(red) says: (team) CTFFlags:-4000;0;-1500;0;"));
        game.flagState[0] = "Dropped";
        game.flagLocation[0] = new Triple(-2500, 1500, -1500);
        game.run(0.5);
        // The bot takes on the dropped flag's new place, while the enemy flag is still reported at
        // its base.
        assertEquals(game.flagLocation[0], bot.CTFFlags.getMyFlagLocation());
        assertTrue(happened("(red) says: (team) CTFFlags:-2500;1500;-1500;0;"));
        assertEquals(bot.CTFFlags.getEnemyFlagBase().location, bot.CTFFlags.getEnemyFlagLocation());
        // at the base, its flag taken out of sight, it tells at once that the flag is not there
        ServerBot me = game.player(bot);
        game.flagState[0] = "Home";
        game.flagLocation[0] = null;
        me.location = new Triple(-4000, 0, -1500);
        int sent = game.events.size();
        // Waits a tick at a time for a fresh report of the flag back at its base, so the next
        // report checked comes from the theft alone.
        while (game.events.subList(sent, game.events.size()).stream().noneMatch(e -> e.contains("CTFFlags:-4000;0;-1500;0;"))) {
            game.run(1 / bot.logicFrequency);
        }
        game.flagState[0] = "Held";
        game.flagHolder[0] = game.player(game.bots.get(0).agent);
        game.flagHolder[0].location = new Triple(8000, 8000, -1500);
        // Set again, because the bot may have moved during the loop.
        me.location = new Triple(-4000, 0, -1500);
        game.run(1 / bot.logicFrequency);
        assertTrue(happened("(red) says: (team) CTFFlags:null;0;"));
    }

    @Test
    public void balancesRolesByPollsAReadyCenterWithFourWeaponsAndDeathResetsToCenter() {
        // Blue is larger first and red larger last, so a and b end up together on red and enemy on
        // blue, as asserted.
        game.join(new Dummy(1));
        game.join(new Dummy(1));
        Main a = join();
        Main b = join();
        game.join(new Dummy(0));
        Main enemy = join();
        assertEquals(1, game.player(enemy).team);
        boolean ready = false;
        // Ticks for up to 20 s of game time until a turns Attacker; whenever a is Ready, it must
        // hold at least four loaded weapons.
        while (a.CTF.getModeState() != ModeState.Attacker && game.time < 20) {
            game.run(1 / a.logicFrequency);
            if (a.CTF.getModeState() == ModeState.Ready) {
                ready = true;
                assertTrue(a.getMemory().numberOfLoadedWeapons() >= 4);
            }
        }
        assertTrue(ready);
        assertEquals(ModeState.Attacker, a.CTF.getModeState());
        assertEquals(ModeState.Defender, b.CTF.getModeState());
        // a poll of one is answered by the other
        String poll = game.events.stream().filter(e -> e.matches(".*CTFInfoState:[0-9]+;0;")).findFirst().get();
        String id = poll.replaceAll(".*CTFInfoState:([0-9]+);0;", "$1");
        String asker = poll.replaceAll("^ *[0-9.]+ (\\S+) .*", "$1");
        // The answer must carry the same ID and a type from 1 to 4, and come from a bot other than
        // the asker.
        assertTrue(game.events.stream().anyMatch(e -> e.matches(".*CTFInfoState:" + id + ";[1-4];") && !e.contains(asker)));
        // killed by the enemy, the attacker is a Center again
        ServerBot me = game.player(a);
        // With 1 health and the enemy 500 units off, one hit kills the attacker.
        me.health = 1;
        me.location = new Triple(-1000, 0, -1500);
        game.player(enemy).location = new Triple(-500, 0, -1500);
        assertTrue(runUntil("kills " + me.name, 3));
        // A quarter second after the kill leaves time for the mode to reset.
        game.run(0.25);
        assertEquals(ModeState.Center, a.CTF.getModeState());
    }

    @Test
    public void anAttackerStealsTheFlagCarriesItHomeShieldRaisedAndScores() {
        Main bot = joinRed();
        ServerBot me = game.player(bot);
        // At x 2500, toward blue's flag, so stealing it needs little travel.
        me.location = new Triple(2500, 0, -1500);
        assertTrue(runUntil(me.name + " (red) takes the blue flag", 5));
        assertEquals(ModeState.Attacker, bot.CTF.getModeState());
        game.run(0.5);
        // Half a second after the theft, the carrier holds the shield gun and keeps firing it.
        assertEquals(ItemType.SHIELD_GUN, me.weapon);
        assertTrue(bot.getMemory().isShooting());
        assertTrue(runUntil(me.name + " (red) captures the blue flag", 25));
        assertEquals(1, game.score[0]);
    }

    @Test
    public void aDefenderGuardsItsBaseAndRecoversItsDroppedFlag() {
        Main bot = joinRed();
        ServerBot me = game.player(bot);
        double nearest = Double.MAX_VALUE;
        // For 14 s in half-second steps: while Defender, the bot must stay within 2100 of its own
        // base and come within 500 of it at some point.
        for (int i = 0; i < 28; i++) {
            game.run(0.5);
            double distance = Triple.distanceInPlane(me.location, bot.CTFFlags.getMyFlagBase().location);
            if (bot.CTF.getModeState() == ModeState.Defender) {
                assertTrue(distance < 2100);
                nearest = Math.min(nearest, distance);
            }
        }
        assertTrue(nearest < 500);
        assertEquals(ModeState.Defender, bot.CTF.getModeState());
        game.flagState[0] = "Dropped";
        game.flagLocation[0] = new Triple(-2500, 1500, -1500);
        assertTrue(runUntil(me.name + " (red) returns the red flag", 8));
    }

    @Test
    public void fightsAVisibleEnemyThenPursuesItWhenLost() {
        Main bot = joinRed();
        // With power-ups off, collecting items cannot pull the bot away, nor, at 1123, claim the
        // tick before Wander.
        bot.optionPowerUp = false;
        ServerBot me = game.player(bot);
        ServerBot target = game.player(game.bots.get(0).agent);
        me.location = new Triple(-1000, 0, -1500);
        target.location = new Triple(0, 0, -1500);
        // Enough health that the target survives the fight and can be lost from view.
        target.health = 1000;
        game.run(1);
        assertTrue(logged("Combat: fighting"));
        assertTrue(target.health < 1000);
        // Moved out of view; a quarter second later Combat has handed it to Pursue.
        target.location = new Triple(4000, 2000, -1500);
        game.run(0.25);
        assertTrue(logged("Pursue: lost"));
        game.run(2);
        assertTrue(logged("Pursue: reached where"));
        // Pursue ends within 600 units of the target's last seen place at (0, 0).
        assertTrue(Triple.distanceInPlane(me.location, new Triple(0, 0, -1500)) < 600);
    }

    @Test
    public void collectsUsefulItemsOnItsSideAndSaysWhatItGoesFor() {
        Main bot = joinRed();
        game.run(4);
        assertTrue(happened(game.player(bot).name + " (red) picks up"));
        assertTrue(happened(game.player(bot).name + " (red) says: going for the"));
        assertTrue(bot.statusInventoryScore > 1);
        // PowerUp keeps to items on the bot's own side, so after 4 s the bot is still at negative
        // x.
        assertTrue(game.player(bot).location.x < 0);
    }

    @Test
    public void wandersWhenNoOtherDriveClaimsTheTick() {
        Main bot = joinRed();
        bot.optionPowerUp = false;
        Triple at = game.player(bot).location;
        // A copy, so the start stays fixed even if the game changes that Triple in place.
        Triple start = new Triple(at.x, at.y, at.z);
        game.run(1);
        assertTrue(logged("Wander: to"));
        assertTrue(Triple.distanceInPlane(start, game.player(bot).location) > 200);
    }

    @Test
    public void keepsItsInventoryAndItsMirrorOfItemsFromTheMessages() {
        Main bot = joinRed();
        ServerBot me = game.player(bot);
        // a first weapon of a type is kept even when its ADD_WEAPON carries a pickup's ID
        me.weapons.add(ItemType.MINIGUN);
        game.giveWeapon(me, ItemType.MINIGUN, 1234);
        game.run(0.1);
        assertTrue(bot.Memory.inventory.hasWeapon(ItemType.MINIGUN));
        Weapon w = newWeaponOnRedSide(bot);
        // Standing on the pickup takes it; the pickup then counts as not spawned and is no longer
        // listed as visible.
        me.location = w.location;
        game.run(0.3);
        assertTrue(bot.Memory.inventory.hasWeapon(w.weaponType));
        assertFalse(bot.Memory.mapItems.isPickupSpawned(w.ID));
        assertTrue(bot.Memory.mapItems.getVisibleWeapons(false, true).stream().noneMatch(i -> i.ID == w.ID));
        // SELF's ammo count of the weapon in hand overwrites the inventory's estimate
        me.ammo.put(me.weapon, 37);
        game.run(0.3);
        assertNotNull(bot.Memory.inventory.getCurrentWeapon());
        assertEquals(37, bot.Memory.inventory.getCurrentWeapon().currentAmmo);
    }

    @Test
    public void teamChatMessagesReadBackWhatWasSent() {
        // Each message is built, turned to text and parsed back; 120.7 comes back as 120, and a
        // null location comes back as null.
        LoqueCTFFlags.CTFFlagMessage flag = new LoqueCTFFlags.CTFFlagMessage(new LoqueCTFFlags.CTFFlagMessage(new Triple(120.7, -340, 56), 1).ToString());
        assertEquals(new Triple(120, -340, 56), flag.Location);
        assertEquals(1, flag.Team);
        flag = new LoqueCTFFlags.CTFFlagMessage(new LoqueCTFFlags.CTFFlagMessage(null, 0).ToString());
        assertEquals(null, flag.Location);
        assertEquals(0, flag.Team);
        LoqueCTF.CTFInfoStateMessage state = new LoqueCTF.CTFInfoStateMessage(new LoqueCTF.CTFInfoStateMessage(1234, 3).ToString());
        assertEquals(1234, state.MessageID);
        assertEquals(3, state.MessageType);
    }

    @Test
    public void chooseWeaponSkipsTheShieldAndLowAmmoThenFallsBackToAnyLoaded() {
        AddWeapon shield = weapon(ItemType.SHIELD_GUN, 100);
        AddWeapon rifle = weapon(ItemType.ASSAULT_RIFLE, 50);
        AddWeapon rockets = weapon(ItemType.ROCKET_LAUNCHER, 2);
        // Two rockets count as low ammo, so the rifle wins; at five rockets, the launcher wins.
        assertEquals(rifle, LoqueWeaponInfo.chooseWeapon(3, new ArrayList<AddWeapon>(List.of(shield, rockets, rifle)), 500, null));
        rockets.currentAmmo = 5;
        assertEquals(rockets, LoqueWeaponInfo.chooseWeapon(3, new ArrayList<AddWeapon>(List.of(shield, rifle, rockets)), 500, null));
        rifle.currentAmmo = 0;
        rockets.currentAmmo = 2;
        // With the rifle empty, the low-ammo launcher is the loaded weapon left; with all empty,
        // only the shield remains.
        assertEquals(rockets, LoqueWeaponInfo.chooseWeapon(3, new ArrayList<AddWeapon>(List.of(shield, rifle, rockets)), 500, null));
        rockets.currentAmmo = 0;
        assertEquals(shield, LoqueWeaponInfo.chooseWeapon(3, new ArrayList<AddWeapon>(List.of(shield, rifle, rockets)), 500, null));
    }

    /**
     * Only type and ammo are set, which is all chooseWeapon is given here besides skill and
     * distance.
     */
    static AddWeapon weapon(ItemType type, int ammo) {
        AddWeapon w = new AddWeapon();
        w.weaponType = type;
        w.currentAmmo = ammo;
        return w;
    }
}
