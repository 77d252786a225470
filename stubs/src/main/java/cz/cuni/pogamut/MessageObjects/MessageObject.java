/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** A message from the game server: its type, and a public copy. */
public class MessageObject implements Cloneable, java.io.Serializable {

    public MessageType type;

    public MessageObject(MessageType type) {
        this.type = type;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
