/*
 * Turns a short string into Base64 text and back with AES-128 in CBC mode. encrypt draws a fresh
 * 16-byte IV, encrypts, and writes the IV followed by the cipher text. decrypt splits the decoded
 * bytes at 16 in the same way, so the two methods must keep the same layout, padding and key.
 */
package com.bratania.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short settings (the admin password) for storage: AES-128/CBC with a random IV written in
 * front of the cipher text, the whole Base64 encoded. The key is derived from the package name.
 */
public class AesCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * The key is the first 16 of the 32 SHA-256 bytes of a fixed text, so both methods rebuild the
     * same key on every call.
     */
    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest("com.bratania.cube.v4".getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    public static String encrypt(String plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // PKCS5 padding adds 1 to 16 bytes, so 3 plain bytes give 16 cipher bytes, and out is 32
        // bytes, or 44 Base64 characters.
        byte[] out = new byte[iv.length + data.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(data, 0, out, iv.length, data.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String encoded) throws Exception {
        byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 decoded bytes are the IV; decoded input shorter than 16 bytes makes this
        // constructor throw.
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }
}
