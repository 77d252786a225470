/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/**
 * A team's flag. state is Home, Held or Dropped; holderID is the carrier's ID or 0 (holderUnrealID
 * its UnrealID or null); location, visible and reachable are set only while the flag is in view.
 */
public class FlagInfo extends MessageObject {

    public int team;
    public String state = "Home";
    public int holderID;
    public String holderUnrealID;
    public Triple location;
    public boolean visible;
    /** Without walls, a flag in view can be reached. */
    public boolean reachable;

    public FlagInfo() {
        super(MessageType.FLAG_INFO);
    }

    public boolean isVisible() {
        return visible;
    }
}
