/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** The bot heard a shot fired within hearing range by someone out of its view. */
public class HearNoise extends MessageObject {

    public HearNoise() {
        super(MessageType.HEAR_NOISE);
    }
}
