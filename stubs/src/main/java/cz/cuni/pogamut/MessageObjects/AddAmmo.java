/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** Ammo the bot picked up: amount rounds for weapons of weaponType. */
public class AddAmmo extends MessageObject {

    public ItemType weaponType;
    public int amount;

    public AddAmmo() {
        super(MessageType.ADD_AMMO);
    }
}
