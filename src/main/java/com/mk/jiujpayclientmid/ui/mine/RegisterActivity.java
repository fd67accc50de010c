/*
 * Registration screen that collects phone number, SMS code and password, the user's city from a
 * one-shot AMap location, and a signature image from an agreement dialog, then posts them to the
 * register endpoint. initData sets up the location client, asks for fine-location permission and
 * starts locating once it is granted; the listener writes the city or the failure text into
 * register_location. Ticking the agreement box fetches protocol text and shows a dialog that
 * stores the signature in base64ImgStr or unticks the box. onClick validates and submits the form,
 * or requests an SMS code.
 */
package com.mk.jiujpayclientmid.ui.mine;

import android.Manifest;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.lzy.okgo.model.Response;
import com.mk.base.BaseDialog;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.UserRuleBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.helper.InputTextHelper;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.http.VerifyCodeType;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.ConvertUtil;
import com.mk.jiujpayclientmid.utils.JsonMananger;
import com.mk.jiujpayclientmid.widget.CountdownView;
import com.mk.jiujpayclientmid.widget.dialog.MessageDialog;
import com.mk.jiujpayclientmid.widget.noticedialog.NoticeDialog;
import com.mk.jiujpayclientmid.widget.noticedialog.ProductIntroductDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public final class RegisterActivity extends MyActivity {
    @BindView(R.id.et_register_phone)    EditText mPhoneView;
    @BindView(R.id.et_register_code)     EditText mCodeView;
    @BindView(R.id.et_register_password)  EditText mPasswordView1;
    @BindView(R.id.cv_register_countdown) CountdownView mCountdownView;
    @BindView(R.id.btn_register_commit)   Button mCommitView;

    @BindView(R.id.rule_register)  TextView rule_register;
    @BindView(R.id.checkbox_rule_register)  CheckBox mCheckBox;

    @BindView(R.id.register_location)  TextView register_location;
    /**
     * Shown in register_location whenever locating fails and compared against by the commit check,
     * so this label text also marks that no city is known; editing it changes both.
     */
    String locationFailStr="定位失败";

    public AMapLocationClient mLocationClient = null;
    /**
     * Receives each location result; a failure opens a retry dialog whose confirm button calls
     * startLocation again, and since the option is one-shot each retry yields one more result.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener(){

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    // A successful fix with no city still blocks commit, because the label is then
                    // set to locationFailStr.
                    register_location.setText(location.getCity()==null?locationFailStr:ConvertUtil.getAmapCity(location));
                    toast("定位成功");
                } else {
                    Log.e("AmapError","location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                    // Stays empty for error codes not listed below, and the dialog then falls back
                    // to locationFailStr.
                    String errStr="";
                    switch (location.getErrorCode()){
                        case AMapLocation.ERROR_CODE_FAILURE_CONNECTION:
                            errStr="定位服务网络差";
                            break;
                        case AMapLocation.ERROR_CODE_FAILURE_PARSER:
                            errStr="请求被恶意劫持，定位结果解析失败";
                            break;
                        case AMapLocation.ERROR_CODE_FAILURE_LOCATION:
                            errStr="定位服务返回定位失败";
                            break;
                        case AMapLocation.ERROR_CODE_FAILURE_INIT:
                            errStr="定位初始化时出现异常";
                            break;
                        case AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES:
                            errStr="设备当前 GPS 状态差，请到相对开阔的露天场所再次尝试";
                            break;
                        case AMapLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION:
                            errStr="定位结果被模拟导致定位失败";
                            break;
                        default:
                    }
                    new MessageDialog.Builder(getActivity())
                            .setMessage(TextUtils.isEmpty(errStr)?locationFailStr:errStr)
                            .setConfirm("重新定位").setCancel("取消")
                            .setListener(new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    mLocationClient.startLocation();
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {

                                }
                            })
                            .show();
                    // Set on every failure so the commit check refuses to register until a later
                    // retry succeeds.
                    register_location.setText(locationFailStr);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {

        InputTextHelper.with(this)
                .setMain(mCommitView)
                .addView(mPhoneView)
                .addView(mCodeView)
                .addView(mPasswordView1)
                .build();
    }

    @Override
    protected void initData() {
        // Built here with the application context and released in onDestroy.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption option=new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix per startLocation call, high accuracy, mock locations disallowed, a 20000 ms
        // HTTP timeout and no cached result, so each attempt asks for a fresh position.
        option.setOnceLocation(true);
        option.setMockEnable(false);
        option.setHttpTimeOut(20000);
        option.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(option);

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Only ticking fetches the agreement; unticking sends nothing and leaves
                // base64ImgStr as it was.
                if(checked){
                    getProductIntroduct();
                }
            }
        });
        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder("同意《某某某POS电签版用户协议》 《某某某POS电签版隐私协议》");
        // Span 2 to 17 covers characters 2 through 16, the first bracketed title, and span 18 to
        // 33 covers 18 through 32, the second; the space at 17 stays plain, and any change to the
        // text means recounting these offsets.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // Each link opens UserRuleActivity with its own Rule_Company value, 5 for the
                // first title and 4 for the second.
                bundle.putInt(Constant.Rule_Company,5);
                startActivity(UserRuleActivity.class,bundle);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.text_blue));
            }
        },2,17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) { //点击事件处理
                Bundle bundle=new Bundle();
                bundle.putInt(Constant.Rule_Company,4);
                startActivity(UserRuleActivity.class,bundle);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.text_blue));
            }
        },18,33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        rule_register.setMovementMethod(LinkMovementMethod.getInstance());
        rule_register.setText(spannableStringBuilder);

        XXPermissions.with(this)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Locating starts only after the permission is granted; if it is denied
                        // nothing starts and the label stays empty, which the commit check also
                        // rejects.
                        mLocationClient.startLocation();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {

                    }
                });


        // If the box starts unticked, ticking it here fires the listener set above, so the
        // agreement dialog is fetched as the screen opens.
        mCheckBox.setChecked(true);
    }
    private void getProductIntroduct(){
        showLoadingDialog();
        Map<String,Object> jsonMap=new HashMap<>();
        // A GET for protocol 60 with an empty parameter map; its content feeds the agreement
        // dialog.
        OkGoUtils.getJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.pay.example/jjf-api/api/protocol/60",jsonMap, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                UserRuleBean bean= JsonMananger.jsonToBean(data,UserRuleBean.class);
                // With no bean or empty content no dialog opens, so the box stays ticked but
                // base64ImgStr stays empty and the signature check blocks registration.
                if(bean!=null && !TextUtils.isEmpty(bean.getProtocolContent())){
                    ProductIntroductDialog dialog=new ProductIntroductDialog(getActivity(),bean.getProtocolContent(), new ProductIntroductDialog.OnProductClickListener() {
                        @Override
                        public void OnClick(boolean type,String base64ImgStr) {
                            if(type){
                                // The box is already ticked here, so setChecked does not fire the
                                // listener again and no second request is made.
                                mCheckBox.setChecked(true);
                                RegisterActivity.this.base64ImgStr=base64ImgStr;
                            }
                        }
                        @Override
                        public void onRefuseClick() {
                            // Unticking also clears the signature, so both the agreement and
                            // signature checks fail until the dialog is accepted again.
                            mCheckBox.setChecked(false);
                            RegisterActivity.this.base64ImgStr="";
                        }

                    });
                    dialog.show();
                }

            }
            @Override
            public void onError(Response<String> response) {
                // Unticked, so ticking again asks for the agreement again.
                mCheckBox.setChecked(false);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        }));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in initData.
        mLocationClient.onDestroy();
    }

    /**
     * Base64 signature image from the agreement dialog; empty means none has been accepted, which
     * blocks commit.
     */
    String base64ImgStr="";
    @Override
    @OnClick({R.id.btn_register_commit,  R.id.cv_register_countdown})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register_commit:
                // Checks run in the order location, agreement, signature, phone length; the first
                // failure shows its message and stops before any request.
                if(TextUtils.isEmpty(register_location.getText().toString().trim()) ||
                        TextUtils.equals(register_location.getText().toString().trim(),locationFailStr)){
                    toast("请打开GPS或WiFi，确保定位成功");
                    return;
                }
                if(!mCheckBox.isChecked()){
                    new NoticeDialog(this,"请同意用户协议").show();
                    return;
                }
                if(TextUtils.isEmpty(base64ImgStr)){
                    toast("未获取到用户的签名");
                    return;
                }
                // The length check uses the trimmed text, the value that is sent.
                if( mPhoneView.getText().toString().trim().length()!=11){
                    toast("手机号输入不正确");
                    return;
                }

                showLoadingDialog();
                Map<String,Object> jsonMap=new HashMap<>();
                String URLencodeStr="";
                try {
                      // The base64 text is URL-encoded before going into the JSON body, so
                      // characters such as +, / and = are escaped; if encoding throws, an empty
                      // string is sent.
                      URLencodeStr=URLEncoder.encode(base64ImgStr,"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                jsonMap.put("singInfoImg",URLencodeStr);
                jsonMap.put("mobilePhone",mPhoneView.getText().toString().trim());
                jsonMap.put("password",mPasswordView1.getText().toString().trim());
                jsonMap.put("smsCode",mCodeView.getText().toString().trim());
                // The city sent is whatever text the location listener left in the label.
                jsonMap.put("city",register_location.getText().toString().trim());
                OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, "https://api.pay.example/jjf-api/api/common/register",jsonMap, new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String response, String data) {
                        // Closes the screen after a successful registration; onFinish also
                        // dismisses the loading dialog, so it closes on failure too.
                        dismissLoadingDialog();
                        Log.e("dddd",response);
                        toast("注册成功");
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
                break;
            case R.id.cv_register_countdown:
                // This check uses the raw text length, so leading or trailing spaces count toward
                // the 11, while the number sent is trimmed.
                if( mPhoneView.getText().toString().length()!=11){
                    toast("手机号输入不正确");
                    // resetState is called whenever no code will be sent, here and on request
                    // error, so the user can ask again.
                    mCountdownView.resetState();
                }else{
                    Map<String,Object> codeMap=new HashMap<>();
                    codeMap.put("mobilePhone",mPhoneView.getText().toString().trim());
                    codeMap.put("smsType",VerifyCodeType.register);
                    OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, "https://api.pay.example/jjf-api/api/common/getSmsCode",codeMap, new AbsPostJsonStringCb() {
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
                break;
        }
    }






}
