// Stand-in for the ID-card OCR vendor service: reads the card's fields from a QR code on the picture (zxing core) instead of printed text.
package com.idcard.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;

import java.util.Collections;

public final class IdCardOcr {

    private static final String[] FIELDS = {"name", "num", "birt"};

    private IdCardOcr() {
    }

    /** Returns {"name","num","birt"} read from the picture, or null when none is found. */
    public static JSONObject recognize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 2000);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            String text = new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
            JSONObject card = new JSONObject(text);
            JSONObject fields = new JSONObject();
            for (String key : FIELDS) {
                fields.put(key, card.getString(key));
            }
            return fields;
        } catch (Exception e) {
            // No QR code, or it does not carry the card's fields.
            return null;
        }
    }
}
