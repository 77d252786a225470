/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** A weapon pickup. */
public class Weapon extends Item {

    public ItemType weaponType;

    public Weapon() {
        super(MessageType.WEAPON);
    }

    public ItemType getWeaponType() {
        return weaponType;
    }
}
