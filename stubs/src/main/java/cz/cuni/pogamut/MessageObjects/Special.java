/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** A special pickup (damage amplifier, adrenaline): the extras. */
public class Special extends Extra {

    public ItemType typeOfSpecial;

    public Special() {
        super(MessageType.SPECIAL);
    }
}
