/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** An extra pickup: the special ones (Special) are extras. */
public class Extra extends Item {

    public Extra(MessageType type) {
        super(type);
    }
}
