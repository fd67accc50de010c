/*
 * Camera preview surface. The Camera opens and starts previewing when the surface is created and
 * is released when the surface is destroyed. takePicture writes the JPEG bytes to a file in the
 * external cache directory named by the time in milliseconds, restarts the preview, and posts the
 * file path to the listener. setAutoFocus starts a focus pass when a camera is open.
 */
package com.mk.jiujpayclientmid.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相机预览：拍照后把 JPEG 存入外部缓存目录，并回调照片路径
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;
    private OnPathChangedListener mListener;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            // Turns the on-screen preview 90 degrees for portrait display. The JPEG bytes that are
            // saved are not rotated by this.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            // No usable camera: the preview stays empty and takePicture does nothing.
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // mCamera is set to null after release, so takePicture and setAutoFocus see that no
            // camera is open.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void takePicture() {
        if (mCamera == null) {
            return;
        }
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Each shot is named by the current time in milliseconds, so shots taken at
                // different moments go to different files.
                final File file = new File(getContext().getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                } catch (IOException e) {
                    // When the write fails, the preview is not restarted and the listener is not
                    // called.
                    return;
                }
                // The camera stops its preview after taking a picture, so it must be restarted
                // before the next shot.
                camera.startPreview();
                // Posted: the caller may set its listener right after takePicture.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onValueChange(file.getAbsolutePath());
                        }
                    }
                });
            }
        });
    }

    public void setAutoFocus() {
        try {
            if (mCamera != null) {
                // A null callback starts focusing without asking for the result.
                mCamera.autoFocus(null);
            }
        } catch (RuntimeException e) {
            // Focusing fails while a picture is being taken; the next touch tries again.
        }
    }

    public void setOnPathChangedListener(OnPathChangedListener listener) {
        mListener = listener;
    }

    public interface OnPathChangedListener {

        void onValueChange(String path);
    }
}
