/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

import java.util.ArrayList;

/** A navigation point of the map, with its links to the others. */
public class NavPoint extends MessageObject {

    public int ID;
    public String UnrealID;
    public Triple location;
    public ArrayList<NeighNav> neighbours = new ArrayList<NeighNav>();
    /** The item pickup lying on this point, or null. */
    public Item item;
    /** Whether the bot can reach the point from where it stands: without walls, while it is in view. */
    public boolean reachable;
    /** The UnrealID of the item lying on this point, or null. */
    public String itemUnrealID;
    public boolean snipingSpot;
    /**
     * For a sniping spot, where it looks: the point midway between the two flag bases, which
     * AgentBody.turnToLocation faces. Null elsewhere.
     */
    public Triple rotation;
    /** The ID of the item lying on this point, or 0. */
    public int itemID;
    /** True in a batch's message: the point is in view. */
    public boolean visible;

    public NavPoint() {
        super(MessageType.NAV_POINT);
    }

    /** Whether a link leads from here to the navigation point with this ID. */
    public boolean hasNeighbour(int navPointID) {
        for (NeighNav link : neighbours) {
            if (link.neighbour.ID == navPointID) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return UnrealID + location;
    }
}
