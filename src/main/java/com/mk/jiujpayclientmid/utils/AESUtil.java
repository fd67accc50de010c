/*
 * Encrypts and decrypts UTF-8 text with AES in ECB mode with PKCS5 padding, using a key derived
 * from a passphrase. encrypt returns Base64 without line breaks, and decrypt expects that same
 * form. Both build a fresh Cipher for each call through cipher.
 */
package com.mk.jiujpayclientmid.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    public static String encrypt(String key, String text) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String text) throws Exception {
        // Text that is not valid Base64 makes the decode fail. A different passphrase usually
        // surfaces as a padding exception from doFinal.
        byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    // AES-128 key: the first 16 bytes of SHA-256(key)
    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"));
        return cipher;
    }
}
