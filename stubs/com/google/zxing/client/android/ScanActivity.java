// Stand-in for the MNScanner capture screen: takes a picture with the camera app and decodes it with zxing core.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.client.android.other.MNScanCallback;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

public class ScanActivity extends Activity {
    private static final int RC_CAPTURE = 1;

    private File picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picture = new File(getExternalCacheDir(), "scan_capture.jpg");
        if (savedInstanceState != null) {
            return;
        }
        picture.delete();
        try {
            // A single still photo from the camera app is decoded, unlike MNScanner's live
            // preview, which keeps decoding frames until it finds a code. The app must declare a
            // FileProvider whose authority is its package name plus ".fileprovider", or
            // getUriForFile throws.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", picture)), RC_CAPTURE);
        } catch (ActivityNotFoundException e) {
            deliver(1, MNScanManager.INTENT_KEY_RESULT_ERROR, "无法打开相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_CAPTURE) {
            return;
        }
        if (resultCode != RESULT_OK) {
            deliver(2, null, null);
            return;
        }
        Bitmap bitmap = decode(picture);
        if (bitmap == null) {
            deliver(1, MNScanManager.INTENT_KEY_RESULT_ERROR, "图片读取失败");
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
            deliver(0, MNScanManager.INTENT_KEY_RESULT_SUCCESS, text);
        } catch (ReaderException e) {
            deliver(1, MNScanManager.INTENT_KEY_RESULT_ERROR, "未识别到二维码");
        }
    }

    /**
     * Reads the picture at most about 2048 pixels on its longer side.
     */
    private static Bitmap decode(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private void deliver(int resultCode, String key, String value) {
        finish();
        MNScanCallback callback = MNScanManager.callback;
        MNScanManager.callback = null;
        if (callback != null) {
            Intent data = new Intent();
            if (key != null) {
                data.putExtra(key, value);
            }
            callback.onActivityResult(resultCode, data);
        }
    }
}
