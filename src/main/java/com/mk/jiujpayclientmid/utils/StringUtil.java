/*
 * Reads a whole raw resource into a UTF-8 string.
 */
package com.mk.jiujpayclientmid.utils;

import android.content.Context;

import androidx.annotation.RawRes;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StringUtil {

    /** The whole raw resource as UTF-8 text; "" when it cannot be read. */
    public static String readFileFromRaw(Context context, @RawRes int id) {
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies 4096-byte chunks until read returns -1, so a resource of any length is read.
            // Decoding happens once at the end, so a multi-byte character split across two chunks
            // stays intact.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // A read failure is printed and reported as an empty string instead of an exception.
            return "";
        }
    }
}
