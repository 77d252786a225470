/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** Closes a batch; time is the game time in seconds. */
public class EndMessage extends MessageObject {

    public double time;

    public EndMessage(double time) {
        super(MessageType.END);
        this.time = time;
    }
}
