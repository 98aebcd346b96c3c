package com.syrotor.lite.util.encoding;

/**
 * Base64 decoder. Line breaks and white space are skipped, padding is optional, and flag 8 selects
 * the URL-safe alphabet.
 */
final class Decoder extends Coder {
    private final String alphabet;

    Decoder(int flags, byte[] output) {
        this.output = output;
        alphabet = (flags & 8) == 0 ? Encoder.STANDARD : Encoder.URL_SAFE;
    }

    /**
     * Returns false for a character outside the alphabet, data after padding, or a length that no
     * encoding gives.
     */
    boolean process(byte[] input, int offset, int len, boolean finish) {
        int op = 0;
        int bits = 0;
        int count = 0;
        int pad = 0;
        for (int i = offset; i < offset + len; i++) {
            char c = (char) (input[i] & 0xff);
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                continue;
            }
            if (c == '=') {
                pad++;
                continue;
            }
            int value = alphabet.indexOf(c);
            if (value < 0 || pad > 0) {
                return false;
            }
            bits = (bits << 6) | value;
            if (++count == 4) {
                output[op++] = (byte) (bits >> 16);
                output[op++] = (byte) (bits >> 8);
                output[op++] = (byte) bits;
                bits = 0;
                count = 0;
            }
        }
        if (count == 1 || (pad > 0 && (count + pad) % 4 != 0)) {
            return false;
        }
        if (count == 2) {
            output[op++] = (byte) (bits >> 4);
        } else if (count == 3) {
            output[op++] = (byte) (bits >> 10);
            output[op++] = (byte) (bits >> 2);
        }
        outputLength = op;
        return true;
    }
}
