/*
 * File helpers for images. deleteJPG removes the .jpg files directly inside a directory.
 * saveBitmap writes a bitmap to a path as PNG or JPEG at quality 100 and first creates any missing
 * parent directories.
 */
package com.mk.jiujpayclientmid.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {

    public static void deleteJPG(File dir) {
        // A null directory, a missing one, or one that cannot be listed leaves files null, and the
        // method returns quietly.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // The match ignores case, so ".JPG" files are deleted too. Subdirectories and ".jpeg"
            // files are left alone.
            if (f.isFile() && f.getName().toLowerCase().endsWith(".jpg")) {
                f.delete();
            }
        }
    }

    /** PNG when the path ends with ".png", else JPEG; false when nothing was written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            // The result of mkdirs is ignored. If the directory cannot be made, the
            // FileOutputStream constructor throws and the method returns false.
            file.getParentFile().mkdirs();
        }
        boolean png = path.toLowerCase().endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
