/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** One link from a navigation point to a neighbour. */
public class NeighNav implements java.io.Serializable {

    public NavPoint neighbour;
    /** The NeighNavFlag bits of the link; the stand-in map's links are plain runs (0). */
    public int flags;
    public boolean forceDoubleJump;

    public NeighNav(NavPoint neighbour) {
        this.neighbour = neighbour;
    }
}
