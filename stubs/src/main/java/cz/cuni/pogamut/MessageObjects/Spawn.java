/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** The bot has (re)spawned. */
public class Spawn extends MessageObject {

    public Spawn() {
        super(MessageType.SPAWN);
    }
}
