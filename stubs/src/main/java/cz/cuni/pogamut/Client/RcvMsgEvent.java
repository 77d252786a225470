/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.Client;

import cz.cuni.pogamut.MessageObjects.MessageObject;

/** One message handed to a listener. */
public class RcvMsgEvent {

    private final MessageObject message;

    public RcvMsgEvent(MessageObject message) {
        this.message = message;
    }

    public MessageObject getMessage() {
        return message;
    }
}
