/*
 * Writes AES-CBC encrypted log records to a file as length-prefixed blocks: a 4-byte big-endian
 * size followed by the bytes. The first block holds the IV; on reopening an existing file the IV
 * is read back from that header so new records use the same key and IV. Each write encrypts one
 * record on its own with doFinal, which resets the cipher, so every record can be decrypted
 * separately with the header IV.
 */
package com.syrotor.lite.system.logging;

import android.content.Context;

import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.util.JsonAccessException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptedLogWriter implements LogSink {
    private final LogFileWriter fileWriter;
    private final Cipher cipher;

    public EncryptedLogWriter(String logFileName, boolean append, Context context, AppLogger logger) {
        // Checked before the LogFileWriter is built so the check reflects the file as it was
        // before this writer opened it.
        boolean fileExists = new File(logFileName).exists();

        fileWriter = new LogFileWriter(logFileName, append, context);

        cipher = openCipher(logFileName, fileExists);
    }

    private Cipher openCipher(String path, boolean fileExists) {
        byte[] ivData = null;
        Cipher result;

        // A new file gets a fresh random IV from the cipher, written as the header block; for AES
        // that is 4 + 16 = 20 bytes.
        if (!fileExists) {
            result = createCipher(null);
            writeBlock(result.getIV());
        } else {
            try {
                FileInputStream fileInputStream = new FileInputStream(path);
                byte[] lengthData = new byte[4];

                // read iv length + iv from log file
                int count = fileInputStream.read(lengthData);
                // A header shorter than 4 bytes, or an IV shorter than its stated length, leaves
                // ivData null: createCipher then picks a fresh IV, which is written as the header
                // (a file opened without append has just been emptied).
                if (count >= lengthData.length) {
                    // ByteBuffer reads big-endian, matching writeBlock, so the stored length of a
                    // 16-byte IV is read back as 16.
                    int ivLen = ByteBuffer.wrap(lengthData).getInt();
                    ivData = new byte[ivLen];
                    count = fileInputStream.read(ivData);

                    if (count < ivLen)
                        ivData = null;
                }

                fileInputStream.close();

                result = createCipher(ivData);
                if (ivData == null)
                    writeBlock(result.getIV());
            } catch (FileNotFoundException e) {
                throw new JsonAccessException("encrypted log file " + path + " not found", e);
            } catch (IOException e) {
                throw new JsonAccessException("encrypted log file " + path + " error", e);
            }
        }

        return result;
    }

    private static Cipher createCipher(byte[] iv) {
        // The same derived key is used for every file and every cipher.
        final SecretKeySpec key = new SecretKeySpec(deriveKey(), "AES");

        try {
            Cipher result = Cipher.getInstance("AES/CBC/PKCS5Padding");

            if (iv == null) {
                // Without an IV, encrypt-mode CBC init generates a random one, later taken with
                // getIV.
                result.init(Cipher.ENCRYPT_MODE, key);
            } else {
                result.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            }

            return result;
        } catch (Exception e) {
            throw new JsonAccessException("Failed to init cipher", e);
        }
    }

    // AES-128 key: first 16 bytes of the SHA-256 hash of the passphrase
    private static byte[] deriveKey() {
        final byte[] seed = "<LOG_KEY_PASSPHRASE>".getBytes();
        byte[] result;

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            byte[] hash = digest.digest(seed);
            result = new byte[16];
            System.arraycopy(hash, 0, result, 0, 16);

        } catch (NoSuchAlgorithmException e) {
            throw new JsonAccessException("Failed to get SHA256 instance", e);
        }

        return result;
    }

    private void writeBlock(byte[] data) {
        // The size prefix lets a reader split the file back into blocks of varying length.
        ByteBuffer sizeBlock = ByteBuffer.allocate(4).putInt(data.length);

        fileWriter.write(sizeBlock.array());
        fileWriter.write(data);
    }

    @Override
    public final void flush() {
        fileWriter.flush();
    }

    @Override
    public final void write(byte[] data) {
        try {
            // PKCS5 padding always adds 1 to 16 bytes, so a 100-byte record becomes 112 bytes and
            // a 16-byte one becomes 32.
            byte[] encrypted = cipher.doFinal(data);

            writeBlock(encrypted);
        } catch (IllegalBlockSizeException e) {
            throw new JsonAccessException("Failed to encrypt log message", e);
        } catch (BadPaddingException e) {
            throw new JsonAccessException("Failed to encrypt log message", e);
        }
    }
}
