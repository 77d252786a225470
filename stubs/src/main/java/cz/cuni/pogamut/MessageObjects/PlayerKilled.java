/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** Some player died: playerID is who. */
public class PlayerKilled extends MessageObject {

    public int playerID;

    public PlayerKilled(int playerID) {
        super(MessageType.PLAYER_KILLED);
        this.playerID = playerID;
    }
}
