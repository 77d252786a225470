/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** The kinds of movement a link between navigation points may need; get() is its bit in NeighNav.flags. */
public enum NeighNavFlag {
    FLY, LADDER, PLAYERONLY, FORCED, SPECIAL, SWIM, JUMP;

    public int get() {
        return 1 << ordinal();
    }
}
