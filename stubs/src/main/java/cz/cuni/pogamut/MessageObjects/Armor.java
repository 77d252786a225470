/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** A armor pickup. */
public class Armor extends Item {

    public ItemType armorType;
    /** The armor the pack gives. */
    public int strenght;

    public Armor() {
        super(MessageType.ARMOR);
    }
}
