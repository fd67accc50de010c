/*
 * Collects a name, ID number, bank-reserved phone number and bank card number, and submits them
 * together for verification. initView ties the commit button to the four fields through
 * InputTextHelper, and apply runs local checks before posting all four trimmed values. The
 * activity's result starts as the failure code and is switched to the success code only when the
 * server accepts the data, after which the screen closes.
 */
package com.mk.jiujpayclientmid.ui.mine.realname;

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
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.Constant;

import java.util.HashMap;
import java.util.Map;

public final class FourPartAuthActivity extends MyActivity {

    @BindView(R.id.et_fourpart_name)
    EditText et_fourpart_name;

    @BindView(R.id.et_fourpart_id)
    EditText et_fourpart_id;

    @BindView(R.id.et_fourpart_phone)
    EditText et_fourpart_phone;

    @BindView(R.id.et_fourpart_bankcard)
    EditText et_fourpart_bankcard;

    @BindView(R.id.btn_fourpart_commit)
    Button btn_fourpart_commit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fourpart_auth;
    }

    @Override
    protected void initView() {
        InputTextHelper.with(this)
                .setMain(btn_fourpart_commit)
                .addView(et_fourpart_name)
                .addView(et_fourpart_id)
                .addView(et_fourpart_phone)
                .addView(et_fourpart_bankcard)
                .build();
    }

    @Override
    protected void initData() {
        // The result is set up front, so leaving without passing returns authCode_fail to the
        // caller. Success replaces it with authCode.
        setResult(Constant.authCode_fail, null);
    }

    // 点击事件
    @Override
    @OnClick(R.id.btn_fourpart_commit)
    public void onClick(View view) {
        // Only the commit button is bound by the OnClick annotation, so this is the sole case.
        switch (view.getId()) {
            case R.id.btn_fourpart_commit:
                apply();
                break;
        }
    }

    private void apply() {
        // Checks run in this order and stop at the first failure: the phone must be exactly 11
        // characters after trimming, then the card and the ID must be non-empty. The name is not
        // checked here and is sent as typed, even if it is blank.
        if (et_fourpart_phone.getText().toString().trim().length() != 11) {
            toast("请输入正确的手机号码");
            return;
        }
        if (et_fourpart_bankcard.getText().toString().trim().length() == 0) {
            toast("请输入银行卡号");
            return;
        }
        if (et_fourpart_id.getText().toString().trim().length() == 0) {
            toast("请输入身份证号");
            return;
        }
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("realName", et_fourpart_name.getText().toString().trim());
        params.put("identityNo", et_fourpart_id.getText().toString().trim());
        params.put("bankPhone", et_fourpart_phone.getText().toString().trim());
        params.put("cardNo", et_fourpart_bankcard.getText().toString().trim());
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, "https://api.backend.example/jjf-api/api/debitcard/authMagneticCard", params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                // The result must be set before finish() for the caller to receive authCode
                // instead of the failure code set in initData.
                setResult(Constant.authCode, null);
                toast("认证通过");
                finish();
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog on both outcomes. On error the screen stays open with its
                // fields intact for another attempt.
                dismissLoadingDialog();
            }
        }));
    }
}
