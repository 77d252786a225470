/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/**
 * What an item is. The weapons are listed weakest first: AgentMemory.getBetterWeapon ranks them by
 * this order. Ammo uses the type of its weapon.
 */
public enum ItemType {
    SHIELD_GUN, ASSAULT_RIFLE, BIO_RIFLE, LINK_GUN, MINIGUN, SHOCK_RIFLE, FLAK_CANNON, SNIPER_RIFLE,
    LIGHTNING_GUN, ROCKET_LAUNCHER, REDEEMER,
    HEALTH_VIAL, MEDKIT, SUPER_HEALTH, SHIELD_PACK, SUPER_SHIELD_PACK, U_DAMAGE_PACK, ADRENALINE
}
