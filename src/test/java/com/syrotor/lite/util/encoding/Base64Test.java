package com.syrotor.lite.util.encoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class Base64Test {
    @Test
    public void encodeAndDecodeRoundTripEveryLengthAndFlagForm() {
        // lengths across the 57-byte line boundary; encode's own length assertion checks each form
        for (int flags : new int[]{0, 2, 1 | 2}) {
            for (int len = 0; len < 130; len++) {
                byte[] input = new byte[len];
                for (int i = 0; i < len; i++) {
                    input[i] = (byte) (i * 37);
                }
                byte[] encoded = Base64.encode(input, flags);
                assertArrayEquals("flags " + flags + " length " + len, input,
                        Base64.decode(new String(encoded, StandardCharsets.US_ASCII), 0));
            }
        }
        assertEquals("aGk=\n", Base64.encode("hi"));
        assertEquals("Hé ✓", new String(Base64.decode(Base64.encode("Hé ✓"), 0), StandardCharsets.UTF_8));
    }

    @Test
    public void decodeRejectsWhatNoEncodingGives() {
        for (String bad : new String[]{"ab$d", "QQ==QQ==", "QUJDR", "Q==="}) {
            try {
                Base64.decode(bad, 0);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void aesCipherRoundTripsAnyText() {
        for (String text : new String[]{"", "{\"event\":\"crash\"}", "ünïcødé ✓ and a long line ".repeat(20)}) {
            String encrypted = AesCipher.encrypt(text);
            assertEquals(text, AesCipher.decrypt(encrypted));
        }
        assertNull(AesCipher.decrypt(Base64.encode("not a ciphertext")));
    }
}
