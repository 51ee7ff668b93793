/*
 * Round-trips each of the 19 message types through UTF-8 bytes. It checks that the type character
 * decodes back to its number, that the payload is unchanged, that the code takes a single byte,
 * and that no two types share a code.
 */
package app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Every message type, with its payload, comes out of the other device as it went in: written as
 * BluetoothGameController.sendMessage / OnlineGame do (type character, payload, bytes) and read as
 * BluetoothGameController.handleRemoteMessage / OnlineMatchController do.
 */
public class MessageCodecTest {
    @Test
    public void everyTypeSurvivesTheWireBothWays() {
        Set<Character> codes = new HashSet<>();
        for (int type = 1; type <= 19; type++) {
            // Type 2 gets non-ASCII text and a semicolon, which must survive with no escaping.
            // Types 3 and 4 get a square and a colour.
            String payload = type == 3 ? "d3" : type == 4 ? "WHITE" : type == 2 ? "héllo ; wörld" : "";
            byte[] sent = (MessageCodec.typeCode(type) + payload).getBytes(StandardCharsets.UTF_8);

            String received = new String(sent, StandardCharsets.UTF_8);
            assertEquals("type " + type, type, MessageCodec.typeOf(received.charAt(0)));
            assertEquals("payload of type " + type, payload, received.substring(1));
            // A single-byte code means the payload always starts at byte 1 as well as at char 1.
            assertEquals("one byte per type character", 1, String.valueOf(MessageCodec.typeCode(type)).getBytes(StandardCharsets.UTF_8).length);
            codes.add(MessageCodec.typeCode(type));
        }
        assertEquals("each type has its own character", 19, codes.size());
        assertTrue(MessageCodec.typeOf('#') == 1);
    }
}
