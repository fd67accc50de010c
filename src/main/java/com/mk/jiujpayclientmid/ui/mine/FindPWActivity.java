/*
 * Resets the login password with an SMS code, using two requests. The countdown view asks
 * HttpURL.getSmsCode to send a forgetPwd code to the phone. The commit button, enabled only while
 * all four fields have text, sends the phone, the code and both passwords to HttpURL.resetPwd. A
 * successful reset clears the stored Constant.SpKey.Key_agentPw value and closes this screen.
 */
package com.mk.jiujpayclientmid.ui.mine;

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
import com.mk.jiujpayclientmid.http.VerifyCodeType;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.SPUtil;
import com.mk.jiujpayclientmid.widget.CountdownView;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码：凭短信验证码重置登录密码，成功后回到登录页
 */
public final class FindPWActivity extends MyActivity {

    @BindView(R.id.et_findpw_phone)
    EditText mPhoneView;
    @BindView(R.id.et_findpw_code)
    EditText mCodeView;
    @BindView(R.id.cv_findpw_countdown)
    CountdownView mCountdownView;
    @BindView(R.id.et_findpw_pw_1)
    EditText mPasswordView1;
    @BindView(R.id.et_findpw_pw_2)
    EditText mPasswordView2;
    @BindView(R.id.btn_findpw_commit)
    Button mCommitView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_pw;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        setTitle("忘记密码");
        InputTextHelper.with(this)
                .setMain(mCommitView)
                .addView(mPhoneView)
                .addView(mCodeView)
                .addView(mPasswordView1)
                .addView(mPasswordView2)
                .build();
    }

    @OnClick({R.id.cv_findpw_countdown, R.id.btn_findpw_commit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_findpw_countdown:
                // A wrong-length number resets the countdown view and sends no request.
                if (mPhoneView.getText().toString().trim().length() != 11) {
                    mCountdownView.resetState();
                    toast("请输入正确的手机号");
                    return;
                }
                getVerifyCode();
                break;
            case R.id.btn_findpw_commit:
                // The checks run in order and stop at the first failure: phone exactly 11
                // characters after trimming, code at least 4 characters, then both passwords equal
                // after trimming, so "abc " and "abc" count as the same. Password length and
                // content are not checked here.
                if (mPhoneView.getText().toString().trim().length() != 11) {
                    toast("请输入正确的手机号");
                    return;
                } else if (mCodeView.getText().toString().trim().length() < 4) {
                    toast("请输入正确的验证码");
                    return;
                } else if (!mPasswordView1.getText().toString().trim().equals(mPasswordView2.getText().toString().trim())) {
                    toast("两次输入密码不一致");
                    return;
                }
                resetPwd();
                break;
        }
    }

    /**
     * Builds a new map on each call, so the code request and the reset request each add their own
     * keys without affecting the other.
     */
    private Map<String, String> phoneParams() {
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", mPhoneView.getText().toString().trim());
        return params;
    }

    private void getVerifyCode() {
        Map<String, String> params = phoneParams();
        params.put("smsType", VerifyCodeType.forgetPwd);
        // No loading dialog is shown for this request, and only a failure resets the countdown
        // view.
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, HttpURL.getSmsCode, params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                toast("验证码已发送，请注意查收");
            }

            @Override
            public void onError(Response<String> response) {
                mCountdownView.resetState();
            }
        }));
    }

    private void resetPwd() {
        showLoadingDialog();
        Map<String, String> params = phoneParams();
        params.put("smsCode", mCodeView.getText().toString().trim());
        params.put("password", mPasswordView1.getText().toString().trim());
        // Both trimmed passwords are sent, as password and okPassword, after the local check has
        // already found them equal.
        params.put("okPassword", mPasswordView2.getText().toString().trim());
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, HttpURL.resetPwd, params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                toast("密码重置成功");
                // Clears the value stored under Constant.SpKey.Key_agentPw through SPUtil before
                // closing the screen.
                SPUtil.remove(FindPWActivity.this, Constant.SpKey.Key_agentPw);
                finish();
            }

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
