/*
 * Collects a handwritten signature as the last registration step and submits it with the data
 * gathered earlier. initView restores the RigisterStepUserBean passed as JSON. initData wires the
 * pad so the submit button is enabled only while something is signed, and loads protocol text into
 * step_three_tv. Submitting sends auth type and code, ID number, real name, city and the signature
 * image to the register endpoint. On success it returns Constant.REGISTER_OK to the caller.
 */
package com.mk.jiujpayclientmid.ui.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.RigisterStepUserBean;
import com.mk.jiujpayclientmid.bean.UserRuleBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.Base64util;
import com.mk.jiujpayclientmid.utils.JsonMananger;
import com.zzhoujay.richtext.RichText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册的第三步--签字
 */
public final class RegisterNewStepThreeActivity extends MyActivity{

    @BindView(R.id.step_three_signature_pad)
    SignaturePad mSignaturePad;

    @BindView(R.id.btn_step_three_commit)
    Button btn_step_three_commit;

    @BindView(R.id.step_three_tv)
    TextView step_three_tv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resieter_step_three;
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // The bean arrives under Constant.RIGISTER_USER_BEAN as the JSON that
            // JsonMananger.beanToJson produced; its fields become the request body in
            // rigisterAction.
            mRigisterStepUserBean = JsonMananger.jsonToBean(bundle.getString(Constant.RIGISTER_USER_BEAN), RigisterStepUserBean.class);
        }
    }

    RigisterStepUserBean mRigisterStepUserBean;

    @Override
    protected void initData() {
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                // onSigned and onClear together keep the submit button enabled only while the pad
                // holds strokes, whether it is cleared by the clear button or by the pad itself.
                btn_step_three_commit.setEnabled(true);
            }

            @Override
            public void onClear() {
                btn_step_three_commit.setEnabled(false);
            }
        });

        getRule();
    }

    @OnClick({R.id.btn_step_three_commit, R.id.step_three_signature_clear})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_step_three_commit:
                // The bitmap is encoded before it is recycled; reversing the two steps would hand
                // the encoder a recycled bitmap.
                Bitmap bitmap = mSignaturePad.getSignatureBitmap();
                rigisterAction(Base64util.bitmapToBase64(bitmap));
                if (bitmap != null) {
                    bitmap.recycle();
                }
                break;
            case R.id.step_three_signature_clear:
                mSignaturePad.clear();
                break;
        }
    }


    private void getRule() {
        showLoadingDialog();
        HashMap<String, String> map = new HashMap<>();
        OkGoUtils.getJsonStringCallback(
                new OkGoUtils.RequestOption(getActivity(), "https://api.example/jjf-api/api/protocol/60", map, new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String response, String data) {
                        UserRuleBean rigisterModelBean = JsonMananger.jsonToBean(data, UserRuleBean.class);
                        if (null != rigisterModelBean && !TextUtils.isEmpty(rigisterModelBean.getProtocolContent()
                        )) {
                            RichText.initCacheDir(RegisterNewStepThreeActivity.this);
                            RichText.from(rigisterModelBean.getProtocolContent())
                                    .bind(this)
                                    .showBorder(false)
                                    .size(Integer.MAX_VALUE, Integer.MIN_VALUE)
                                    .into(step_three_tv);
                        } else {
                            toast("协议为空");
                        }


                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the loading dialog opened in getRule once the request ends.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Response<String> response) {

                    }
                })
        );
    }

    private void rigisterAction(String base64str) {
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("authType", mRigisterStepUserBean.getUserType());
        map.put("authCode", mRigisterStepUserBean.getUserCode());
        //实名信息
        map.put("identityNo", mRigisterStepUserBean.getId());
        map.put("realName",mRigisterStepUserBean.getName());
        map.put("city",mRigisterStepUserBean.getCity());

        String urlStr = "";
        try {
            // URL-encodes the Base64 text so its '+', '/' and '=' become %2B, %2F and %3D; for
            // example "ab+/=" becomes "ab%2B%2F%3D". UTF-8 is a charset every Java platform must
            // support, so the catch is not reached in practice.
            urlStr = URLEncoder.encode(base64str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("singInfoImg", urlStr);
        OkGoUtils.postJsonStringCallback(
                new OkGoUtils.RequestOption(this, "https://api.example/jjf-api/api/common/authRegister", map, new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String response, String data) {
                        // Sets REGISTER_OK before finishing so the launching screen's result
                        // callback sees it; RegisterNewStepOneActivity.dealResule tests this same
                        // constant.
                        setResult(Constant.REGISTER_OK);
                        toast("注册成功");
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the loading dialog opened at the start of rigisterAction once the
                        // request ends.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Response<String> response) {

                    }
                })
        );

    }


}
