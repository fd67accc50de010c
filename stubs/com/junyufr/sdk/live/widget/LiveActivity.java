// Stand-in for the liveness SDK's LiveActivity: the face picture comes from the camera app (no liveness scoring);
// it returns result 1 with the JPEG bytes in "data", 0 when cancelled, 2 when the picture cannot be read.
package com.junyufr.sdk.live.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class LiveActivity extends Activity {
    private static final int RC_CAPTURE = 1;

    private File picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picture = new File(getExternalCacheDir(), "live_capture.jpg");
        if (savedInstanceState != null) {
            return;
        }
        picture.delete();
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", picture)), RC_CAPTURE);
        } catch (ActivityNotFoundException e) {
            setResult(2);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_CAPTURE) {
            return;
        }
        if (resultCode != RESULT_OK) {
            setResult(0);
            finish();
            return;
        }
        // A small picture keeps the bytes well under the Intent size limit.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 640) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath(), options);
        if (bitmap == null) {
            setResult(2);
        } else {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
            setResult(1, new Intent().putExtra("data", bos.toByteArray()));
        }
        picture.delete();
        finish();
    }
}
