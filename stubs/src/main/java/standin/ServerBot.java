/* Stand-in game server (stubs/, part 2): a plain stand-in for the game server, not the real one. */
package standin;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.Client.Link;
import cz.cuni.pogamut.MessageObjects.Item;
import cz.cuni.pogamut.MessageObjects.ItemType;
import cz.cuni.pogamut.MessageObjects.MessageObject;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** One player as the server keeps it, and the commands its bot sends. */
public class ServerBot implements Link {

    final Game game;
    public final Agent agent;
    public final int id;
    public String name;
    public int team;
    public int skill;
    public Triple location = new Triple(0, 0, 0);
    Triple velocity = new Triple(0, 0, 0);
    double yaw;
    final ArrayDeque<Triple> waypoints = new ArrayDeque<Triple>();
    public int health;
    public int armor;
    public final Set<ItemType> weapons = new LinkedHashSet<ItemType>();
    public final Map<ItemType, Integer> ammo = new EnumMap<ItemType, Integer>(ItemType.class);
    public ItemType weapon;
    boolean shooting;
    int shootAt;
    /** Where the bot shoots when shootAt is 0, and whether with alternate fire. */
    Triple shootPoint;
    boolean alternate;
    double cooldown;
    public boolean alive;
    double respawnAt;
    boolean ended;
    double nextLogic;
    /** The name the game shows, set by the bot's configureName. */
    String shownName;
    /** Messages waiting for the bot's next logic tick. */
    List<MessageObject> queue = new ArrayList<MessageObject>();
    /** The bot's own copies of the map, indexed as the server's. */
    List<NavPoint> navs;
    List<Item> items;
    /** What the last batch showed: "PLAYER 3", "NAV_POINT 12", "ITEM 1004". */
    Set<String> shown = new HashSet<String>();

    ServerBot(Game game, Agent agent, int id, String name) {
        this.game = game;
        this.agent = agent;
        this.id = id;
        this.name = name;
    }

    int ammo(ItemType type) {
        return ammo.getOrDefault(type, 0);
    }

    /** The bot turns to the first point it runs to; a later face() in the same step wins. */
    @Override
    public void move(List<Triple> points) {
        waypoints.clear();
        for (Triple p : points) {
            waypoints.add(Game.copy(p));
        }
        if (!points.isEmpty()) {
            face(points.get(0));
        }
    }

    @Override
    public void turnHorizontal(int degrees) {
        yaw = (yaw + degrees) % 360;
    }

    @Override
    public void face(Triple point) {
        yaw = Math.toDegrees(Math.atan2(point.y - location.y, point.x - location.x));
    }

    @Override
    public void shoot(int playerID, Triple point) {
        shooting = true;
        shootAt = playerID;
        shootPoint = point;
        alternate = false;
    }

    @Override
    public void shootAlternate(int playerID, Triple point) {
        shoot(playerID, point);
        alternate = true;
    }

    @Override
    public void stopShoot() {
        shooting = false;
    }

    @Override
    public void changeWeapon(ItemType type) {
        if (weapons.contains(type)) {
            weapon = type;
        }
    }

    /** The strongest by ItemType order, as AgentMemory.getBetterWeapon ranks them. */
    @Override
    public void changeToBestWeapon() {
        ItemType best = null;
        for (ItemType type : weapons) {
            if (ammo(type) > 0 && (best == null || type.ordinal() > best.ordinal())) {
                best = type;
            }
        }
        if (best != null) {
            weapon = best;
        }
    }

    /** A new name is printed once, when it changes. */
    @Override
    public void configureName(String newName) {
        if (!newName.equals(shownName)) {
            shownName = newName;
            game.event(name + " is called " + newName);
        }
    }

    @Override
    public void end() {
        game.end(this);
    }

    @Override
    public void say(String text, boolean teamOnly) {
        game.say(this, text, teamOnly);
    }
}
