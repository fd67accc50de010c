/*
 * Second registration step: it receives the registration bean as JSON under
 * Constant.RIGISTER_USER_BEAN, checks the name and an 18-character identity number, writes both
 * into the bean and passes the bean on as JSON to RegisterNewStepThreeActivity. initView must have
 * restored mRigisterStepUserBean before any click, because onClick writes into it. When step three
 * returns Constant.REGISTER_OK, dealResule sets that same code as this screen's result, so the
 * success travels back down the chain of steps. verify() does the same hand-off, but only after
 * the server accepts the name and number pair.
 */
package com.mk.jiujpayclientmid.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.RigisterStepUserBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.helper.InputTextHelper;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.JsonMananger;

import java.util.HashMap;
import java.util.Map;

public final class RegisterNewStepTwoActivity extends MyActivity {
    @BindView(R.id.register_two_name) EditText register_two_name;
    @BindView(R.id.register_two_id) EditText register_two_id;
    @BindView(R.id.btn_step_two_commit) Button btn_step_two_commit;

    /**
     * Registration data carried from step to step; initView builds it from the intent and onClick
     * fills in the name and ID before it moves on.
     */
    RigisterStepUserBean mRigisterStepUserBean;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_resieter_step_two;
    }

    @Override
    protected void initView() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // The bean is rebuilt from the JSON string that the previous step put in the extras,
            // so this screen works on its own copy and not on the caller's object.
            mRigisterStepUserBean = JsonMananger.jsonToBean(mBundle.getString(Constant.RIGISTER_USER_BEAN),RigisterStepUserBean.class);
        } else {
            // Without extras there is no bean to fill, so a toast is shown and the screen closes.
            toast("参数出错");
            finish();
        }
    }

    @Override
    protected void initData() {
        // Links the commit button to both input fields through InputTextHelper.
        InputTextHelper.with(this)
                .setMain(btn_step_two_commit)
                .addView(register_two_name)
                .addView(register_two_id)
                .build();
    }

    @OnClick({ R.id.btn_step_two_commit})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_step_two_commit:
                // The empty checks test the untrimmed text, so input made only of spaces gets past
                // them. The trimmed length check below then rejects it, for example "   " trims to
                // length 0.
                if (TextUtils.isEmpty(register_two_name.getText().toString())) {
                    toast("请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(register_two_id.getText().toString())) {
                    toast("请输入身份证");
                    return;
                }
                // The length checks run on the trimmed text that is stored. Only exactly 18
                // characters gets past both checks.
                if(register_two_id.getText().toString().trim().length()<18){
                    toast("身份证未达到18位");
                    return;
                }
                if(register_two_id.getText().toString().trim().length()>18){
                    toast("身份证超出18位了");
                    return;
                }
                // The stored values are trimmed, so an ID typed with a trailing space is saved as
                // the 18 characters that passed the length checks.
                mRigisterStepUserBean.setName(register_two_name.getText().toString().trim());
                mRigisterStepUserBean.setId(register_two_id.getText().toString().trim());
                Bundle mBundle = new Bundle();
                mBundle.putString(Constant.RIGISTER_USER_BEAN, JsonMananger.beanToJson(mRigisterStepUserBean));
                // The updated bean goes forward as JSON in a new Bundle, and the callback passes
                // step three's result code to dealResule.
                startActivityForResult(RegisterNewStepThreeActivity.class, mBundle, new OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        dealResule(resultCode);
                    }
                });
                break;
        }
    }

    /**
     * Posts the trimmed number and name as identityNo and realName to the two-factor verify
     * endpoint. A loading dialog stays up until onFinish. Only on success is the bean filled and
     * step three started, exactly as in onClick.
     */
    private void verify() {
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("identityNo", register_two_id.getText().toString().trim());
        params.put("realName", register_two_name.getText().toString().trim());
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, "https://api.payservice.example/jjf-api/api/common/twoFactorVerify", params, new AbsPostJsonStringCb() {

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onSuccess(String response, String result) {
                //验证通过
                mRigisterStepUserBean.setName(register_two_name.getText().toString().trim());
                mRigisterStepUserBean.setId(register_two_id.getText().toString().trim());
                Bundle mBundle = new Bundle();
                mBundle.putString(Constant.RIGISTER_USER_BEAN, JsonMananger.beanToJson(mRigisterStepUserBean));
                startActivityForResult(RegisterNewStepThreeActivity.class, mBundle, new OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        dealResule(resultCode);
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        }));
    }


    /**
     * Only Constant.REGISTER_OK is handled. It becomes this activity's result and the screen
     * closes. Any other code leaves the user on this step with the input still in place.
     */
    public void dealResule(int resultCode) {
        if (resultCode == Constant.REGISTER_OK) {
            setResult(Constant.REGISTER_OK);
            finish();
        }
    }
}
