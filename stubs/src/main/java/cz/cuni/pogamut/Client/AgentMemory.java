/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.Client;

import cz.cuni.pogamut.MessageObjects.AddAmmo;
import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.Ammo;
import cz.cuni.pogamut.MessageObjects.Armor;
import cz.cuni.pogamut.MessageObjects.BotKilled;
import cz.cuni.pogamut.MessageObjects.EndMessage;
import cz.cuni.pogamut.MessageObjects.Extra;
import cz.cuni.pogamut.MessageObjects.FlagInfo;
import cz.cuni.pogamut.MessageObjects.GameInfo;
import cz.cuni.pogamut.MessageObjects.Health;
import cz.cuni.pogamut.MessageObjects.Item;
import cz.cuni.pogamut.MessageObjects.ItemType;
import cz.cuni.pogamut.MessageObjects.MessageObject;
import cz.cuni.pogamut.MessageObjects.MessageType;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.Self;
import cz.cuni.pogamut.MessageObjects.Triple;
import cz.cuni.pogamut.MessageObjects.Weapon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * What the bot knows, worked out from the messages the server sends. getSee* is what the last
 * batch showed; getKnown* is all that is known. Lists are fresh ArrayLists.
 */
public class AgentMemory {

    /** How long, in seconds, isBeingDamaged stays true after a hit. */
    static final double DAMAGE_MEMORY = 1.0;
    /** How long, in seconds, getHearNoise stays true after a noise. */
    static final double NOISE_MEMORY = 1.0;

    private String name;
    private GameInfo gameInfo;
    private int[] playerCounts;
    private final List<NavPoint> navPoints = new ArrayList<NavPoint>();
    private final List<Item> items = new ArrayList<Item>();
    private Self self;
    private double time;
    private double lastDamage = Double.NEGATIVE_INFINITY;
    private double lastNoise = Double.NEGATIVE_INFINITY;
    private final Map<Integer, Player> players = new LinkedHashMap<Integer, Player>();
    private Set<Integer> seePlayers = new HashSet<Integer>();
    private final Set<Integer> batchPlayers = new HashSet<Integer>();
    private Set<Integer> seeItems = new HashSet<Integer>();
    private final Set<Integer> batchItems = new HashSet<Integer>();
    private Set<Integer> seeNavs = new HashSet<Integer>();
    private final Set<Integer> batchNavs = new HashSet<Integer>();
    private final Map<Integer, FlagInfo> flags = new HashMap<Integer, FlagInfo>();
    private final Map<ItemType, AddWeapon> weapons = new LinkedHashMap<ItemType, AddWeapon>();
    /**
     * Set at death. The weapons are forgotten at the respawn's first ADD_WEAPON, not at death: a
     * bot's logic runs on while it waits to respawn, and 005 reads the weapon in hand each tick.
     */
    private boolean killed;

    void connect(String agentName, GameInfo info, List<NavPoint> navs, List<Item> known, int[] counts) {
        name = agentName;
        gameInfo = info;
        navPoints.addAll(navs);
        items.addAll(known);
        playerCounts = counts;
    }

    void update(MessageObject m) {
        switch (m.type) {
            case SELF:
                self = (Self) m;
                batchPlayers.clear();
                batchItems.clear();
                batchNavs.clear();
                AddWeapon held = weapons.get(ItemType.valueOf(self.weapon));
                if (held != null) {
                    held.currentAmmo = self.currentAmmo;
                }
                break;
            case PLAYER:
                Player p = (Player) m;
                Player kept = players.get(p.ID);
                if (kept == null) {
                    players.put(p.ID, (Player) p.clone());
                } else {
                    kept.UnrealID = p.UnrealID;
                    kept.name = p.name;
                    kept.team = p.team;
                    kept.location = p.location;
                    kept.velocity = p.velocity;
                    kept.weapon = p.weapon;
                    kept.visible = p.visible;
                }
                batchPlayers.add(p.ID);
                break;
            case NAV_POINT:
                batchNavs.add(((NavPoint) m).ID);
                break;
            case WEAPON:
            case AMMO:
            case HEALTH:
            case ARMOR:
            case SPECIAL:
                batchItems.add(((Item) m).ID);
                break;
            case FLAG_INFO:
                flags.put(((FlagInfo) m).team, (FlagInfo) m);
                break;
            case END:
                time = ((EndMessage) m).time;
                seePlayers = new HashSet<Integer>(batchPlayers);
                seeItems = new HashSet<Integer>(batchItems);
                seeNavs = new HashSet<Integer>(batchNavs);
                for (NavPoint n : navPoints) {
                    n.reachable = seeNavs.contains(n.ID);
                }
                for (Player out : players.values()) {
                    out.visible = seePlayers.contains(out.ID);
                }
                break;
            case ADD_WEAPON:
                if (killed) {
                    weapons.clear();
                    killed = false;
                }
                AddWeapon w = (AddWeapon) m.clone();
                weapons.put(w.weaponType, w);
                break;
            case ADD_AMMO:
                AddAmmo a = (AddAmmo) m;
                AddWeapon loaded = weapons.get(a.weaponType);
                if (loaded != null) {
                    loaded.currentAmmo = Math.min(loaded.maxAmmo, loaded.currentAmmo + a.amount);
                }
                break;
            case BOT_DAMAGED:
                lastDamage = time;
                break;
            case HEAR_NOISE:
                lastNoise = time;
                break;
            case BOT_KILLED:
                killed = true;
                seePlayers.clear();
                // A carrier that dies drops the flag; no batch comes while dead to say so.
                if (isHoldingFlag()) {
                    getEnemyFlag().state = "Dropped";
                    getEnemyFlag().holderID = 0;
                }
                break;
            default:
                break;
        }
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    /** Players of the team in the game when this bot connected, this bot not counted. */
    public int getPlayerCount(int team) {
        return playerCounts[team];
    }

    public String getAgentName() {
        return self == null ? name : self.name;
    }

    /** The ID the others see this bot under, or 0 before the first batch. */
    public int getAgentID() {
        return self == null ? 0 : self.ID;
    }

    public String getAgentUnrealID() {
        return self == null ? null : self.UnrealID;
    }

    public int getAgentTeam() {
        return self == null ? -1 : self.team;
    }

    public Triple getAgentLocation() {
        return self == null ? null : self.location;
    }

    public Triple getAgentVelocity() {
        return self == null ? null : self.velocity;
    }

    public int getAgentHealth() {
        return self == null ? 0 : self.health;
    }

    public int getAgentArmor() {
        return self == null ? 0 : self.armor;
    }

    /** The direction the bot faces, a unit vector in the plane; null before the first batch. */
    public Triple getAgentRotation() {
        return self == null ? null : self.rotation;
    }

    /** The stand-in game has no falling: bots move along the links on the ground. */
    public boolean isFalling() {
        return false;
    }

    public int getAgentTeamScore() {
        return self == null ? 0 : self.teamScore;
    }

    public boolean isMoving() {
        return self != null && (self.velocity.x != 0 || self.velocity.y != 0 || self.velocity.z != 0);
    }

    public boolean isShooting() {
        return self != null && self.shooting;
    }

    public boolean isBeingDamaged() {
        return time - lastDamage <= DAMAGE_MEMORY;
    }

    public boolean getHearNoise() {
        return time - lastNoise <= NOISE_MEMORY;
    }

    public FlagInfo getMyFlag() {
        return flags.get(getAgentTeam());
    }

    public FlagInfo getEnemyFlag() {
        return self == null ? null : flags.get(1 - self.team);
    }

    public ArrayList<NavPoint> getKnownNavPoints() {
        return new ArrayList<NavPoint>(navPoints);
    }

    public ArrayList<Player> getKnownPlayers() {
        return new ArrayList<Player>(players.values());
    }

    public ArrayList<Health> getKnownHealths() {
        return known(Health.class, false);
    }

    public ArrayList<Weapon> getKnownWeapons() {
        return known(Weapon.class, false);
    }

    public ArrayList<Ammo> getKnownAmmos() {
        return known(Ammo.class, false);
    }

    /** The known items whose message type is type; ITEM gives all known items. */
    public ArrayList<Item> getKnownItemsOfType(MessageType type) {
        ArrayList<Item> result = known(Item.class, false);
        result.removeIf(i -> type != MessageType.ITEM && i.type != type);
        return result;
    }

    /** Navigation points in view. */
    public ArrayList<NavPoint> getSeeNavPoints() {
        ArrayList<NavPoint> result = new ArrayList<NavPoint>();
        for (NavPoint n : navPoints) {
            if (seeNavs.contains(n.ID)) {
                result.add(n);
            }
        }
        return result;
    }

    public ArrayList<Item> getSeeItems() {
        return known(Item.class, true);
    }

    public ArrayList<Health> getSeeHealths() {
        return known(Health.class, true);
    }

    public ArrayList<Ammo> getSeeAmmos() {
        return known(Ammo.class, true);
    }

    /** The nearest health pickup in view, or null. */
    public Health getSeeHealth() {
        return nearest(known(Health.class, true));
    }

    /** The nearest armor pickup in view, or null. */
    public Armor getSeeArmor() {
        return nearest(known(Armor.class, true));
    }

    /** The nearest ammo pickup in view, or null. */
    public Ammo getSeeAmmo() {
        return nearest(known(Ammo.class, true));
    }

    /** The nearest weapon pickup in view, or null. */
    public Weapon getSeeWeapon() {
        return nearest(known(Weapon.class, true));
    }

    /**
     * The nearest navigation point in view (the known instance, with its links), or null; without
     * walls every point in view can be reached.
     */
    public NavPoint getSeeReachableNavPoint() {
        return nearest(self.location, getSeeNavPoints(), n -> n.location);
    }

    /** The known items of a kind; with inView only those the last batch showed. */
    private <T extends Item> ArrayList<T> known(Class<T> kind, boolean inView) {
        ArrayList<T> result = new ArrayList<T>();
        for (Item i : items) {
            if (kind.isInstance(i) && (!inView || seeItems.contains(i.ID))) {
                result.add(kind.cast(i));
            }
        }
        return result;
    }

    /** What was last seen of the player with this ID, or null when never seen. */
    public Player lastPlayerInfo(int id) {
        return players.get(id);
    }

    /** The item in view with this UnrealID, or null. */
    public Item getSeeItem(String unrealID) {
        for (Item i : getSeeItems()) {
            if (i.UnrealID.equals(unrealID)) {
                return i;
            }
        }
        return null;
    }

    /** Other players in view. */
    public ArrayList<Player> getSeePlayers() {
        ArrayList<Player> result = new ArrayList<Player>();
        for (Integer id : seePlayers) {
            result.add(players.get(id));
        }
        return result;
    }

    /** The player in view with this UnrealID, or null. */
    public Player getSeePlayer(String unrealID) {
        for (Player p : getSeePlayers()) {
            if (p.UnrealID.equals(unrealID)) {
                return p;
            }
        }
        return null;
    }

    /** The player in view with this ID, or null. */
    public Player getSeePlayer(int id) {
        return seePlayers.contains(id) ? players.get(id) : null;
    }

    public boolean getSeeAnyPlayer() {
        return !seePlayers.isEmpty();
    }

    /** Where the player with this ID was last seen, or null when never. */
    public Triple lastPlayerPosition(int id) {
        Player p = lastPlayerInfo(id);
        return p == null ? null : p.location;
    }

    /** The weapon in hand, or null. */
    public AddWeapon getCurrentWeapon() {
        return self == null ? null : weapons.get(ItemType.valueOf(self.weapon));
    }

    /** The ammo of the weapon in hand. */
    public int getAgentAmmo() {
        return self == null ? 0 : self.currentAmmo;
    }

    /** The bot's weapon of that type, or null. */
    public AddWeapon getWeapon(ItemType type) {
        return weapons.get(type);
    }

    /** The bot's weapons. */
    public ArrayList<AddWeapon> getAllWeapons() {
        return new ArrayList<AddWeapon>(weapons.values());
    }

    public int numberOfWeapons() {
        return weapons.size();
    }

    /** Whether the weapon in hand has ammo. */
    public boolean hasLoadedWeapon() {
        return getAgentAmmo() > 0;
    }

    public boolean hasAnyLoadedWeapon() {
        return numberOfLoadedWeapons() > 0;
    }

    /** The first loaded weapon in the order they were picked up, or null. */
    public AddWeapon getAnyWeapon() {
        for (AddWeapon w : weapons.values()) {
            if (w.isLoaded()) {
                return w;
            }
        }
        return null;
    }

    /** Copies of the bot's weapons. */
    public ArrayList<AddWeapon> getCopyOfAllWeapons() {
        ArrayList<AddWeapon> result = new ArrayList<AddWeapon>();
        for (AddWeapon w : weapons.values()) {
            result.add((AddWeapon) w.clone());
        }
        return result;
    }

    /** Weapon pickups in view; without walls all in view can be reached. */
    public ArrayList<Weapon> getSeeReachableWeapons() {
        return known(Weapon.class, true);
    }

    /** Ammo pickups in view; without walls all in view can be reached. */
    public ArrayList<Ammo> getSeeReachableAmmos() {
        return getSeeAmmos();
    }

    /** getSeeHealth: without walls all in view can be reached. */
    public Health getSeeReachableHealth() {
        return getSeeHealth();
    }

    /** getSeeArmor: without walls all in view can be reached. */
    public Armor getSeeReachableArmor() {
        return getSeeArmor();
    }

    /** getSeeAmmo: without walls all in view can be reached. */
    public Ammo getSeeReachableAmmo() {
        return getSeeAmmo();
    }

    /** The nearest extra pickup in view, or null. */
    public Extra getSeeExtra() {
        return nearest(known(Extra.class, true));
    }

    private <T extends Item> T nearest(List<T> list) {
        return nearest(self.location, list, i -> i.location);
    }

    /** The first of the list nearest to from, or null when the list is empty. */
    static <T> T nearest(Triple from, List<T> list, Function<T, Triple> at) {
        T best = null;
        for (T t : list) {
            if (best == null || Triple.distanceInSpace(from, at.apply(t)) < Triple.distanceInSpace(from, at.apply(best))) {
                best = t;
            }
        }
        return best;
    }

    public boolean hasWeaponOfType(ItemType type) {
        return weapons.containsKey(type);
    }

    /** Ammo is suitable when it loads a weapon the bot holds that is not full. */
    public boolean isAmmoSuitable(Ammo ammo) {
        AddWeapon w = weapons.get(ammo.typeOfWeapon);
        return w != null && w.currentAmmo < w.maxAmmo;
    }

    /** Whether this bot carries the enemy flag. */
    public boolean isHoldingFlag() {
        FlagInfo flag = getEnemyFlag();
        return flag != null && self != null && flag.holderID == self.ID;
    }

    public boolean isMyFlagHome() {
        return flagState(getMyFlag(), "Home");
    }

    public boolean isMyFlagHeld() {
        return flagState(getMyFlag(), "Held");
    }

    public boolean isMyFlagDropped() {
        return flagState(getMyFlag(), "Dropped");
    }

    public boolean isEnemyFlagHome() {
        return flagState(getEnemyFlag(), "Home");
    }

    public boolean isEnemyFlagHeld() {
        return flagState(getEnemyFlag(), "Held");
    }

    public boolean isEnemyFlagDropped() {
        return flagState(getEnemyFlag(), "Dropped");
    }

    private static boolean flagState(FlagInfo flag, String state) {
        return flag != null && flag.state.equals(state);
    }

    /** The nearest enemy in view, or null. */
    public Player getSeeEnemy() {
        ArrayList<Player> enemies = getSeePlayers();
        enemies.removeIf(p -> p.team == getAgentTeam());
        return nearest(self.location, enemies, p -> p.location);
    }

    public boolean getSeeAnyEnemy() {
        return getSeeEnemy() != null;
    }

    /**
     * Weapons that hold ammo; the shield gun's charge counts as ammo. None while dead: the weapons
     * are lost at death, though remembered until the respawn.
     */
    public int numberOfLoadedWeapons() {
        if (killed) {
            return 0;
        }
        int n = 0;
        for (AddWeapon w : weapons.values()) {
            if (w.isLoaded()) {
                n++;
            }
        }
        return n;
    }

    /**
     * The strongest loaded weapon whose range reaches from one point to the other, when it is not
     * the one in hand; else null.
     */
    public AddWeapon getBetterWeapon(Triple from, Triple to) {
        double distance = Triple.distanceInSpace(from, to);
        AddWeapon best = null;
        for (AddWeapon w : weapons.values()) {
            if (w.currentAmmo > 0 && w.maxDist >= distance && (best == null || w.weaponType.ordinal() > best.weaponType.ordinal())) {
                best = w;
            }
        }
        return best == null || self == null || best.weaponType.name().equals(self.weapon) ? null : best;
    }
}
