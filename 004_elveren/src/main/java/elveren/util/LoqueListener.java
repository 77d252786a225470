/*
 * Adapts incoming client message events to one processMessage hook that subclasses implement; a
 * NumberFormatException thrown there is dropped, so the listener keeps receiving.
 */
package elveren.util;

import cz.cuni.pogamut.Client.RcvMsgEvent;
import cz.cuni.pogamut.Client.RcvMsgListener;
import cz.cuni.pogamut.MessageObjects.MessageObject;

abstract public class LoqueListener implements RcvMsgListener {

	abstract protected void processMessage (MessageObject message);

    public void receiveMessage (cz.cuni.pogamut.Client.RcvMsgEvent e){
        try{
            processMessage (e.getMessage());
        }catch (NumberFormatException exc){
            // malformed numbers in a message are ignored
        }
    }
}
