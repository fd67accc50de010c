/*
 * Renders a QR code for a URL passed in the launching intent. initView reads the "httpUrl" extra
 * and, when it is non-empty, passes it through getData to showQrcode. showQrcode builds the bitmap
 * with QrCodeUtil, overlays the icon_logo mipmap and shows the result in the bound ImageView. A
 * missing or empty extra leaves the image untouched.
 */
package com.mk.jiujpayclientmid.ui.home.swipe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.google.zxing.WriterException;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.utils.QrCodeUtil;

public final class QrcodeActivity extends MyActivity {


    @BindView(R.id.qrcode_imageview)
    ImageView qrcodeView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String url = bundle.getString("httpUrl", "");
            if (!TextUtils.isEmpty(url)) {
                getData(url);
            }
        }
    }

    @Override
    protected void initData() {

    }


    private void getData(String url) {
        showQrcode(url);
    }

    public void showQrcode(String url) {
        Bitmap qrcode = null;
        try {
            qrcode = new QrCodeUtil().createCode(url, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_logo), 100);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // If createCode threw, qrcode is still null here, so the ImageView is cleared rather than
        // keeping an older image.
        qrcodeView.setImageBitmap(qrcode);

    }


}
