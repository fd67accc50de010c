/*
 * Camera screen that takes a photo and hands the saved image path back to the caller. Tapping the
 * shutter first asks for the camera permission. Once it is granted, the screen triggers a capture
 * on CameraSurfaceView and registers a listener; when the view reports a file path, the listener
 * returns it under the imagepath extra and closes the screen. The back icon closes without setting
 * a result, and the autoFocus callback of RectOnCamera.IAutoFocus is passed on to the camera view.
 */
package com.mk.jiujpayclientmid.ui.mine.realname;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.widget.CameraSurfaceView;
import com.mk.jiujpayclientmid.widget.RectOnCamera;

import java.util.List;

public class GetBankActivity extends AppCompatActivity implements RectOnCamera.IAutoFocus {

    private CameraSurfaceView mCameraSurfaceView;
    private Button takePicButton;

    private ImageView takepic_back_iv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_new);
        mCameraSurfaceView = findViewById(R.id.cameraSurfaceView);
        takePicButton = findViewById (R.id.takePic);
        takepic_back_iv = findViewById(R.id.takepic_back_iv);
        takePicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 相机权限申请
                XXPermissions.with(GetBankActivity.this)
                        // 申请单个权限
                        .permission(Manifest.permission.CAMERA)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                // Runs only after the single camera permission is granted. A
                                // denial does nothing, and the user stays on this screen.
                                mCameraSurfaceView.takePicture();
                                mCameraSurfaceView.setOnPathChangedListener(new CameraSurfaceView.OnPathChangedListener() {
                                    @Override
                                    public void onValueChange(String path) {
                                        // Logs the captured file path under a debug tag before it
                                        // is returned.
                                        Log.d("-----拍摄的照片路径：", path);
                                        Intent intent = new Intent();
                                        intent.putExtra("imagepath", path);
                                        // Callers must check for result code 1345 and read the
                                        // imagepath extra. Backing out instead leaves Android's
                                        // default canceled result.
                                        setResult(1345, intent);
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                            }
                        });
            }
        });
        takepic_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling setResult, so the caller sees the default canceled result
                // and no path.
                finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void autoFocus() {
        // Implements RectOnCamera.IAutoFocus by delegating the focus request to the camera view.
        mCameraSurfaceView.setAutoFocus();
    }
}
