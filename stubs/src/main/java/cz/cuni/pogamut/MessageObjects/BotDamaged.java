/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** The bot was hit for damage points. */
public class BotDamaged extends MessageObject {

    public int damage;

    public BotDamaged(int damage) {
        super(MessageType.BOT_DAMAGED);
        this.damage = damage;
    }
}
