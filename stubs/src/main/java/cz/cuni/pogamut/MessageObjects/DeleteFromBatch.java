/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/**
 * An object that was in the last batch and is not in this one (it left view, or the item was
 * picked up): ID is its ID, msgType PLAYER, NAV_POINT or ITEM (for every kind of item).
 */
public class DeleteFromBatch extends MessageObject {

    public int ID;
    public MessageType msgType;

    public DeleteFromBatch(int ID, MessageType msgType) {
        super(MessageType.DELETE_FROM_BATCH);
        this.ID = ID;
        this.msgType = msgType;
    }
}
