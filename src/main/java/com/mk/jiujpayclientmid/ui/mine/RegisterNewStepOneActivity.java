/*
 * Runs the first registration screen, or an account-linking screen when the launching intent sets
 * Constant.KEY_AUTH_RELATE. In register mode it asks for fine location permission, takes one AMap
 * fix and shows the city in register_location. It also requires the agreement checkbox before
 * phone, WeChat or Alipay sign-up. A WeChat code arrives later as a WXEventBean over EventBus, and
 * an Alipay code arrives through the OpenAuthTask callback. Either code goes to relateAction,
 * which posts it to the link endpoint, or into a RigisterStepUserBean passed as JSON to
 * RegisterNewStepTwoActivity, whose result dealResule checks; FlagRelate decides which.
 */
package com.mk.jiujpayclientmid.ui.mine;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.OpenAuthTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.lzy.okgo.model.Response;
import com.mk.base.BaseActivity;
import com.mk.base.BaseDialog;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.RigisterStepUserBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.eventbus.WXEventBean;
import com.mk.jiujpayclientmid.helper.WxLoginHelper;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.ConvertUtil;
import com.mk.jiujpayclientmid.utils.JsonMananger;
import com.mk.jiujpayclientmid.widget.dialog.MessageDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册的第一步
 */
public final class RegisterNewStepOneActivity extends MyActivity {

    @BindView(R.id.layout_rigister_rule)
    LinearLayout layout_rigister_rule;

    @BindView(R.id.checkbox_rule_register)
    CheckBox mCheckBox;

    @BindView(R.id.rule_register)
    TextView rule_register;

    @BindView(R.id.register_phone)
    ImageView register_phone;

    @BindView(R.id.register_location)
    TextView register_location;
    /**
     * Shown in register_location when a fix fails or has no city, and used as the fallback message
     * of the retry dialog. Because onEvent and openAuthScheme copy the label's text into the city
     * field, this is the text they send after a failed fix.
     */
    String locationFailStr = "定位失败";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_new_step_one;

    }

    /**
     * True when linking a third-party account to the current user rather than registering. It is
     * read once in initView, before initData uses it to hide the registration views and skip
     * location, and it is checked again when a WeChat or Alipay code comes back.
     */
    boolean FlagRelate = false;

    @Override
    protected void initView() {
        // An intent without the extra yields false, so a plain launch registers.
        FlagRelate = getIntent().getBooleanExtra(Constant.KEY_AUTH_RELATE, false);
    }

    @Override
    protected void initData() {


        //初始化客户端
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

        //设置定位模式为高精度
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //获取一次定位结果：
        //该方法默认为false。
        mLocationOption.setOnceLocation(true);

        //该方法默认为false，true表示开启模拟位置；false表示关闭，如果设备连接了Wi-Fi或者打开了定位开关，本地位置依然有效。
        mLocationOption.setMockEnable(false);

        // 设置联网超时时间，单位毫秒
        mLocationOption.setHttpTimeOut(20000);

        // Turns off the SDK's location cache so each start asks for a fresh fix rather than
        // returning a stored one.
        mLocationOption.setLocationCacheEnable(false);

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

            }
        });

        // The span offsets index this exact string. The user-agreement 《 sits at 2 and its 》 at
        // 16, so span 2..17 covers it. The privacy span 17..33 starts at the separating space (17)
        // and ends after the 》 at 32. Changing the wording means recounting both.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("同意《示例付POS电签版用户协议》 《示例付POS电签版隐私协议》");
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Rule_Company 5 opens the user agreement and 4 opens the privacy agreement in
                // UserRuleActivity; the dialog's spans use the same pair.
                bundle.putInt(Constant.Rule_Company, 5);//注册用户协议
                startActivity(UserRuleActivity.class, bundle);
            }

            // Overrides ClickableSpan's default link styling without calling super, so the title
            // is drawn in text_blue with no underline; all four spans in this file do the same.
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.text_blue));
            }

        }, 2, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt(Constant.Rule_Company, 4);//注册隐私协议
                startActivity(UserRuleActivity.class, bundle);
            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.text_blue));
            }

        }, 17, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the titles
        // render blue but do not respond.
        rule_register.setMovementMethod(LinkMovementMethod.getInstance());
        rule_register.setText(spannableStringBuilder);


        // In register mode, location is started only after ACCESS_FINE_LOCATION is granted.
        if (!FlagRelate) {

            XXPermissions.with(this).permission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean all) {
                            // The loading dialog opened here is closed at the top of
                            // onLocationChanged, whether the fix succeeds or fails.
                            showLoadingDialog();
                            mLocationClient.startLocation();
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean never) {

                        }
                    });
        } else {
            // Linking mode hides the agreement row, the location label and the phone option. The
            // WeChat and Alipay click handlers then skip the checkbox test because FlagRelate is
            // set.
            setTitle("关联账号");
            layout_rigister_rule.setVisibility(View.GONE);
            register_location.setVisibility(View.GONE);
            register_phone.setVisibility(View.GONE);
        }

        // Registration must happen before a WeChat authorization can return, because onEvent
        // receives WXEventBean posts only while registered.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the AMap client built in initData.
        mLocationClient.onDestroy();
        // Pairs with the register call in initData; EventBus keeps its subscribers referenced
        // until they are unregistered.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.register_phone, R.id.register_weixin, R.id.register_zhifubao})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_phone:
                // The phone path always needs the checkbox, since this button is hidden in linking
                // mode. On success this screen finishes at once instead of waiting for a result.
                if (mCheckBox.isChecked()) {
                    startActivity(RegisterActivity.class);
                    finish();

                } else {
                    showRuleDialog();
                }
                break;
            case R.id.register_weixin:

                if (mCheckBox.isChecked() || FlagRelate) {
                    // The WeChat request goes out on a worker thread and onClick returns
                    // immediately; the authorization code comes back later through onEvent.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            WxLoginHelper.getApi().sendReq(req);
                        }
                    }).start();
                } else {
                    showRuleDialog();
                }
                break;
            case R.id.register_zhifubao:
                if (mCheckBox.isChecked() || FlagRelate) {
                    // Alipay reports back through the callback inside openAuthScheme, not through
                    // EventBus.
                    openAuthScheme();
                } else {
                    showRuleDialog();
                }
                break;
        }
    }

    private void showRuleDialog() {
        // Any blocked button opens this dialog. Confirming only ticks the checkbox, so the user
        // must tap the chosen button again to continue.
        new RuleDialog(this, new OnRuleClickListener() {
            @Override
            public void OnRuleClick() {
                mCheckBox.setChecked(true);
            }
        }).show();
    }

    private interface OnRuleClickListener {
        void OnRuleClick();
    }

    /**
     * A non-static inner class, so its spans can call the activity's startActivity and
     * getResources. Its view fields are assigned in onCreate and stay null until show() first
     * creates the dialog.
     */
    private class RuleDialog extends Dialog {

        OnRuleClickListener onRuleClickListener;

        public RuleDialog(@NonNull Context context, OnRuleClickListener click) {
            super(context);
            onRuleClickListener = click;
        }


        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.layout_dialog_notice_rule);

            rule_dialog_title = findViewById(R.id.rule_dialog_title);
            rule_dialog_ok_btn = findViewById(R.id.rule_dialog_ok_btn);
            rule_dialog_ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses first, then invokes the callback that ticks mCheckBox in the
                    // activity.
                    dismiss();
                    if (onRuleClickListener != null) {
                        onRuleClickListener.OnRuleClick();
                    }
                }
            });
            findViewById(R.id.rule_dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // With back-press and outside-touch cancelling both blocked, the dialog closes only
            // through its OK or cancel button.
            setCancelable(false);
            //点击外部
            setCanceledOnTouchOutside(false);

            // 8..23 is the first title (chars 8-22), and 23..38 the second (chars 23-37, 《 to 》).
            // Recount both if the sentence changes.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("请阅读并勾选同意《示例付POS电签版用户协议》《示例付POS电签版隐私协议》后再进行下一步操作");
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(Constant.Rule_Company, 5);//注册用户协议
                    startActivity(UserRuleActivity.class, bundle);
                }

                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.text_blue));
                }

            }, 8, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(Constant.Rule_Company, 4);//注册隐私协议
                    startActivity(UserRuleActivity.class, bundle);
                }

                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.text_blue));
                }

            }, 23, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // As on the main screen, this movement method makes the two title spans respond to
            // taps.
            rule_dialog_title.setMovementMethod(LinkMovementMethod.getInstance());
            rule_dialog_title.setText(spannableStringBuilder);
        }

        TextView rule_dialog_title;
        TextView rule_dialog_ok_btn;

    }


    /**
     * 微信登录的回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WXEventBean event) {
        String code = event.getCode();
        // TextUtils.isEmpty treats null and "" alike, so either is dropped without feedback.
        if (!TextUtils.isEmpty(code)) {
            if (FlagRelate) {
                relateAction(Constant.LOGIN_wechat, code);
            } else {
                RigisterStepUserBean rigisterStepUserBean = new RigisterStepUserBean();
                rigisterStepUserBean.setUserCode(code);
                rigisterStepUserBean.setUserType(Constant.LOGIN_wechat);
                // The city is the label's current text: the located city, locationFailStr after a
                // failure, or whatever the label held if no fix has arrived yet.
                rigisterStepUserBean.setCity(register_location.getText().toString().trim());
                Bundle bundle = new Bundle();
                bundle.putString(Constant.RIGISTER_USER_BEAN, JsonMananger.beanToJson(rigisterStepUserBean));
                // The callback receives step two's result code. dealResule closes this screen only
                // for Constant.REGISTER_OK, so backing out of step two returns here.
                startActivityForResult(RegisterNewStepTwoActivity.class, bundle, new BaseActivity.OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        dealResule(resultCode);
                    }
                });
            }
        }
    }

    /**
     * Starts Alipay's OAuth flow with the account-auth business type. The auth URL embeds
     * Constant.ID_AUTH_ALI as app_id and asks for the auth_user scope.
     */
    public void openAuthScheme() {
        String targetId = "jiujpayclientmid";
        Map<String, String> bizParams = new HashMap<>();
        bizParams.put("url", "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=" + Constant.ID_AUTH_ALI +
                "&scope=auth_user&state=init");
        // The callback checks this reference first and does nothing once it has been cleared.
        WeakReference<Context> contextRef = new WeakReference<Context>(this);
        OpenAuthTask authTask = new OpenAuthTask(this);
        authTask.execute(targetId, OpenAuthTask.BizType.AccountAuth,
                bizParams, new OpenAuthTask.Callback() {

                    @Override
                    public void onResult(int status, String resultDesc, Bundle bundle) {
                        if (contextRef.get() != null) {
                            String auth_code = bundle.getString("auth_code");
                            // Without an auth_code, whatever the status, the flow stops with a
                            // failure toast and nothing is sent.
                            if (TextUtils.isEmpty(auth_code)) {
                                toast("授权失败");
                                return;
                            }

                            // Same branching as onEvent, with Constant.LOGIN_alipay as the type.
                            if (FlagRelate) {
                                relateAction(Constant.LOGIN_alipay, auth_code);
                            } else {
                                RigisterStepUserBean rigisterStepUserBean = new RigisterStepUserBean();
                                rigisterStepUserBean.setUserCode(auth_code);
                                rigisterStepUserBean.setUserType(Constant.LOGIN_alipay);
                                rigisterStepUserBean.setCity(register_location.getText().toString().trim());
                                Bundle bundleOne = new Bundle();
                                bundleOne.putString(Constant.RIGISTER_USER_BEAN, JsonMananger.beanToJson(rigisterStepUserBean));
                                startActivityForResult(RegisterNewStepTwoActivity.class, bundleOne, new BaseActivity.OnActivityCallback() {
                                    @Override
                                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                                        dealResule(resultCode);
                                    }
                                });
                            }

                        }
                    }
                }, true);
    }


    /**
     * Handles step two's result. Only Constant.REGISTER_OK closes this screen; any other code,
     * including a plain back from step two, leaves it open for another attempt.
     */
    public void dealResule(int code) {
        if (code == Constant.REGISTER_OK) {
            finish();
        }

    }

    /**
     * 将第三方授权码关联到当前账号
     */
    private void relateAction(String authType, String authCode) {
        // The loading dialog is closed in onFinish. On success the screen also finishes with a
        // toast and returns to whoever opened it.
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("authType", authType);
        map.put("authCode", authCode);
        OkGoUtils.postJsonStringCallback(
                new OkGoUtils.RequestOption(this, "https://api.example/jjf-api/api/common/authRelated", map, new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String response, String data) {
                        toast("关联成功");
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Response<String> response) {

                    }
                })
        );
    }


    ///--------------------------------------------------------------high dinmap location---------------------
    public AMapLocationClient mLocationClient = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Closes the loading dialog opened by the permission callback or the retry button
            // before the result is inspected, so it closes even when location is null.
            dismissLoadingDialog();
            if (location != null) {
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    // A successful fix whose city is null still shows locationFailStr; otherwise
                    // ConvertUtil.getAmapCity turns the location into the label text.
                    register_location.setText(
                            location.getCity() == null ? locationFailStr : ConvertUtil.getAmapCity(location));
                    toast("定位成功");

                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                    // Starts from the generic failure text; error codes not listed below keep it.
                    String msg = locationFailStr;
                    switch (location.getErrorCode()) {
                        case AMapLocation.ERROR_CODE_FAILURE_CONNECTION:
                            msg = "定位服务网络差";
                            break;
                        case AMapLocation.ERROR_CODE_FAILURE_PARSER:
                            msg = "请求被恶意劫持，定位结果解析失败";
                            break;
                        case AMapLocation.ERROR_CODE_FAILURE_LOCATION:
                            msg = "定位服务返回定位失败";
                            break;
                        case AMapLocation.ERROR_CODE_FAILURE_INIT:
                            msg = "定位初始化时出现异常";
                            break;
                        case AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES:
                            msg = "设备当前 GPS 状态差，请到相对开阔的露天场所再次尝试";
                            break;
                        case AMapLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION:
                            msg = "定位结果被模拟导致定位失败";
                            break;
                    }
                    // Confirming restarts a single fix with a fresh loading dialog, which this
                    // listener closes again on the next result. Cancelling leaves the failure text
                    // in place.
                    new MessageDialog.Builder(RegisterNewStepOneActivity.this.getActivity())
                            .setMessage(TextUtils.isEmpty(msg) ? locationFailStr : msg)
                            .setConfirm("重新定位")
                            .setCancel("取消")
                            .setListener(new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    showLoadingDialog();
                                    mLocationClient.startLocation();
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                }
                            }).show();

                    // Set regardless of the dialog, so the label reads locationFailStr whatever
                    // detailed message the dialog shows.
                    register_location.setText(locationFailStr);
                }
            }
        }
    };




}
