/*
 * Runs the second onboarding step, which authenticates the user's credit card. The holder's name
 * and ID number arrive as intent extras and are shown read-only, and the user types the card
 * number. The three values are posted to the auth-card endpoint. On success RealNameThreeActivity
 * is opened for a result, and a CODE_SelectPos_BindSuccess reply is forwarded to the caller before
 * this screen finishes. The two labels are saved and restored across activity recreation under two
 * static keys.
 */
package com.mk.jiujpayclientmid.ui.mine.realname;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.mk.base.BaseActivity;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc 入网流程第二步，(直接绑卡)
 */
public final class RealNameTwoActivity extends MyActivity {

    @BindView(R.id.realname_step_iv)
    ImageView stepImageView;

    @BindView(R.id.realname_credit_et)
    EditText realname_credit_et;

    @BindView(R.id.realname_name_tv)
    TextView realname_name_tv;
    @BindView(R.id.realname_idcard_tv)
    TextView realname_idcard_tv;

    private String bindName = "";
    private String bindIDcard = "";
    /**
     * Bundle keys for the saved labels; each key's value is its own field name.
     */
    public static String RealNameOne_save_name = "RealNameOne_save_name";
    public static String RealNameOne_save_idcard = "RealNameOne_save_idcard";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_realname_two;
    }

    @Override
    protected void initView() {
        Glide.with(this).load(R.mipmap.icon_realname_step2).into(stepImageView);

    }

    /**
     * 恢复保存的姓名和身份证号
     *
     * @param savedInstanceState 即 onSaveInstanceState 中被保存的数据
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Restores the labels written by onSaveInstanceState, with "" when a key is absent, so the
        // name and ID still show after recreation without the intent.
        realname_name_tv.setText(savedInstanceState.getString(RealNameOne_save_name, ""));
        realname_idcard_tv.setText(savedInstanceState.getString(RealNameOne_save_idcard, ""));
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 保存当前的姓名和身份证号
     *
     * @param outState 保存状态的 Bundle
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the trimmed label text, so the restored values carry no surrounding spaces.
        outState.putString(RealNameOne_save_name, realname_name_tv.getText().toString().trim() == null ?
                "" : realname_name_tv.getText().toString().trim());
        outState.putString(RealNameOne_save_idcard, realname_idcard_tv.getText().toString().trim() == null ?
                "" : realname_idcard_tv.getText().toString().trim());
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void initData() {

        // 真实姓名和身份证号
        Bundle bundle = getIntent().getExtras();
        // With no extras the labels stay empty, and commitData would then send empty realName and
        // identityNo.
        if (bundle != null) {
            bindName = bundle.getString(Constant.CODE_BindCard_Name, "");
            bindIDcard = bundle.getString(Constant.CODE_BindCard_Idcard, "");

            realname_name_tv.setText(bindName);
            realname_idcard_tv.setText(bindIDcard);
        }

    }


    @OnClick({R.id.btn_realname_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_realname_next: {
                commitData();
            }
            break;
        }
    }

    // 绑卡
    private void commitData() {

        // Only the card number is checked; a whitespace-only entry counts as empty and shows a
        // prompt.
        if (realname_credit_et.getText().toString().trim().length() == 0) {
            toast("请输入信用卡号");
            return;
        }

        showLoadingDialog();

        Map<String, String> params = new HashMap<>();

        params.put("realName", realname_name_tv.getText().toString().trim());
        params.put("identityNo", realname_idcard_tv.getText().toString().trim());
        params.put("cardNo", realname_credit_et.getText().toString().trim());

        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(),
                "https://pay.example/jjf-api/api/debitcard/authCard",
                params, new AbsPostJsonStringCb() {

            @Override
            public void onSuccess(String response, String data) {
                // After authentication passes, the device-binding step opens; its bind-success
                // reply is forwarded here and this screen closes.
                startActivityForResult(RealNameThreeActivity.class, new BaseActivity.OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        if (resultCode == Constant.CODE_SelectPos_BindSuccess) {
                            setResult(Constant.CODE_SelectPos_BindSuccess);
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                // Any error gives the same toast and leaves the entered card number in place for
                // another try.
                toast("认证不通过");
            }


            @Override
            public void onFinish() {
                // Runs after the request completes, closing the loading dialog opened before the
                // post.
                dismissLoadingDialog();
                super.onFinish();
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles bind success that arrives through the standard result path rather than the
        // callback, with the same forwarding and finish.
        if (resultCode == Constant.CODE_SelectPos_BindSuccess) {
            setResult(Constant.CODE_SelectPos_BindSuccess);
            finish();
        }
    }

}
