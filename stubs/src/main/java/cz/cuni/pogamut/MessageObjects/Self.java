/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** The bot's own state, first in every batch. */
public class Self extends MessageObject {

    public int ID;
    public String UnrealID;
    public String name;
    public int team;
    public Triple location;
    public Triple velocity;
    /** The direction the bot faces: a unit vector in the plane. */
    public Triple rotation;
    public int health;
    public int armor;
    /** The UnrealID of the weapon in hand, as its ADD_WEAPON carried it: the weapon type's name. */
    public String weapon;
    public int currentAmmo;
    /** Alternate fire uses the same ammo as primary fire in the stand-in game. */
    public int currentAltAmmo;
    public boolean shooting;
    /** The score of the bot's team. */
    public int teamScore;

    public Self() {
        super(MessageType.SELF);
    }
}
