/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.Client;

import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.FlagInfo;
import cz.cuni.pogamut.MessageObjects.Item;
import cz.cuni.pogamut.MessageObjects.MessageObject;
import cz.cuni.pogamut.MessageObjects.MessageType;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The bot's commands to the server, and its typed listeners. A movement command lasts until the
 * next one; a command with a null point is not sent.
 */
public class AgentBody {

    public final AgentInitializer initializer = new AgentInitializer();

    Link link;
    /** The last movement sent, so GameMap can tell whether its walk is still the one going on. */
    Object lastMove;
    private final Map<MessageType, List<RcvMsgListener>> listeners = new EnumMap<MessageType, List<RcvMsgListener>>(MessageType.class);

    public void addTypedRcvMsgListener(RcvMsgListener listener, MessageType type) {
        listeners.computeIfAbsent(type, t -> new ArrayList<RcvMsgListener>()).add(listener);
    }

    public void removeTypedRcvMsgListener(RcvMsgListener listener, MessageType type) {
        List<RcvMsgListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    void fire(MessageObject message) {
        List<RcvMsgListener> list = listeners.get(message.type);
        if (list != null) {
            for (RcvMsgListener l : new ArrayList<RcvMsgListener>(list)) {
                l.receiveMessage(new RcvMsgEvent(message));
            }
        }
    }

    void runAlong(List<Triple> waypoints) {
        lastMove = waypoints;
        link.move(waypoints);
    }

    public void runToLocation(Triple location) {
        if (location != null) {
            runAlong(Collections.singletonList(location));
        }
    }

    /** Runs straight to the item, as to a location in view. */
    public void runToTarget(Item item) {
        runToLocation(item.location);
    }

    /** Runs straight to the flag; nothing when its location is not known (out of view). */
    public void runToTarget(FlagInfo flag) {
        runToLocation(flag.location);
    }

    /** Runs to location while facing focus. */
    public void strafeToLocation(Triple location, Triple focus) {
        runToLocation(location);
        if (focus != null) {
            link.face(focus);
        }
    }

    public void runToNavPoint(NavPoint navPoint) {
        runToLocation(navPoint.location);
    }

    /**
     * Runs through the two navigation points in turn. The first argument is the kind of move the
     * caller asks for (001 passes 1); the stand-in server only runs, so it changes nothing.
     */
    public void moveAlongNavPoints(int kind, NavPoint first, NavPoint second) {
        runAlong(Arrays.asList(first.location, second.location));
    }

    public void runToTarget(Player target) {
        runToLocation(target.location);
    }

    /** Runs to location while facing the target. */
    public void strafeToTarget(Player target, Triple location) {
        strafeToLocation(location, target.location);
    }

    public void stop() {
        runAlong(Collections.<Triple>emptyList());
    }

    public void turnHorizontal(int degrees) {
        link.turnHorizontal(degrees);
    }

    public void turnToLocation(Triple location) {
        link.face(location);
    }

    public void turnToTarget(Player target) {
        link.face(target.location);
    }

    /** Faces the flag; not sent while the flag's location is unknown. */
    public void turnToTarget(FlagInfo flag) {
        if (flag.location != null) {
            link.face(flag.location);
        }
    }

    public void shoot(Player target) {
        link.shoot(target.ID, null);
    }

    /** Keeps shooting at a point, such as where an enemy will be. */
    public void shoot(Triple location) {
        link.shoot(0, location);
    }

    /** The weapon's alternate fire at a player: with the shield gun, the shield. */
    public void shootAlternate(Player target) {
        link.shootAlternate(target.ID, null);
    }

    /** The weapon's alternate fire at a point: with the shield gun, the shield. */
    public void shootAlternate(Triple location) {
        link.shootAlternate(0, location);
    }

    public void stopShoot() {
        link.stopShoot();
    }

    public void changeWeapon(AddWeapon weapon) {
        link.changeWeapon(weapon.weaponType);
    }

    /** Takes the strongest weapon that has ammo. */
    public void changeToBestWeapon() {
        link.changeToBestWeapon();
    }

    /** The name the game shows for the bot; its UnrealID and Agent.getName() stay as they are. */
    public void configureName(String name) {
        link.configureName(name);
    }

    /**
     * Asks for a ray traced from the bot each step: id, direction, length, fast trace, trace
     * players. The stand-in map has no walls, so no ray ever hits and no trace message is sent.
     */
    public void addRayToAutoTrace(int id, Triple direction, int length, boolean fastTrace, boolean traceActors) {
    }

    public void removeAllRaysFromAutoTrace() {
    }

    /** Said to every other player. */
    public void sendGlobalMessage(String text) {
        link.say(text, false);
    }

    /** Said to the bot's teammates only. */
    public void sendPrivateMessage(String text) {
        link.say(text, true);
    }
}
