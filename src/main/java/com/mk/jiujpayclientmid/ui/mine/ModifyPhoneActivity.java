/*
 * Changes the account's phone number in two passes of the same activity, chosen by the
 * MODIFY_PHONE_TYPE extra. In pass 0, the user requests an SMS code for the current phone and
 * submits it to verifySmsCode; on success the activity restarts itself with type 1 and finishes.
 * In pass 1, the user enters a new 11-character phone, a fresh code and a password twice, and
 * modifyPhone submits them. Success clears the saved account and password and returns to the login
 * screen. In both click handlers, modifyPhoneType decides which request each button sends.
 */
package com.mk.jiujpayclientmid.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.helper.ActivityStackManager;
import com.mk.jiujpayclientmid.helper.InputTextHelper;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.http.VerifyCodeType;
import com.mk.jiujpayclientmid.ui.LoginActivity;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.user.UserDataUtil;
import com.mk.jiujpayclientmid.utils.SPUtil;
import com.mk.jiujpayclientmid.widget.CountdownView;

import java.util.HashMap;
import java.util.Map;

/**
 * desc   : 修改手机号界面
 */
public final class ModifyPhoneActivity extends MyActivity {

    @BindView(R.id.et_set_paypw_phone)
    EditText mPhoneView;
    @BindView(R.id.et_set_paypw_code)
    EditText mCodeView;
    @BindView(R.id.cv_set_paypw_countdown)
    CountdownView mCountdownView;
    @BindView(R.id.btn_set_paypw_commit)
    Button mCommitView;
    @BindView(R.id.layout_modify_secret )
    LinearLayout layout_modify_secret;
    @BindView(R.id.et_modify_secret_1)
    EditText et_modify_secret_1;
    @BindView(R.id.et_modify_secret_2)
    EditText et_modify_secret_2;
    // 0：验证原手机号，1：填写新手机号并修改
    private int modifyPhoneType = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_phone;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            modifyPhoneType = bundle.getInt(Constant.MODIFY_PHONE_TYPE, 0);
            if (modifyPhoneType == 0) {
                setTitle("修改手机号");
                // Pass 0 only needs a code, so only mCodeView is bound to the commit button.
                InputTextHelper.with(this)
                        .setMain(mCommitView)
                        .addView(mCodeView)
                        .build();
            }else if (modifyPhoneType ==1){
                // The new-phone field and the password block are made visible only in pass 1, and
                // getVerifyCode uses this visibility to pick which number to send.
                mPhoneView.setVisibility(View.VISIBLE);
                layout_modify_secret.setVisibility(View.VISIBLE);
                setTitle("修改手机号");
                InputTextHelper.with(this)
                        .setMain(mCommitView)
                        .addView(mPhoneView)
                        .addView(mCodeView)
                        .addView(et_modify_secret_1)
                        .addView(et_modify_secret_2)
                        .build();
            }
        }
    }

    @OnClick({R.id.cv_set_paypw_countdown, R.id.btn_set_paypw_commit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_set_paypw_countdown:
                switch (modifyPhoneType) {
                    case 0:
                        // Pass 0 asks for a code with the forgetPwd SMS type; pass 1 uses the
                        // modifyPhone type for the typed number.
                        getVerifyCode(VerifyCodeType.forgetPwd);
                        break;
                    case 1:
                        // Only the length is checked, so an entry of 11 characters passes and 10
                        // does not. resetState stops the countdown the click started, so the user
                        // can tap again.
                        if (mPhoneView.getText().toString().length() != 11) {
                            mCountdownView.resetState();
                            toast("请输入正确的手机号");
                            return;
                        }
                        getVerifyCode(VerifyCodeType.modifyPhone);
                        break;
                }
                break;
            case R.id.btn_set_paypw_commit:
                switch (modifyPhoneType) {
                    case 0:
                        // Codes shorter than 4 characters are rejected before any request; a
                        // 4-character code goes through.
                        if (mCodeView.getText().toString().length() < 4) {
                            toast("请输入正确的验证码");
                            return;
                        }
                        verifyPhone();
                        break;
                    case 1:
                        if (mPhoneView.getText().toString().length() != 11) {
                            toast("请输入正确的手机号码");
                            return;
                        }else if (mCodeView.getText().toString().length() <4){
                            toast("请输入正确的验证码");
                            return;
                        }else if (!et_modify_secret_1.getText().toString().trim().equals(et_modify_secret_2.getText().toString().trim())){
                            toast("两次输入密码不一致");
                            return;
                        }
                        modifyPhone();
                        break;
                }

                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode(String smsType) {

        Map<String, String> params = new HashMap<>();

        // The typed number is used when the field is visible or holds text. Otherwise the phone
        // stored in UserDataUtil is sent, which is the pass 0 case while the field holds no text.
        if(mPhoneView.getVisibility()==View.VISIBLE ||(!TextUtils.isEmpty(mPhoneView.getText().toString().trim()))){
            params.put("mobilePhone", mPhoneView.getText().toString().trim());
        }else {
            params.put("mobilePhone", UserDataUtil.getUserInfo().getMobilePhone());
        }
        params.put("smsType", smsType);
        String getVerifyCodeUrl = "https://api.example/jjf-api/api/common/getSmsCode";
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, getVerifyCodeUrl, params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                toast("验证码已发送，请注意查收");
            }

            @Override
            public void onError(Response<String> response) {
                toast("验证码发送失败");
                // Resetting the countdown lets the user request another code at once after a
                // failed send.
                mCountdownView.resetState();
            }
        }));
    }

    /**
     * 短信验证
     */
    private void verifyPhone() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        // Only the code is sent; the number it was sent to is not part of this request.
        params.put("smsCode", mCodeView.getText().toString().trim());
        String verifyPhoneUrl = "https://api.example/jjf-api/api/common/verifySmsCode";
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, verifyPhoneUrl, params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                dismissLoadingDialog();
                toast("验证成功");
                Bundle bundle = new Bundle();
                // The next pass runs as a new instance started with type 1. Finishing this one
                // means Back does not return to pass 0.
                bundle.putInt(Constant.MODIFY_PHONE_TYPE, 1);
                startActivity(ModifyPhoneActivity.class, bundle);
                finish();
            }

            @Override
            public void onError(Response<String> response) {
                toast("验证失败:" + response.message());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        }));
    }

    /**
     * 修改手机号
     */
    private void modifyPhone() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", mPhoneView.getText().toString().trim());
        params.put("smsCode", mCodeView.getText().toString().trim());
        // Both password entries are sent, as password and okPassword, after the local match check
        // has passed.
        params.put("password",et_modify_secret_1.getText().toString().trim());
        params.put("okPassword",et_modify_secret_2.getText().toString().trim());
        String phoneUrl = "https://api.example/jjf-api/api/common/modifyPhone";
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, phoneUrl, params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                dismissLoadingDialog();
                // 清空密码记录
                SPUtil.remove(ModifyPhoneActivity.this, Constant.SpKey.Key_agentPw);
                // 清空账户记录
                SPUtil.remove(ModifyPhoneActivity.this, Constant.SpKey.Key_agentAccount);
                toast("修改成功");
                startActivity(LoginActivity.class);
                // finishAllActivities is given LoginActivity's class right after LoginActivity is
                // started, so the flow ends on the login screen.
                ActivityStackManager.getInstance().finishAllActivities(LoginActivity.class);
            }

            @Override
            public void onError(Response<String> response) {
                toast("修改失败:" + response.message());
            }

            @Override
            public void onFinish() {
                // Errors only show a toast; the dialog is dismissed here because onFinish runs
                // after success or error.
                super.onFinish();
                dismissLoadingDialog();
            }
        }));
    }

}
