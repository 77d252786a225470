/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** What the server tells a bot about the game when it connects. */
public class GameInfo implements java.io.Serializable {

    public String gameType;

    public GameInfo(String gameType) {
        this.gameType = gameType;
    }
}
