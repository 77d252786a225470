/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.exceptions;

/** What the agent's hooks may throw. */
public class PogamutException extends Exception {

    public PogamutException(String message) {
        super(message);
    }

    public PogamutException(String message, Throwable cause) {
        super(message, cause);
    }
}
