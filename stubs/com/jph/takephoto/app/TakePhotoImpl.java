// Stand-in for TakePhoto's TakePhotoImpl: system camera / picker intents, a centre crop and JPEG compression with Bitmap.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    private static final int RC_CAPTURE = 1001;
    private static final int RC_PICK = 1002;

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(activity);
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Activity activity = contextWrap.getActivity();
        // a file Uri may not leave the app (API 24+): the camera gets the app's FileProvider Uri of the same file
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(outPutUri.getPath())));
        contextWrap.startActivityForResult(intent, RC_CAPTURE);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        contextWrap.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), RC_PICK);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored: no progress dialog appears while compressing, unlike
        // TakePhoto. Of the config, only getMaxSize is read, in compress.
        this.compressConfig = config;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable("takephoto_out");
            cropOptions = (CropOptions) savedInstanceState.getSerializable("takephoto_crop");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("takephoto_out", outPutUri);
        outState.putSerializable("takephoto_crop", cropOptions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_CAPTURE && requestCode != RC_PICK) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            Bitmap bitmap = null;
            if (outPutUri != null && requestCode == RC_CAPTURE) {
                InputStream in = new FileInputStream(outPutUri.getPath());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } else if (outPutUri != null && data != null && data.getData() != null) {
                InputStream in = contextWrap.getActivity().getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
            if (bitmap == null) {
                listener.takeFail(TResult.of(null), "图片读取失败");
                return;
            }
            // Cropping is automatic: the centre is cut with no crop screen shown to the user,
            // unlike TakePhoto, which opens a crop activity. For example, a 4000x3000 photo with
            // aspect 1:1 and no output size becomes the middle 3000x3000 region.
            bitmap = crop(bitmap);
            File original = new File(outPutUri.getPath());
            OutputStream out = new FileOutputStream(original);
            bitmap.compress(original.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            String path = original.getPath();
            if (compressConfig != null) {
                // The compressed copy is written next to the cropped file; for example, a.png
                // gives a_compress.jpg. It is always JPEG, whatever format the original had.
                File compressed = new File(original.getParentFile(), original.getName().replaceFirst("\\.[^.]*$", "") + "_compress.jpg");
                compress(bitmap, compressed);
                path = compressed.getPath();
            }
            listener.takeSuccess(TResult.of(new TImage(path)));
        } catch (IOException e) {
            listener.takeFail(TResult.of(null), e.getMessage());
        }
    }

    /**
     * Cuts the centre to the output (or aspect) ratio, then scales to the output size if one is set.
     */
    private Bitmap crop(Bitmap src) {
        if (cropOptions == null) {
            return src;
        }
        int outX = cropOptions.getOutputX();
        int outY = cropOptions.getOutputY();
        int ax = outX > 0 && outY > 0 ? outX : cropOptions.getAspectX();
        int ay = outX > 0 && outY > 0 ? outY : cropOptions.getAspectY();
        if (ax <= 0 || ay <= 0) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        if ((long) w * ay > (long) h * ax) {
            w = Math.max(1, h * ax / ay);
        } else {
            h = Math.max(1, w * ay / ax);
        }
        Bitmap out = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        if (outX > 0 && outY > 0) {
            out = Bitmap.createScaledBitmap(out, outX, outY, true);
        }
        return out;
    }

    /**
     * Lowers the JPEG quality, then the size, until the bytes fit the configured maximum.
     */
    private void compress(Bitmap bitmap, File file) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 90;
        while (true) {
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            if (bos.size() <= compressConfig.getMaxSize() || (bitmap.getWidth() <= 1 && bitmap.getHeight() <= 1)) {
                break;
            }
            if (quality > 10) {
                quality -= 10;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 7 / 10),
                        Math.max(1, bitmap.getHeight() * 7 / 10), true);
            }
        }
        OutputStream out = new FileOutputStream(file);
        bos.writeTo(out);
        out.close();
    }
}
