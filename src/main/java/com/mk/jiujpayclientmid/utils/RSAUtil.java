/*
 * Encrypts text with the fixed RSA public key held here as Base64 X.509 data. The UTF-8 bytes are
 * split into blocks, each block is encrypted with its own doFinal, and the joined results are
 * returned as one Base64 string. Only encryption is offered.
 */
package com.mk.jiujpayclientmid.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDPJb9331SohABTiBupn8Lzn7bjqnr5EsLk+dqOa4XmJk3C2pdrcCrs/cmBRDPNiOexK7r6qsQyWWdPT8d5y3ACx9gxs99KnQrwP/CyfsbvlZODQJPFuwrqXIdCII4uAPZvN+8sKzPxyPCTKa+/bV0A9Pos6/8b0EC5JiT9F3MzzwIDAQAB";

    /** RSA/ECB/PKCS1Padding over 117-byte blocks; the joined cipher blocks in Base64 (basic, no line breaks). */
    public static String publicEncrypt(String text) {
        try {
            // The key is decoded and built again on every call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int off = 0;
            // The do-while loop means empty text still produces one encrypted block of zero bytes.
            // A 250-byte text is cut into blocks of 117, 117 and 16 bytes.
            do {
                int len = Math.min(117, data.length - off);
                out.write(cipher.doFinal(data, off, len));
                off += len;
            } while (off < data.length);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a bad key or a missing algorithm, becomes an unchecked
            // IllegalStateException that keeps the cause.
            throw new IllegalStateException(e);
        }
    }
}
