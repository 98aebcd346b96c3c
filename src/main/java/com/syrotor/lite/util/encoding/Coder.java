/*
 * Shared output state: outputLength counts the bytes written into output.
 */
package com.syrotor.lite.util.encoding;

abstract class Coder {
	public int outputLength;
	public byte[] output;
}
