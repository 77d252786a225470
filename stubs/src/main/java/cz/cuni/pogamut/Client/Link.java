/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.Client;

import cz.cuni.pogamut.MessageObjects.ItemType;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.List;

/** The commands a bot sends to the game server; the stand-in server implements it per bot. */
public interface Link {

    /** Walks through the points in order; an empty list stops. Replaces the last move. */
    void move(List<Triple> waypoints);

    void turnHorizontal(int degrees);

    void face(Triple point);

    /** Keeps shooting at the player with this ID, or at a point when playerID is 0. */
    void shoot(int playerID, Triple point);

    /** As shoot, with the weapon's alternate fire. */
    void shootAlternate(int playerID, Triple point);

    void stopShoot();

    /** Takes the strongest weapon that has ammo. */
    void changeToBestWeapon();

    void changeWeapon(ItemType type);

    /** Leaves the game for good, as the host ends a bot. */
    void end();

    void say(String text, boolean team);

    /** The name the game shows for the player from now on. */
    void configureName(String name);
}
