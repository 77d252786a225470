/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.Client;

/** Receives the messages of the types it was registered for. */
public interface RcvMsgListener {

    void receiveMessage(RcvMsgEvent e);
}
