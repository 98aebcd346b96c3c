package com.syrotor.lite.util.encoding;

/**
 * Base64 encoder. Flags: 1 leaves out the '=' padding, 2 leaves out the line breaks (otherwise one
 * after every 76 output characters and one at the end), 4 breaks lines with CRLF, 8 uses the
 * URL-safe alphabet.
 */
final class Encoder extends Coder {
    static final String STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    static final String URL_SAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
    /** Input bytes per output line: 57 bytes give 76 characters. */
    private static final int LINE_GROUPS = 19;

    final boolean padding;
    final boolean newlines;
    final boolean crlf;
    private final String alphabet;

    Encoder(int flags, byte[] output) {
        this.output = output;
        padding = (flags & 1) == 0;
        newlines = (flags & 2) == 0;
        crlf = (flags & 4) != 0;
        alphabet = (flags & 8) == 0 ? STANDARD : URL_SAFE;
    }

    /**
     * Encodes the whole input into output in one call, so finish is always taken as true.
     */
    boolean process(byte[] input, int offset, int len, boolean finish) {
        int op = 0;
        int groups = 0;
        int end = offset + len;
        for (int i = offset; i < end; i += 3) {
            int count = Math.min(3, end - i);
            int bits = (input[i] & 0xff) << 16;
            if (count > 1) {
                bits |= (input[i + 1] & 0xff) << 8;
            }
            if (count > 2) {
                bits |= input[i + 2] & 0xff;
            }
            // n input bytes give n + 1 characters, padded to 4 when padding is on
            for (int k = 0; k < 4; k++) {
                if (k <= count) {
                    output[op++] = (byte) alphabet.charAt((bits >> (18 - 6 * k)) & 0x3f);
                } else if (padding) {
                    output[op++] = '=';
                }
            }
            if (newlines && (++groups == LINE_GROUPS || i + 3 >= end)) {
                if (crlf) {
                    output[op++] = '\r';
                }
                output[op++] = '\n';
                groups = 0;
            }
        }
        outputLength = op;
        return true;
    }
}
