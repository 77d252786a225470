/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** Another player in view; memory keeps one object per ID and updates it in place. */
public class Player extends MessageObject {

    public int ID;
    public String UnrealID;
    public String name;
    public int team;
    public Triple location;

    public Player() {
        super(MessageType.PLAYER);
    }

    public int getPlayerTeam() {
        return team;
    }

    public Triple getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return name;
    }
}
