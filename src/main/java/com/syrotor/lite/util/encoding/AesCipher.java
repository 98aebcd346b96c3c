/*
 * Encrypts and decrypts strings with AES in CBC mode under a key derived from SECRET_KEY, carrying
 * the IV inside the result. encrypt derives the key, encrypts the UTF-8 bytes under an IV chosen
 * by the cipher, prefixes a four-byte IV length and the IV, and Base64-encodes the whole; decrypt
 * reverses those steps. Every failure is swallowed and yields null.
 */
package com.syrotor.lite.util.encoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
	static private final byte[] fixedIV = new byte[] { 0x16, 0x45, 0x28, 0x07, 0x78, 0x34, 0x45, 0x65, 0x12, 0x24, 0x41, 0x56,
			0x14, 0x74, 0x31, 0x72 };
	static private final String SECRET_KEY = "<secret-key>";

	static public String encrypt(String string) {
		return encryptString(string, null);
	}

	private static String encryptString(String string, byte[] key) {
		String encrypted = null;
		try {
			byte[] derivedKey = deriveKey(SECRET_KEY.getBytes());
			// A null string is encrypted as zero bytes, which PKCS5 padding still turns into one
			// 16-byte block.
			byte[] input = string != null ? string.getBytes("utf-8") : new byte[0];
			// A null IV lets the cipher choose one, which encryptBytes then stores in the output.
			byte[] encryptedBytes = encryptBytes(derivedKey, input, null);
			encrypted = new String(Base64.encode(encryptedBytes, 2), "utf-8");
		} catch (Exception ignored) {
		}
		return encrypted;
	}

	/**
	 * SHA-256 yields 32 bytes and the first 16 become an AES-128 key; on failure this returns
	 * null, and the SecretKeySpec built from it throws inside the caller's catch.
	 */
	private static byte[] deriveKey(byte[] master) {
		byte[] derivedKey = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest(master);
			derivedKey = new byte[16];
			System.arraycopy(hash, 0, derivedKey, 0, 16);
		} catch (Exception ignored) {
		}
		return derivedKey;
	}

	static private byte[] decryptBytes(byte[] key, byte[] ciphertext) {
		SecretKeySpec sks;
		Cipher cipher;
		byte[] result = null;
		try {
			sks = new SecretKeySpec(key, "AES");
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			ByteArrayInputStream bais = new ByteArrayInputStream(ciphertext);
			int ivLength;
			byte[] ivData = new byte[4];
			bais.read(ivData, 0, 4);
			ByteBuffer ibb = ByteBuffer.wrap(ivData);
			// ByteBuffer reads big-endian, matching the putInt in encryptBytes.
			ivLength = ibb.getInt();
			// if iv_length is greater than the difference of ciphertext length
			// minus ivData length then it is incorrect so return
			if (ivLength > ciphertext.length - 4) {
				return null;
			}
			byte[] iv = new byte[ivLength];
			bais.read(iv, 0, ivLength);
			// Whatever follows the header and IV is ciphertext; a 36-byte input with a 16-byte IV
			// leaves 16 bytes.
			byte[] savedCiphertext = new byte[ciphertext.length - 4 - ivLength];
			bais.read(savedCiphertext, 0, savedCiphertext.length);
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			cipher.init(Cipher.DECRYPT_MODE, sks, ivSpec);
			result = cipher.doFinal(savedCiphertext);
		} catch (Exception ignored) {
		}
		return result;
	}

	static private byte[] encryptBytes(byte[] key, byte[] plaintext, byte[] iv) {
		SecretKeySpec sks;
		Cipher cipher;
		byte[] result = null;
		try {
			sks = new SecretKeySpec(key, "AES");
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			byte[] savedIV = iv;
			if (savedIV != null) {
				IvParameterSpec ivSpec = new IvParameterSpec(iv);
				cipher.init(Cipher.ENCRYPT_MODE, sks, ivSpec);
			} else {
				cipher.init(Cipher.ENCRYPT_MODE, sks);
				savedIV = cipher.getIV();
			}
			ByteBuffer ibb = ByteBuffer.allocate(4);
			// Layout example: 5 plaintext bytes pad to 16 ciphertext bytes, so the result is 4 +
			// 16 + 16 = 36 bytes, the first four holding 16 in big-endian order.
			byte[] ba = ibb.putInt(savedIV.length).array();
			byte[] savedCiphertext = cipher.doFinal(plaintext);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(ba);
			baos.write(savedIV);
			baos.write(savedCiphertext);
			result = baos.toByteArray();
		} catch (Exception ignored) {
		}
		return result;

	}

	static public String decrypt(String string) {
		String decrypted = null;
		try {
			byte[] derivedKey = deriveKey(SECRET_KEY.getBytes());
			byte[] input = string != null ? Base64.decode(string, 0) : new byte[0];
			byte[] decryptedBytes = decryptBytes(derivedKey, input);
			// A null from decryptBytes makes this constructor throw, and the catch turns that into
			// a null result; bad Base64 input ends there too.
			decrypted = new String(decryptedBytes, "utf-8");
		} catch (Exception ignored) {
		}
		return decrypted;
	}
}
