/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** A chat line another player said; string is exactly the text sent. */
public class GlobalChat extends MessageObject {

    public String string;

    public GlobalChat(String string) {
        super(MessageType.GLOBAL_CHAT);
        this.string = string;
    }

    @Override
    public String toString() {
        return string;
    }
}
