/*
 * Login screen offering password login and third-party login through WeChat and Alipay, with all
 * of them ending the same way. The response is parsed into LoginAgentBean, and code 0 stores the
 * user through UserDataUtil, opens HomeActivity with a resetPassword extra and finishes this
 * screen. On start it restores the remembered account and AES-encrypted password from SPUtil and
 * logs in at once when both are present and the FLAG_AUTO_LOGIN extra is not false. Otherwise it
 * shows UserNoticeDialog until a Key_rule value is stored. WeChat results arrive asynchronously as
 * WXEventBean on EventBus, while Alipay results come through an OpenAuthTask callback; both feed
 * quickLogin.
 */
package com.mk.jiujpayclientmid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.OpenAuthTask;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.LoginAgentBean;
import com.mk.jiujpayclientmid.bean.LoginBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.eventbus.WXEventBean;
import com.mk.jiujpayclientmid.helper.InputTextHelper;
import com.mk.jiujpayclientmid.helper.WxLoginHelper;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.ui.mine.FindPWActivity;
import com.mk.jiujpayclientmid.ui.mine.GreenHandActivity;
import com.mk.jiujpayclientmid.ui.mine.RegisterNewStepOneActivity;
import com.mk.jiujpayclientmid.ui.mine.UserRuleActivity;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.user.UserDataUtil;
import com.mk.jiujpayclientmid.utils.AESUtil;
import com.mk.jiujpayclientmid.utils.SPUtil;
import com.mk.jiujpayclientmid.widget.UserNoticeDialog;
import com.mk.jiujpayclientmid.widget.noticedialog.NoticeDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class LoginActivity extends MyActivity {

    @BindView(R.id.iv_login_logo)
    ImageView mLogoView;
    @BindView(R.id.et_login_phone)
    EditText mPhoneView;
    @BindView(R.id.et_login_password)
    EditText mPasswordView;
    @BindView(R.id.btn_login_commit)
    Button mCommitView;
    @BindView(R.id.to_register)
    TextView toRegisterTv;
    @BindView(R.id.tv_getrule)
    TextView tv_getrule;

    /**
     * Set by loginAction when the typed password equals "123456"; HomeActivity receives it as the
     * Constant.resetPassword extra, while third-party logins always pass false.
     */
    boolean resetPasswordFlag = false;

    /**
     * True from the moment registration is opened until this screen resumes again; while it is
     * true, onEvent ignores WeChat auth results.
     */
    boolean deprecatedDealFlag = false;


    /**
     * Read from the FLAG_OUTLOGIN_LOGIN extra in initView; when true, the agreement marker is
     * stored so the agreement dialog is not shown.
     */
    boolean popNoticeFlag = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme only affects views created after it, so it comes before super.onCreate.
        setTheme(R.style.LaunchScreenTheme);
        super.onCreate(savedInstanceState);
        new WxLoginHelper().initHelper(this);
        // Registered here and unregistered in onDestroy, so onEvent receives WXEventBean for as
        // long as this activity exists.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initView() {
        // InputTextHelper ties the commit button to the phone and password fields.
        InputTextHelper.with(this)
                .setMain(mCommitView)
                .addView(mPhoneView)
                .addView(mPasswordView)
                .build();
        popNoticeFlag = getIntent().getBooleanExtra(Constant.FLAG_OUTLOGIN_LOGIN, false);
        if (popNoticeFlag) {
            // The check in initData treats any non-empty Key_rule as agreement; "1111" is the
            // marker written here and in onAgressClick.
            SPUtil.put(this, Constant.SpKey.Key_rule, "1111");
        }

    }


    @Override
    protected void initData() {
        // Restores the last account saved by loginAction, if there is one.
        String phoneNum = SPUtil.get(this, Constant.SpKey.Key_agentAccount, "").toString();
        if (phoneNum.length() > 0) {
            mPhoneView.setText(phoneNum);
        }
        String pwString = SPUtil.get(this, Constant.SpKey.Key_agentPw, "").toString();
        if (pwString.length() > 0) {
            String password = null;
            try {
                // Stored passwords are AES-encrypted with Constant.keyword by loginAction; a
                // failed decrypt shows a toast and leaves the field empty, which also stops
                // auto-login.
                password = AESUtil.decrypt(Constant.keyword, pwString);
            } catch (Exception e) {
                e.printStackTrace();
                toast("密码解密异常");

            }
            mPasswordView.setText(password == null ? "" : password);
        }

        // Auto-login is the default when the extra is absent, and it needs both fields non-blank
        // after trimming. Example: a saved account with a failed decrypt leaves the password
        // empty, so the else branch runs instead.
        boolean autoLogin = getIntent().getBooleanExtra(Constant.FLAG_AUTO_LOGIN, true);
        if (autoLogin && mPhoneView.getText().toString().trim().length() > 0 &&
                mPasswordView.getText().toString().trim().length() > 0
        ) {
            loginAction();
        } else {
            String agree = SPUtil.get(this, Constant.SpKey.Key_rule, "").toString();
            // The agreement dialog appears only when no agreement marker is stored and auto-login
            // did not start.
            if (TextUtils.isEmpty(agree)) {
                UserNoticeDialog userNoticeDialog = new UserNoticeDialog(this, new UserNoticeDialog.OnUserClickListener() {
                    @Override
                    public void onRefuseClick() {
                        // Refusing the agreement closes the login screen.
                        finish();
                    }

                    @Override
                    public void onAgressClick() {
                        SPUtil.put(LoginActivity.this, Constant.SpKey.Key_rule, "1111");

                    }
                });
                userNoticeDialog.show();
            }
        }

        String privateString = "登录即代表您已同意《示例牌POS电签版用户协议》\n《示例牌POS电签版隐私协议》";
        SpannableStringBuilder ssb = new SpannableStringBuilder(privateString);
        // The text is 40 characters: 9 before the first bracketed title, that title at 9 to 24 (15
        // characters with both brackets), a newline at 24 and the second title at 25 to 40. The
        // span bounds must move if the text changes.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                // UserRuleActivity receives 5 under Rule_Company for the first title and 4 for the
                // second.
                bundle.putInt(Constant.Rule_Company, 5);
                startActivity(UserRuleActivity.class, bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Because super is not called, the default link styling is skipped: the text turns
                // blue and gets no underline.
                ds.setColor(getResources().getColor(R.color.text_blue));
            }
        }, 9, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putInt(Constant.Rule_Company, 4);
                startActivity(UserRuleActivity.class, bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.text_blue));
            }
        }, 25, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        tv_getrule.setMovementMethod(LinkMovementMethod.getInstance());
        tv_getrule.setText(ssb);
    }

    /**
     * 点击事件
     */
    @Override
    @OnClick({R.id.btn_login_commit, R.id.tv_login_forget, R.id.to_register, R.id.login_weixin, R.id.login_zhifubao, R.id.login_greenhand})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login_commit: {
                loginAction();
                break;


            }

            case R.id.login_greenhand: {
                startActivity(GreenHandActivity.class);
                break;
            }

            case R.id.login_weixin: {
                // The WeChat request is sent on a new thread; its result is not returned here but
                // arrives later as a WXEventBean in onEvent.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        WxLoginHelper.getApi().sendReq(req);
                    }
                }).start();
                break;
            }
            case R.id.login_zhifubao: {
                openAuthScheme();


                break;
            }
            case R.id.to_register: {
                // Marks registration as open, so WeChat results are ignored until onResume clears
                // the flag.
                deprecatedDealFlag = true;
                startActivity(RegisterNewStepOneActivity.class);
                break;
            }

            case R.id.tv_login_forget: {
                startActivity(FindPWActivity.class);
                break;
            }
            default:
                break;
        }
    }

    private void loginAction() {
        // Account and encrypted password are saved before the request, so they are remembered even
        // when login fails; if encryption throws, the password stored earlier is kept.
        SPUtil.put(this, Constant.SpKey.Key_agentAccount, mPhoneView.getText().toString().trim());
        try {
            SPUtil.put(this, Constant.SpKey.Key_agentPw, AESUtil.encrypt(Constant.keyword, mPasswordView.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("username", mPhoneView.getText().toString().trim());
        params.put("password", mPasswordView.getText().toString().trim());
        params.put("rememberMe", "true");
        params.put("pos", "cpos");
        // Computed from the typed password before sending, and forwarded to HomeActivity only on
        // success.
        resetPasswordFlag = mPasswordView.getText().toString().trim().equals("123456");
        // Unlike quickLogin, this call hides the loading dialog in the failure and error branches
        // rather than in onFinish; on success it is not hidden before finish().
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, "https://pay.example/app-api/login", params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {

                // The whole response, not only its data part, is parsed so that its code and
                // resultMsg can be read; code 0 is success.
                LoginAgentBean mLoginAgentBean = new Gson().fromJson(response, LoginAgentBean.class);
                if (mLoginAgentBean.getCode() == 0) {
                    toast("登录成功");
                    LoginBean mLoginBean = mLoginAgentBean.getData();
                    saveLoginInfo(mLoginBean);
                    startActivity(HomeActivity.class, Constant.resetPassword, resetPasswordFlag);
                    finish();
                } else {
                    dismissLoadingDialog();
                    // Falls back to a generic failure text when the server gives no resultMsg.
                    String errorMsg = mLoginAgentBean.getResultMsg() == null ? "登录失败" : mLoginAgentBean.getResultMsg();
                    NoticeDialog dialog = new NoticeDialog(LoginActivity.this, errorMsg);
                    dialog.show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }, false));
    }


    private void saveLoginInfo(LoginBean mLoginBean) {
        // Marks the session as logged in, then stores the returned user data.
        UserDataUtil.getInstance().setLoginFlag(true);
        UserDataUtil.updateUserInfo(mLoginBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Coming back to this screen, for example from registration, turns WeChat result handling
        // back on.
        deprecatedDealFlag = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //微信登陆
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WXEventBean bean) {
        // Events that arrive while registration is open are dropped, not queued.
        if (deprecatedDealFlag) {
            return;
        }
        String code = bean.getCode();
        // An empty code means there is no authorization result, so nothing happens.
        if (!TextUtils.isEmpty(code)) {
            quickLogin(Constant.LOGIN_wechat, code);
        }
    }

    /**
     * 支付宝登陆
     */
    public void openAuthScheme() {
        Map<String, String> param = new HashMap<>();
        // Builds the Alipay authorization URL from Constant.ID_AUTH_ALI; the SDK receives it under
        // the key "url".
        final String url = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=" +
                Constant.ID_AUTH_ALI + "&scope=auth_user&state=init";
        param.put("url", url);
        final Activity payActivity = this;
        // The callback holds only a weak reference and returns early once the activity has been
        // collected.
        final WeakReference<Context> ctxRef = new WeakReference<Context>(this);
        OpenAuthTask authTask = new OpenAuthTask(payActivity);
        authTask.execute("jiujpayclientmid", OpenAuthTask.BizType.AccountAuth, param, new OpenAuthTask.Callback() {
            @Override
            public void onResult(int code, String msg, Bundle extaInfo) {
                Context payActivity = ctxRef.get();
                if (payActivity == null) return;
                // A null extaInfo ends silently and an empty auth_code shows a failure toast;
                // otherwise the code goes to quickLogin as an Alipay login.
                if (extaInfo != null) {
                    String result = extaInfo.getString("auth_code");
                    if (TextUtils.isEmpty(result)) {
                        toast("授权失败");
                    } else quickLogin(Constant.LOGIN_alipay, result);
                }
            }
        }, true);
    }

    /**
     * Shared by WeChat and Alipay: sends the provider type and authorization code with rememberMe
     * false, and on success always opens HomeActivity with resetPassword false.
     */
    private void quickLogin(String loginType, String loginFlagCode) {
        showLoadingDialog();

        Map<String, String> params = new HashMap<>();
        params.put("authType", loginType);
        params.put("authCode", loginFlagCode);
        params.put("rememberMe", "false");
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, "https://pay.example/app-api/authLogin", params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {

                LoginAgentBean mLoginAgentBean = new Gson().fromJson(response, LoginAgentBean.class);
                if (mLoginAgentBean.getCode() == 0) {
                    toast("登录成功");
                    LoginBean mLoginBean = mLoginAgentBean.getData();
                    saveLoginInfo(mLoginBean);
                    startActivity(HomeActivity.class, Constant.resetPassword, false);
                    finish();
                } else {
                    dismissLoadingDialog();

                    String errorMsg = mLoginAgentBean.getResultMsg() == null ? "登录失败" : mLoginAgentBean.getResultMsg();

                    NoticeDialog dialog = new NoticeDialog(LoginActivity.this, errorMsg);

                    dialog.show();
                }
            }

            // Errors show nothing; onFinish still hides the loading dialog.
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

    @Override
    public void onRightClick(View view) {
    }
}
