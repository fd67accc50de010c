package com.mk.jiujpayclientmid.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {

    /** The image file re-encoded as JPEG, in Base64 without line breaks; "" when it cannot be read. */
    public static String getBase64StrFrombitmap(String filePath) {
        Bitmap bitmap = filePath == null ? null : BitmapFactory.decodeFile(filePath);
        return bitmap == null ? "" : Base64util.bitmapToBase64(bitmap);
    }
}
