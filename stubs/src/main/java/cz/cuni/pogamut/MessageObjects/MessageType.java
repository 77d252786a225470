/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/**
 * The kinds of messages the server sends; listeners are registered by these. ITEM is no message
 * of its own: it stands for every kind of item (AgentMemory.getKnownItemsOfType).
 */
public enum MessageType {
    SELF, PLAYER, NAV_POINT, WEAPON, AMMO, HEALTH, ARMOR, SPECIAL, FLAG_INFO, END,
    GLOBAL_CHAT, TEAM_CHAT, ADD_WEAPON, ADD_AMMO, BOT_DAMAGED, BOT_KILLED, PLAYER_KILLED, SPAWN,
    ITEM, HEAR_NOISE, DELETE_FROM_BATCH,
    /** Never sent by the stand-in server: its map has no walls. */
    WALL_COLLISION
}
