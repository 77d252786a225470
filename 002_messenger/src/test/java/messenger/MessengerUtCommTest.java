package messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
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
        assertFalse(line.contains("\n"));
        MessageInfo<Message> back = comm.decodeMessage(line, "talrito2");
        assertEquals("hello team", ((SaySomethingMessage) back.getMessage()).getWhat());
        assertEquals("talrito2", back.getSender());
        try {
            comm.decodeMessage("hello", "talrito2");
            throw new AssertionError("a line without the prefix was decoded");
        } catch (IOException expected) {
        }
    }
}
