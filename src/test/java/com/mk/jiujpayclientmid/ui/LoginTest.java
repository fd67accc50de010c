/*
 * Drives the login and settings screens under Robolectric against the test server held in
 * `server`. It checks the first-start notice dialog, password login, a refused password, losing
 * the session, logout and the guide page. Each test begins from a LoginActivity, or through
 * loginThroughScreen from a HomeActivity reached by typing PHONE and PASSWORD and pressing commit.
 * Screens are followed with next, which takes the activity the previous one started, and replies
 * that arrive later are awaited with waitFor before asserting. protocol and assertNoAutoLogin are
 * shared checks: the first returns the HTML an agreement link loaded, the second that a login
 * screen reached after a session ends stays put.
 */
package com.mk.jiujpayclientmid.ui;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.mk.jiujpayclientmid.AppTestBase;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.ui.mine.GreenHandActivity;
import com.mk.jiujpayclientmid.ui.mine.SettingActivity;
import com.mk.jiujpayclientmid.ui.mine.UserRuleActivity;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.user.UserDataUtil;
import com.mk.jiujpayclientmid.utils.SPUtil;
import com.mk.jiujpayclientmid.widget.UserNoticeDialog;
import com.mk.jiujpayclientmid.widget.noticedialog.NoticeDialog;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, login, session. */
public class LoginTest extends AppTestBase {

    @Test
    public void firstStart() {
        LoginActivity login = start(LoginActivity.class);
        // The notice dialog must be up on the first start, and refusing it closes the login
        // screen, so the screen is started again before agreeing.
        assertTrue(dialog() instanceof UserNoticeDialog && dialog().isShowing());
        dialog().findViewById(R.id.user_notice_refuse).performClick();
        assertTrue(login.isFinishing());
        login = start(LoginActivity.class);
        dialog().findViewById(R.id.user_notice_agree).performClick();
        // After agreeing, a new start shows no notice dialog, so the choice holds across starts.
        login = start(LoginActivity.class);
        assertFalse(dialog().isShowing());
        TextView rule = login.findViewById(R.id.tv_getrule);
        // The rule text carries clickable spans: the first link's page must hold the agreement
        // wording and the second the wording on personal information, each found in the HTML the
        // agreement screen loaded.
        ClickableSpan[] links = ((Spanned) rule.getText()).getSpans(0, rule.length(), ClickableSpan.class);
        links[0].onClick(rule);
        assertTrue(protocol(login).contains("本协议由您与收款服务方签订"));
        links[1].onClick(rule);
        assertTrue(protocol(login).contains("您的个人信息仅用于身份核验与交易结算"));
    }

    @Test
    public void passwordLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        EditText phone = login.findViewById(R.id.et_login_phone);
        EditText password = login.findViewById(R.id.et_login_password);
        // The button is disabled with no input and with the phone alone, and enabled once the
        // password is typed too.
        assertFalse(login.findViewById(R.id.btn_login_commit).isEnabled());
        phone.setText(PHONE);
        assertFalse(login.findViewById(R.id.btn_login_commit).isEnabled());
        password.setText(PASSWORD);
        assertTrue(login.findViewById(R.id.btn_login_commit).isEnabled());
        login.findViewById(R.id.btn_login_commit).performClick();
        HomeActivity home = next(login, HomeActivity.class);
        assertEquals(PHONE, UserDataUtil.getUserInfo().getMobilePhone());
        // The home screen fills in the account holder's name from its own request, so the check
        // waits for the text instead of asserting at once.
        waitFor(() -> text(home.getWindow().getDecorView()).contains("张三"));
        String saved = (String) SPUtil.get(login, Constant.SpKey.Key_agentPw, "");
        // The value stored under Key_agentPw must not equal the typed password.
        assertNotEquals(PASSWORD, saved);
        // A second start refills the phone field and, with no click at all, moves on to
        // HomeActivity; this is the automatic login the session tests later expect not to happen.
        LoginActivity again = start(LoginActivity.class);
        assertEquals(PHONE, ((EditText) again.findViewById(R.id.et_login_phone)).getText().toString());
        next(again, HomeActivity.class);
    }

    @Test
    public void wrongPassword() {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("Wrong999");
        login.findViewById(R.id.btn_login_commit).performClick();
        // The server's refusal shows as a NoticeDialog, while the screen stays open and starts
        // nothing.
        waitFor(() -> dialog() instanceof NoticeDialog);
        assertTrue(text(dialog().getWindow().getDecorView()).contains("密码错误"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void session() throws Exception {
        HomeActivity home = loginThroughScreen();
        SettingActivity setting = start(SettingActivity.class);
        waitFor(() -> ((CompoundButton) setting.findViewById(R.id.setting_service_switch)).isChecked());
        // A second login for the same account, sent with a plain OkHttpClient that has no cookie
        // jar of its own, replaces the app's session on the server.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "app-api/login").post(new FormBody.Builder()
                .add("username", PHONE).add("password", PASSWORD).add("encrypted", "N").build()).build()).execute().close();
        // Toggling the switch makes the app send a request on its old session; the expected toast
        // says the account logged in elsewhere, and both home and settings must finish.
        setting.findViewById(R.id.setting_service_switch).performClick();
        waitFor(() -> "你的账号已在别处登录".equals(toast()));
        assertNoAutoLogin(next(setting, LoginActivity.class));
        assertTrue(home.isFinishing() && setting.isFinishing());
        // With the server restarted, opening settings again must end in the login-timeout toast
        // and a login screen that does not log in by itself.
        startServer();
        SettingActivity again = start(SettingActivity.class);
        waitFor(() -> "登录超时，重新登录".equals(toast()));
        assertNoAutoLogin(next(again, LoginActivity.class));
        assertTrue(again.isFinishing());
    }

    @Test
    public void logout() throws Exception {
        loginThroughScreen();
        SettingActivity setting = start(SettingActivity.class);
        waitFor(() -> ((CompoundButton) setting.findViewById(R.id.setting_service_switch)).isChecked());
        // The session cookie is copied out of OkGo's cookie jar before logout so it can be
        // replayed afterwards.
        HttpUrl url = HttpUrl.get(server.baseUrl());
        okhttp3.Cookie c = OkGo.getInstance().getOkHttpClient().cookieJar().loadForRequest(url).get(0);
        setting.findViewById(R.id.setting_logout).performClick();
        waitFor(() -> "退出成功".equals(toast()));
        // Logout clears the cached user's phone and the stored password, which reads back as the
        // empty default.
        assertNull(UserDataUtil.getUserInfo().getMobilePhone());
        assertEquals("", SPUtil.get(setting, Constant.SpKey.Key_agentPw, ""));
        LoginActivity login = next(setting, LoginActivity.class);
        assertNoAutoLogin(login);
        // Replaying the old cookie must come back with code "1", showing the server itself dropped
        // that session; the whole reply is the assertion message so a failure shows what came
        // back.
        String reply = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "app-api/api/common/info")
                .header("Cookie", c.name() + "=" + c.value()).post(new FormBody.Builder().build()).build()).execute().body().string();
        assertTrue(reply, reply.contains("\"code\":\"1\""));
    }

    @Test
    public void greenHand() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.login_greenhand).performClick();
        GreenHandActivity green = next(login, GreenHandActivity.class);
        WebView web = green.findViewById(R.id.my_webview);
        // The X5 WebView wraps a system WebView here, and that WebView's shadow records the guide
        // page the screen loaded.
        assertEquals("https://b.eqxiu.com/s/Nq5B6V9K", shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
    }

    /**
     * Logs in through the screen with PHONE and PASSWORD and returns the home screen that follows.
     */
    private static HomeActivity loginThroughScreen() {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login_commit).performClick();
        return next(login, HomeActivity.class);
    }

    /**
     * Takes the UserRuleActivity a link click started, waits until its WebView has been given HTML
     * through loadDataWithBaseURL, and returns that HTML.
     */
    private static String protocol(Activity from) {
        UserRuleActivity rule = next(from, UserRuleActivity.class);
        android.webkit.WebView web = rule.findViewById(R.id.rule_content);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** The login screen stays without a login request of its own. */
    private static void assertNoAutoLogin(LoginActivity login) {
        // A fixed 700 ms wait gives any automatic login request time to answer before checking
        // that nothing was started and the screen is still open.
        long end = System.currentTimeMillis() + 700;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
