/*
 * Photographs an ID card and returns the result to the screen that started this one. The shutter
 * asks the camera view for a picture, and the view reports the saved image path. returnResult then
 * runs OCR for the portrait side only, adds the path and finishes with RESULT_OK and a JSON string
 * in "OCRResult". A type other than 100 skips recognition and returns only the path.
 */
package com.mk.jiujpayclientmid.widget.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.idcard.ocr.IdCardOcr;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.widget.CameraSurfaceView;
import com.mk.jiujpayclientmid.widget.RectOnCamera;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍摄身份证：100 人像面（识别姓名、号码、出生日期），200 国徽面；结果以 JSON 放在 "OCRResult"
 */
public class ScanIdCardActivity extends AppCompatActivity implements RectOnCamera.IAutoFocus {

    private static final int TYPE_FACE = 100;

    private int mType;
    private CameraSurfaceView mCameraView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is absent, the screen defaults to the portrait side.
        mType = getIntent().getIntExtra("RealNameOneActivity_ID_type", TYPE_FACE);
        setContentView(R.layout.activity_scan_idcard);
        ((TextView) findViewById(R.id.scan_idcard_tip)).setText(mType == TYPE_FACE ? "请将身份证人像面放入框内" : "请将身份证国徽面放入框内");
        mCameraView = findViewById(R.id.scan_idcard_camera);
        mCameraView.setOnPathChangedListener(new CameraSurfaceView.OnPathChangedListener() {
            @Override
            public void onValueChange(String path) {
                returnResult(path);
            }
        });
        findViewById(R.id.scan_idcard_shutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraView.takePicture();
            }
        });
    }

    private void returnResult(String path) {
        // A null from recognize ends the screen as cancelled with a retry toast and returns no
        // path. The emblem side starts from an empty object, so it never takes that branch.
        JSONObject result = mType == TYPE_FACE ? IdCardOcr.recognize(path) : new JSONObject();
        if (result == null) {
            Toast.makeText(this, "未识别到身份证信息，请重新拍摄", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            result.put("imgPath", path);
        } catch (JSONException e) {
            // put fails only for a null key or a bad number.
        }
        // For the emblem side, the extra is just {"imgPath": <path>}.
        setResult(RESULT_OK, new Intent().putExtra("OCRResult", result.toString()));
        finish();
    }

    @Override
    public void autoFocus() {
        // RectOnCamera calls this on touch-down because this activity implements IAutoFocus.
        mCameraView.setAutoFocus();
    }
}
