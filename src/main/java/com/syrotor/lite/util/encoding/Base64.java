/*
 * Base64 helpers built on the package's Encoder and Decoder. encode computes the exact output size
 * before running the encoder, and decode over-allocates, then trims to the bytes actually written.
 */
package com.syrotor.lite.util.encoding;

import java.io.UnsupportedEncodingException;

public class Base64 {

	private Base64() {
	}

	public static String encode(String string) {
		String encoded = "";
		try {
			// A null string throws NullPointerException here; only an unsupported charset falls
			// back to the empty string.
			encoded = encodeToString(string.getBytes("utf-8"), 0);
		} catch (UnsupportedEncodingException e) {
		}
		return encoded;
	}

	public static byte[] decode(String str, int flags) {
		byte[] input = str.getBytes();
		// Sized at three bytes per four input characters; padding can leave fewer, for example 8
		// characters give a 6-byte buffer that is trimmed below if only 5 bytes were written.
		Decoder coder = new Decoder(0, new byte[(input.length * 3) / 4]);
		if (!coder.process(input, 0, input.length, true)) {
			throw new IllegalArgumentException("bad base-64");
		}
		if (coder.outputLength == coder.output.length) {
			return coder.output;
		}
		byte[] temp = new byte[coder.outputLength];
		System.arraycopy(coder.output, 0, temp, 0, coder.outputLength);
		return temp;
	}

	public static byte[] encode(byte[] input, int flags) {
		int len = input.length;
		Encoder coder = new Encoder(flags, null);
		// Example for 5 input bytes: 4 characters for the full group, plus 4 more with padding or
		// 3 more without.
		int output_len = (len / 3) * 4;
		if (coder.padding) {
			if (len % 3 > 0) {
				output_len += 4;
			}
		} else {
			switch (len % 3) {
				case 1:
					output_len += 2;
					break;
				case 2:
					output_len += 3;
					break;
			}
		}
		// one line break per 57 input bytes, two characters each when using CRLF
		if (coder.newlines && len > 0) {
			output_len += (((len - 1) / 57) + 1) * (coder.crlf ? 2 : 1);
		}
		coder.output = new byte[output_len];
		coder.process(input, 0, len, true);
		// Runs only when assertions are enabled for this class.
		if (!assertionsDisabled && coder.outputLength != output_len) {
			throw new AssertionError();
		}
		return coder.output;
	}

	private static String encodeToString(byte[] input, int flags) {
		try {
			return new String(encode(input, 0), "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	static private boolean assertionsDisabled = !Base64.class.desiredAssertionStatus();
}
