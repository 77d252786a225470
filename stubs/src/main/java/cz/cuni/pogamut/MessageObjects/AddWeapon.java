/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/**
 * A weapon the bot picked up: ID is 0 for the first weapon of a type and the pickup's ID for a
 * repeat; currentAmmo is what the weapon holds now, maxDist its range.
 */
public class AddWeapon extends MessageObject {

    public int ID;
    public ItemType weaponType;
    /** The weapon in the bot's inventory: its type's name (one weapon a type). */
    public String UnrealID;
    public int currentAmmo;
    public int currentAltAmmo;
    public int maxAmmo;
    public double maxDist;
    /** The distance the weapon is best used at: in the stand-in game, where a shot hits fully, its whole range. */
    public double effectiveDist;

    public AddWeapon() {
        super(MessageType.ADD_WEAPON);
    }

    /** Whether the weapon holds ammo. */
    public boolean isLoaded() {
        return currentAmmo > 0;
    }

    public ItemType getWeaponType() {
        return weaponType;
    }

    @Override
    public String toString() {
        return String.valueOf(weaponType);
    }
}
