/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** A health pickup. */
public class Health extends Item {

    public ItemType healthType;
    /** The health it gives. */
    public int strength;
    /** Whether it heals past 100 (up to 199). */
    public boolean boostable;

    public Health() {
        super(MessageType.HEALTH);
    }

    public ItemType getHealthType() {
        return healthType;
    }
}
