/*
 * Covers account creation and recovery under Robolectric: WeChat and Alipay login, the three-step
 * WeChat registration, the SMS registration form, password reset, the agreement texts, refused
 * inputs and linking a WeChat account from settings. device runs before each test. It grants fine
 * location, enables GPS, installs a package the WeChat SDK accepts and initialises WxLoginHelper,
 * so the SDK will send its auth request. The wechat helper then checks the outgoing auth intent
 * and replies as WeChat would, sending a SendAuth response with a chosen code through the SDK's
 * own message channel. The code decides which account the server finds. shown finds whichever
 * dialog holds a given view.
 */
package com.mk.jiujpayclientmid.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mk.jiujpayclientmid.AppTestBase;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.helper.WxLoginHelper;
import com.mk.jiujpayclientmid.ui.mine.FindPWActivity;
import com.mk.jiujpayclientmid.ui.mine.RegisterActivity;
import com.mk.jiujpayclientmid.ui.mine.RegisterNewStepOneActivity;
import com.mk.jiujpayclientmid.ui.mine.RegisterNewStepThreeActivity;
import com.mk.jiujpayclientmid.ui.mine.RegisterNewStepTwoActivity;
import com.mk.jiujpayclientmid.ui.mine.SettingActivity;
import com.mk.jiujpayclientmid.ui.mine.UserRuleActivity;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.user.UserDataUtil;
import com.mk.jiujpayclientmid.widget.noticedialog.NoticeDialog;
import com.mk.jiujpayclientmid.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration, third-party login, forgotten password, agreements. */
public class RegisterTest extends AppTestBase {
    /**
     * An 18-character identity number taken as valid; refusedStepsShowTheirMessages types its
     * first 17 characters to hit the length check.
     */
    private static final String ID = "110105199003071239";
    /**
     * Set in device before every test and used by wechat to read started intents and to address
     * the reply.
     */
    private Application app;

    @Before
    public void device() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // WeChat installed, signed as the SDK expects
        Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // The SDK compares the installed package's signature with this private constant, so it is
        // read by reflection and given to the installed package.
        f.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) f.get(null))};
        shadowOf(app.getPackageManager()).installPackage(wx);
        // as the login screen does when the app starts
        new WxLoginHelper().initHelper(app);
    }

    @Test
    public void wechatLogin() {
        LoginActivity login = start(LoginActivity.class);
        wechat(login, R.id.login_weixin, "wx-zhangsan");
        next(login, HomeActivity.class);
        assertEquals(PHONE, UserDataUtil.getUserInfo().getMobilePhone());
    }

    @Test
    public void alipayLogin() {
        LoginActivity login = start(LoginActivity.class);
        // Five seconds of main-looper time let delayed start-up work run before the Alipay button
        // is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        login.findViewById(R.id.login_zhifubao).performClick();
        // no Alipay app here: the SDK opens its H5 page, whose reply needs Alipay's own service
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals("com.alipay.sdk.app.H5OpenAuthActivity", page.getComponent().getClassName());
        // The auth URL is encoded twice, so the equals sign after scope appears as %253D (= to
        // %3D, then % to %25).
        assertTrue(page.getStringExtra("url").contains("scope%253Dauth_user"));
    }

    @Test
    public void registerNewFlow() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.to_register);
        RegisterNewStepOneActivity one = next(login, RegisterNewStepOneActivity.class);
        // Registration needs a located city, which later ends up as the merchant's address.
        locate(one.mLocationListener, "深圳市");
        click(one, R.id.register_weixin);
        // The first WeChat click only opens the rules dialog; after accepting it, wechat clicks
        // again and goes through the auth.
        shown(R.id.rule_dialog_ok_btn).findViewById(R.id.rule_dialog_ok_btn).performClick();
        wechat(one, R.id.register_weixin, "wx-lisi");
        RegisterNewStepTwoActivity two = next(one, RegisterNewStepTwoActivity.class);
        type(two, R.id.register_two_name, "李四");
        type(two, R.id.register_two_id, ID);
        click(two, R.id.btn_step_two_commit);
        RegisterNewStepThreeActivity three = next(two, RegisterNewStepThreeActivity.class);
        waitFor(() -> text(three.findViewById(R.id.step_three_tv)).contains("请在下方签名确认"));
        // Step three needs a signature on its pad before commit.
        sign(three.findViewById(R.id.step_three_signature_pad));
        click(three, R.id.btn_step_three_commit);
        waitFor(() -> "注册成功".equals(toast()));
        assertTrue(three.isFinishing());
        // After the success the earlier steps are walked back in reverse order, and both must
        // finish.
        back(two, three);
        back(one, two);
        assertTrue(two.isFinishing() && one.isFinishing());
        // The new merchant is stored as id 1002; name, identity number and located city are
        // checked as one string.
        JsonObject m = server.get("merchants", "1002");
        assertEquals("李四" + ID + "深圳市", m.get("realName").getAsString() + m.get("identityNo").getAsString()
                + m.get("address").getAsString());
        // Logging in with the same WeChat code now reaches home as merchant 1002.
        LoginActivity again = start(LoginActivity.class);
        wechat(again, R.id.login_weixin, "wx-lisi");
        next(again, HomeActivity.class);
        assertEquals("1002", UserDataUtil.getUserInfo().getId());
    }

    @Test
    public void registerSmsForm() {
        RegisterActivity reg = start(RegisterActivity.class);
        locate(reg.mLocationListener, "广州市");
        // The agreement dialog appears after location; it is signed on its own pad and then
        // confirmed, and must close.
        Dialog agree = shown(R.id.productintroduct_dialog_btn);
        sign(agree.findViewById(R.id.register_signature_pad));
        agree.findViewById(R.id.productintroduct_dialog_btn).performClick();
        waitFor(() -> !agree.isShowing());
        type(reg, R.id.et_register_phone, "13900001111");
        type(reg, R.id.et_register_password, "Lee12345");
        click(reg, R.id.cv_register_countdown);
        waitFor(() -> "验证码已发送，请注意查收".equals(toast()));
        String code = server.lastSmsCode("13900001111");
        // A code known to be wrong: if the real code is 000000, 111111 is typed, otherwise 000000.
        type(reg, R.id.et_register_code, code.equals("000000") ? "111111" : "000000");
        click(reg, R.id.btn_register_commit);
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(reg.isFinishing());
        type(reg, R.id.et_register_code, code);
        click(reg, R.id.btn_register_commit);
        waitFor(() -> "注册成功".equals(toast()));
        assertTrue(reg.isFinishing());
        // The new phone and password must then log in.
        loginAs("13900001111", "Lee12345");
    }

    @Test
    public void forgottenPassword() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_login_forget);
        FindPWActivity find = next(login, FindPWActivity.class);
        type(find, R.id.et_findpw_phone, PHONE);
        click(find, R.id.cv_findpw_countdown);
        waitFor(() -> "验证码已发送，请注意查收".equals(toast()));
        type(find, R.id.et_findpw_code, server.lastSmsCode(PHONE));
        type(find, R.id.et_findpw_pw_1, "New12345");
        type(find, R.id.et_findpw_pw_2, "New12345");
        click(find, R.id.btn_findpw_commit);
        waitFor(() -> "密码重置成功".equals(toast()));
        assertTrue(find.isFinishing());
        // The reset finishes the screen without starting another, leaving the earlier login screen
        // to type into.
        assertNull(shadowOf(find).getNextStartedActivity());
        type(login, R.id.et_login_phone, PHONE);
        type(login, R.id.et_login_password, PASSWORD);
        click(login, R.id.btn_login_commit);
        // The old password is now refused with the same NoticeDialog as any wrong password.
        waitFor(() -> dialog() instanceof NoticeDialog && text(dialog().getWindow().getDecorView()).contains("密码错误"));
        loginAs(PHONE, "New12345");
    }

    @Test
    public void agreements() throws Exception {
        // Expected texts come from the server's seed file, under protocols keyed by protocol id.
        JsonObject texts = JsonParser.parseReader(new FileReader("stubs/server/seed.json")).getAsJsonObject()
                .getAsJsonObject("protocols");
        // ids[i] is the protocol id that Rule_Company value i must load; the order is not numeric,
        // e.g. index 0 expects 20 and index 1 expects 10.
        String[] ids = {"20", "10", "40", "50", "70", "60", "80", "90"};
        for (int i = 0; i < ids.length; i++) {
            UserRuleActivity rule = start(UserRuleActivity.class, new Intent().putExtra(Constant.Rule_Company, i));
            android.webkit.WebView web = rule.findViewById(R.id.rule_content);
            waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            assertEquals(texts.get(ids[i]).getAsString(), shadowOf(web).getLastLoadDataWithBaseURL().data);
        }
    }

    @Test
    public void refusedStepsShowTheirMessages() {
        LoginActivity login = start(LoginActivity.class);
        // A WeChat code with no merchant gives the not-linked toast and starts no screen.
        wechat(login, R.id.login_weixin, "wx-nobody");
        waitFor(() -> "该账号未关联商户，请先注册".equals(toast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // Step two is started with a hand-written bean JSON holding the user type, code and city
        // that step one would pass on.
        RegisterNewStepTwoActivity two = start(RegisterNewStepTwoActivity.class, new Intent()
                .putExtra(Constant.RIGISTER_USER_BEAN, "{\"userType\":\"wechat\",\"userCode\":\"wx-x\",\"city\":\"深圳市\"}"));
        type(two, R.id.register_two_name, "李四");
        type(two, R.id.register_two_id, "11010519900307123");
        click(two, R.id.btn_step_two_commit);
        waitFor(() -> "身份证未达到18位".equals(toast()));
        assertNull(shadowOf(two).getNextStartedActivity());
        // Without that extra, step two finishes straight away.
        assertTrue(start(RegisterNewStepTwoActivity.class).isFinishing());
        FindPWActivity find = start(FindPWActivity.class);
        type(find, R.id.et_findpw_phone, PHONE);
        click(find, R.id.cv_findpw_countdown);
        // The reset code must exist before the wrong-code trick below can pick a different value.
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        type(find, R.id.et_findpw_code, server.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000");
        type(find, R.id.et_findpw_pw_1, "New12345");
        type(find, R.id.et_findpw_pw_2, "New12345");
        click(find, R.id.btn_findpw_commit);
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(shadowOf(find).getNextStartedActivity());
    }

    @Test
    public void relateWechatAccount() throws Exception {
        login();
        SettingActivity setting = start(SettingActivity.class);
        // From settings the quick-login button opens step one, and the WeChat code that follows is
        // attached to the logged-in merchant 1001 instead of creating a new one.
        click(setting, R.id.setting_connect_quicklogin);
        RegisterNewStepOneActivity one = next(setting, RegisterNewStepOneActivity.class);
        wechat(one, R.id.register_weixin, "wx-zhang2");
        waitFor(() -> "关联成功".equals(toast()));
        assertTrue(one.isFinishing());
        assertEquals("wx-zhang2", server.get("merchants", "1001").getAsJsonObject("accounts").get("wechat").getAsString());
    }

    /** Clicks the WeChat button, checks the SDK's auth request and plays WeChat's reply through the SDK's channel. */
    private void wechat(Activity a, int button, String code) {
        click(a, button);
        // The SDK starts WeChat from the application context, so the intent is taken from the
        // application's shadow; it is peeked while waiting so the wait does not consume it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent req = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", req.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", req.getStringExtra("_wxapi_sendauth_req_scope"));
        // errCode 0 is the SDK's success value, and code is what the server matches to an account.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // MMessageActV2.send addresses this app with content naming the app's WeChat id. The
        // intent it starts is then given to a real WXEntryActivity, which must handle it and
        // finish.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + Constant.ID_AUTH_WECHAT;
        args.bundle = bundle;
        args.launchMode = 1;
        MMessageActV2.send(app, args);
        assertTrue(start(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).isFinishing());
    }

    /** The showing dialog that holds this view. */
    private static Dialog shown(int id) {
        // A one-element array lets the lambda keep the dialog it found.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            // Each try idles the main looper 100 ms so a dialog posted later can show; if several
            // match, the last one seen is returned.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
