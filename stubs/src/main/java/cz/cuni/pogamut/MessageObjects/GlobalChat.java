/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** A chat line another player said; string is exactly the text sent. */
public class GlobalChat extends MessageObject {

    public String string;
    /** The name of the player who said it. */
    public String name;

    public GlobalChat(String string) {
        super(MessageType.GLOBAL_CHAT);
        this.string = string;
    }

    public GlobalChat(String string, String name) {
        this(string);
        this.name = name;
    }

    @Override
    public String toString() {
        return string;
    }
}
