/*
 * Changes the login password. The new password must be typed the same way twice, and then the old
 * password, the new one and its confirmation are posted to the password-change endpoint. On
 * success the saved agent password is removed from SPUtil, the login screen is started with
 * auto-login off, and the activity stack is finished down to LoginActivity, so the user must sign
 * in again. A loading dialog covers the request and is dismissed in onFinish.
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
import com.mk.jiujpayclientmid.helper.ActivityStackManager;
import com.mk.jiujpayclientmid.helper.InputTextHelper;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.ui.LoginActivity;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

public final class SetPWActivity extends MyActivity {
    @BindView(R.id.et_set_pw_1)
    EditText et_set_pw_1;
    @BindView(R.id.et_set_pw_2)
    EditText et_set_pw_2;
    @BindView(R.id.et_set_pw_oldpw)
    EditText et_set_pw_oldpw;
    @BindView(R.id.btn_set_pw_commit)
    Button btn_set_pw_commit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pay_pw;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        setTitle("修改登录密码");
        // Binds the commit button to all three password fields.
        InputTextHelper.with(this)
                .setMain(btn_set_pw_commit)
                .addView(et_set_pw_1)
                .addView(et_set_pw_2)
                .addView(et_set_pw_oldpw)
                .build();
    }

    @OnClick({ R.id.btn_set_pw_commit})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_set_pw_commit:
                modifyLoginPw();
                break;
        }
    }

    private void modifyLoginPw() {
        // The two new entries are compared after trimming, so "abc " and "abc" match. The old
        // password is not checked here and is left to the server.
        if (!et_set_pw_1.getText().toString().trim().equals(et_set_pw_2.getText().toString().trim())) {
            toast("两次输入的新密码不一致，请重新输入");
            return;
        }
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("oldPassword", et_set_pw_oldpw.getText().toString().trim());
        // Both new entries are sent even though they were just found to be equal; the server
        // receives them as password and okPassword.
        params.put("password", et_set_pw_1.getText().toString().trim());
        params.put("okPassword", et_set_pw_2.getText().toString().trim());

        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, "https://api.payservice.example/jjf-api/api/common/modifyPwd", params, new AbsPostJsonStringCb() {
            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onSuccess(String response, String data) {
                dismissLoadingDialog();
                toast("修改成功");
                //清掉本地存储的密码
            SPUtil.remove(SetPWActivity.this,Constant.SpKey.Key_agentPw);
                //重新登录
                startActivity(LoginActivity.class, Constant.FLAG_AUTO_LOGIN, false);
                // Runs after LoginActivity has been started and passes LoginActivity.class to the
                // stack manager when it finishes the other screens.
                ActivityStackManager.getInstance().finishAllActivities(LoginActivity.class);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        }));
    }
}
