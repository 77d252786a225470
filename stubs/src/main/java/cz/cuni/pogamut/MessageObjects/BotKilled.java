/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** The bot itself died. */
public class BotKilled extends MessageObject {

    public BotKilled() {
        super(MessageType.BOT_KILLED);
    }
}
