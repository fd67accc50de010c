/*
 * Runs the third onboarding step, where the user binds a device by typing or scanning its code.
 * The code is then posted to the bind-device endpoint. On success it sends a MeRefreshEvent, sets
 * the result to CODE_SelectPos_BindSuccess and closes once the notice dialog is tapped.
 * RealNameTwoActivity watches for that result code and finishes too, so a successful bind unwinds
 * the earlier steps.
 */
package com.mk.jiujpayclientmid.ui.mine.realname;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.zxing.client.android.MNScanManager;
import com.google.zxing.client.android.other.MNScanCallback;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.eventbus.MeRefreshEvent;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.ViewUtil;
import com.mk.jiujpayclientmid.widget.noticedialog.NoticeDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Desc 入网流程3，(扫码绑定设备)
 */
public final class RealNameThreeActivity extends MyActivity {

    @BindView(R.id.realname_step_iv)
    ImageView stepImageView;
    @BindView(R.id.realname_3_code)
    EditText realname_3_code;
    @BindView(R.id.button_scan)
    ImageButton button_scan;
    /**
     * Holds the last scanned text; it is copied into the code field only when non-empty, so a
     * blank scan keeps whatever the user already typed.
     */
    String scanResult = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_realname_three;
    }

    @Override
    protected void initView() {
        Glide.with(this).load(R.mipmap.icon_realname_step3).into(stepImageView);

        // Enlarges the scan button's touch area by the given margins so the small icon is easier
        // to hit.
        ViewUtil.expandViewTouchDelegate(button_scan, 10, 10, 10, 4);
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.btn_realname_next, R.id.button_scan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_realname_next: {
                // A blank or whitespace-only code (for example "  ", which trims to "") returns
                // silently with no message and no request.
                if (TextUtils.isEmpty(realname_3_code.getText().toString().trim())) {
                    return;
                }

                commitBindDevice();
            }
            break;
            case R.id.button_scan: {
                // The scanner reports 0 for success, 1 for failure and 2 for cancel; any other
                // result code is ignored.
                MNScanManager.startScan(this, new MNScanCallback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent intent) {
                        switch (resultCode) {
                            // 扫码成功
                            case 0: {
                                scanResult = intent.getStringExtra(MNScanManager.INTENT_KEY_RESULT_SUCCESS);
                                if (!TextUtils.isEmpty(scanResult)) {
                                    realname_3_code.setText(scanResult);
                                }
                            }
                            break;
                            // 扫码失败
                            case 1: {
                                ToastUtils.show(intent.getStringExtra(MNScanManager.INTENT_KEY_RESULT_ERROR));
                            }
                            break;
                            // 取消扫码
                            case 2:
                                ToastUtils.show("取消扫码");
                                break;
                        }
                    }
                });
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If a screen started from here reports a bind success, the same code is passed up and
        // this step closes.
        if (resultCode == Constant.CODE_SelectPos_BindSuccess) {
            setResult(Constant.CODE_SelectPos_BindSuccess);
            finish();
        }
    }


    // 绑定设备
    private void commitBindDevice() {
        // The loading dialog opened here is dismissed in onFinish once the request completes.
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        // Both keys carry the same trimmed code from the single input field.
        params.put("sn", realname_3_code.getText().toString().trim());
        params.put("csn", realname_3_code.getText().toString().trim());

        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(),
                "https://pay.example/jjf-api/api/debitcard/bindDevice",
                params, new AbsPostJsonStringCb() {

            @Override
            public void onSuccess(String response, String data) {
                // Subscribers refresh the user page first, and the result is set before the dialog
                // so the caller still gets the success code once finish runs on tap.
                EventBus.getDefault().post(new MeRefreshEvent(true));
                setResult(Constant.CODE_SelectPos_BindSuccess);
                new NoticeDialog(RealNameThreeActivity.this, "成功绑定设备", new NoticeDialog.OnNoticeClickListener() {
                    @Override
                    public void OnClick() {
                        finish();
                    }
                }).show();
            }

            @Override
            public void onError(Response<String> response) {
                // A failed bind also posts the refresh event; the dialog's empty click handler
                // keeps the user here to retry.
                EventBus.getDefault().post(new MeRefreshEvent(true));
                new NoticeDialog(RealNameThreeActivity.this, "绑定出错", new NoticeDialog.OnNoticeClickListener() {
                    @Override
                    public void OnClick() {
                    }
                }).show();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();
            }
        }));
    }

}
