/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** One link from a navigation point to a neighbour. */
public class NeighNav implements java.io.Serializable {

    public NavPoint neighbour;

    public NeighNav(NavPoint neighbour) {
        this.neighbour = neighbour;
    }
}
