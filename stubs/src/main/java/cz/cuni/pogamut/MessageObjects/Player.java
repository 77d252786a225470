/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** Another player in view; memory keeps one object per ID and updates it in place. */
public class Player extends MessageObject {

    public int ID;
    public String UnrealID;
    public String name;
    public int team;
    public Triple location;
    public Triple velocity;
    /** The name of the ItemType of the weapon in the player's hands. */
    public String weapon;
    /** Whether the player was in view in the last batch. */
    public boolean visible;

    public Player() {
        super(MessageType.PLAYER);
    }

    public int getPlayerTeam() {
        return team;
    }

    public boolean isVisible() {
        return visible;
    }

    public Triple getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return name;
    }
}
