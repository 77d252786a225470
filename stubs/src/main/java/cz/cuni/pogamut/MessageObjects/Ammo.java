/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** An ammo pickup; typeOfWeapon is the type of the weapon it loads. */
public class Ammo extends Item {

    public ItemType typeOfWeapon;
    /** The rounds it gives. */
    public int ammoAmount;

    public Ammo() {
        super(MessageType.AMMO);
    }

    public ItemType getAmmoType() {
        return typeOfWeapon;
    }
}
