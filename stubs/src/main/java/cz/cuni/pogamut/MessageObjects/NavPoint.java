/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

import java.util.ArrayList;

/** A navigation point of the map, with its links to the others. */
public class NavPoint extends MessageObject {

    public int ID;
    public String UnrealID;
    public Triple location;
    public ArrayList<NeighNav> neighbours = new ArrayList<NeighNav>();

    public NavPoint() {
        super(MessageType.NAV_POINT);
    }

    @Override
    public String toString() {
        return UnrealID + location;
    }
}
