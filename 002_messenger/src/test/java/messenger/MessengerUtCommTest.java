/*
 * Round-trips messages through encodeMessage and decodeMessage of a MessengerUtComm built for a
 * talrito Main's BotInfo. The tests check the chat prefix, that the message stays on one line, the
 * sender given on decode, and which classes are accepted. A failed decode shows as an IOException,
 * which the tests catch as the expected result.
 */
package messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import behaviour.RosteringInfo;
import cz.cuni.pogamut.MessageObjects.FlagInfo;
import cz.cuni.pogamut.MessageObjects.Triple;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import messenger.messages.FlagInfoMessage;
import messenger.messages.RosteringMessage;
import messenger.messages.SaySomethingMessage;
import org.junit.Test;
import talrito.Main;
import utils.BotInfo;

/** A message through MessengerUtComm's chat encoding (Base64 of the serialized message) and back. */
public class MessengerUtCommTest {

    @Test
    public void encodesAMessageOnOneChatLineAndDecodesItBack() throws IOException {
        MessengerUtComm<Message> comm = new MessengerUtComm<Message>(new BotInfo(new Main()));
        String line = comm.encodeMessage(new SaySomethingMessage("hello team"));
        assertTrue(line.startsWith("NOLF_COMM:"));
        // With no newline, the whole message fits on one chat line.
        assertFalse(line.contains("\n"));
        MessageInfo<Message> back = comm.decodeMessage(line, "talrito2");
        assertEquals("hello team", ((SaySomethingMessage) back.getMessage()).getWhat());
        // The sender comes from decodeMessage's second argument, not from the line itself.
        assertEquals("talrito2", back.getSender());
        try {
            // A line without the NOLF_COMM: prefix must throw IOException; if the next line is
            // reached instead, the test fails.
            comm.decodeMessage("hello", "talrito2");
            throw new AssertionError("a line without the prefix was decoded");
        } catch (IOException expected) {
        }
    }

    @Test
    public void decodesTheMessagesTheBotsSendButNoOtherClass() throws IOException {
        MessengerUtComm<Serializable> comm = new MessengerUtComm<Serializable>(new BotInfo(new Main()));
        FlagInfo flag = new FlagInfo();
        flag.location = new Triple(1, 2, 3);
        // FlagInfoMessage and RosteringMessage must survive the round trip with their contents
        // intact.
        FlagInfoMessage f = (FlagInfoMessage) comm.decodeMessage(comm.encodeMessage(new FlagInfoMessage(flag)), "t").getMessage();
        assertEquals(new Triple(1, 2, 3), f.getFlagInfo().location);
        RosteringInfo info = new RosteringInfo();
        info.addRostering("EnemyFlagCollecting", -500);
        RosteringMessage r = (RosteringMessage) comm.decodeMessage(comm.encodeMessage(new RosteringMessage(1, info, true, "CaptureTheFlagOrder")), "t").getMessage();
        assertEquals(-500, r.getInfo().getBehaviourAffinity("EnemyFlagCollecting"), 0);
        try {
            // An ArrayList encodes like any other serializable object but must be refused on
            // decode.
            comm.decodeMessage(comm.encodeMessage(new ArrayList<String>()), "t");
            throw new AssertionError("a list was decoded");
        } catch (IOException expected) {
        }
    }
}
