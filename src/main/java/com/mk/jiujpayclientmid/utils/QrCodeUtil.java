/*
 * Renders text as a square QR code bitmap with ZXing and can stamp a logo at its centre. The hints
 * fix UTF-8 encoding, the highest error-correction level and a one-module margin. The module
 * matrix is copied into black and white ARGB pixels. The logo is then scaled to a fifth of the
 * width and drawn over the middle.
 */
package com.mk.jiujpayclientmid.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {

    /** A size x size QR code of content, with logo (if any) drawn in the centre at a fifth of the size. */
    public Bitmap createCode(String content, Bitmap logo, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H lets roughly 30% of the codewords be recovered, so the code still scans when the
        // logo covers its centre.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A quiet zone one module wide leaves more of the requested size for the modules
        // themselves.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        // The matrix can be larger than size when the content needs more modules than fit. The
        // bitmap therefore takes the matrix's own width and height.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            // For example, a 500-pixel code gets a 100 by 100 logo drawn at 200,200. Math.max
            // keeps the side at least 1 for codes narrower than 5 pixels.
            int side = Math.max(1, w / 5);
            // The logo is scaled to a square, so a logo that is not square gets stretched.
            Bitmap small = Bitmap.createScaledBitmap(logo, side, side, true);
            new Canvas(bitmap).drawBitmap(small, (w - side) / 2f, (h - side) / 2f, null);
        }
        return bitmap;
    }
}
