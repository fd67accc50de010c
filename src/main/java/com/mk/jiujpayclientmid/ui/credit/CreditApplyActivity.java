/*
 * Collects a name and a phone number and posts them, together with the channel id passed in by
 * CreditActivity, to HttpURL.saveCard. The commit button is enabled only while both fields are
 * non-empty. A successful post shows a toast and closes the screen.
 */
package com.mk.jiujpayclientmid.ui.credit;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.helper.InputTextHelper;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.HttpURL;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 信用卡申请：姓名、手机号与渠道提交到 saveCard
 */
public final class CreditApplyActivity extends MyActivity {

    @BindView(R.id.et_credit_apply_name)
    EditText mNameView;
    @BindView(R.id.et_credit_apply_phone)
    EditText mPhoneView;
    @BindView(R.id.btn_credit_apply_commit)
    Button mCommitView;

    /**
     * Stays empty when the screen was started without a bundle or without the
     * Constant.CREDIT_CHANNEL key.
     */
    private String mChannel = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit_apply;
    }

    @Override
    protected void initView() {
        if (getBundle() != null) {
            mChannel = getBundle().getString(Constant.CREDIT_CHANNEL, "");
        }
    }

    @Override
    protected void initData() {
        InputTextHelper.with(this)
                .setMain(mCommitView)
                .addView(mNameView)
                .addView(mPhoneView)
                .build();
    }

    @OnClick({R.id.btn_credit_apply_commit})
    @Override
    public void onClick(View v) {
        // Only leading and trailing spaces are trimmed, so the phone text must be exactly 11
        // characters. Inner spaces count toward the length, and the characters are not checked to
        // be digits.
        if (mPhoneView.getText().toString().trim().length() != 11) {
            toast("请输入正确的手机号");
            return;
        }
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("name", mNameView.getText().toString().trim());
        params.put("mobilePhone", mPhoneView.getText().toString().trim());
        params.put("stationChannelId", mChannel);
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), HttpURL.saveCard, params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                toast("提交成功");
                finish();
            }

            // A failure leaves the form filled in and the screen open. The loading dialog is still
            // dismissed in onFinish.
            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        }));
    }
}
