/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** An item pickup, lying on a navigation point. */
public class Item extends MessageObject {

    public int ID;
    public String UnrealID;
    public Triple location;
    public NavPoint navPoint;
    /** Set with the item in view; without walls, an item in view can be reached. */
    public boolean reachable;

    public Item(MessageType type) {
        super(type);
    }

    @Override
    public String toString() {
        return UnrealID;
    }
}
