/*
 * Robolectric tests of the me page and the screens reached from it: points and conversions,
 * advice, contacts, deposit, settings, phone and password changes, and card signing. Each test
 * logs in, starts its screen and drives it with AppTestBase's click and type helpers. It then
 * checks screen text, toasts, dialogs, started intents and the server's stored rows. shown reads a
 * window's text and opened the class of the next started activity. Some tests stop the server to
 * reach failure paths, and some set Constant.pageSize to force paging.
 */
package com.mk.jiujpayclientmid.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonArray;
import com.mk.jiujpayclientmid.AppTestBase;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.ui.LoginActivity;
import com.mk.jiujpayclientmid.ui.fragments.MeActivity;
import com.mk.jiujpayclientmid.ui.mine.AddIDRecordActivity;
import com.mk.jiujpayclientmid.ui.mine.AddLiveRecordActivity;
import com.mk.jiujpayclientmid.ui.mine.AdviceActivity;
import com.mk.jiujpayclientmid.ui.mine.ContactUsActivity;
import com.mk.jiujpayclientmid.ui.mine.DepositActivity;
import com.mk.jiujpayclientmid.ui.mine.ModifyPhoneActivity;
import com.mk.jiujpayclientmid.ui.mine.PointActivity;
import com.mk.jiujpayclientmid.ui.mine.SetPWActivity;
import com.mk.jiujpayclientmid.ui.mine.SettingActivity;
import com.mk.jiujpayclientmid.ui.mine.UserRuleActivity;
import com.mk.jiujpayclientmid.ui.mine.exchangepoint.ExchangePointActivity;
import com.mk.jiujpayclientmid.ui.mine.exchangepoint.ExchangePointListActivity;
import com.mk.jiujpayclientmid.ui.mine.vipSign.VipSignActivity;
import com.mk.jiujpayclientmid.ui.mine.vipSign.VipSignListActivity;
import com.mk.jiujpayclientmid.user.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" page, points, settings, signs. */
public class MineTest extends AppTestBase {

    private static String shown(Activity a) {
        return text(a.getWindow().getDecorView());
    }

    private static String shown(Dialog d) {
        return text(d.getWindow().getDecorView());
    }

    /**
     * Returns null instead of throwing when nothing was started, so assertNull can check that a
     * click opened nothing.
     */
    private static String opened(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void mePageShowsProfileRefreshesLocationAndOpensEntries() throws Exception {
        login();
        MeActivity me = start(MeActivity.class);
        waitFor(() -> shown(me).contains("张三"));
        String s = shown(me);
        assertTrue(s, s.contains("手机号码：13812345678") && s.contains("我的积分\n120") && s.contains("刷新定位\n深圳市")
                && s.contains("版本号\nv1.0.0"));
        // The first refresh is answered by denying location permission, after which no spinner may
        // remain.
        click(me, R.id.sb_refreshlocation);
        denyLocation(me);
        assertFalse(spinning());
        // With fine location granted, the refresh shows the locating dialog.
        shadowOf(me.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(me, R.id.sb_refreshlocation);
        assertTrue(shown(dialog()).contains("定位中"));
        // AMap cannot reach its service here: fixes are handed to the listener the app gave it
        AMapLocation failed = new AMapLocation("lbs");
        // Error code 4 switches the dialog to the poor-network text with cancel and retry options.
        failed.setErrorCode(4);
        me.mLocationListener.onLocationChanged(failed);
        assertTrue(shown(dialog()).contains("定位服务网络差\n取消\n重新定位"));
        // A fix carrying only a city is enough for the app to show it, store it as the merchant's
        // address and show a success dialog.
        AMapLocation fix = new AMapLocation("lbs");
        fix.setCity("北京市");
        me.mLocationListener.onLocationChanged(fix);
        waitFor(() -> shown(me).contains("刷新定位\n北京市"));
        assertEquals("北京市", server.get("merchants", "1001").get("address").getAsString());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> shown(d).contains("定位修改成功，当前为北京市")));
        // Each pair is a view id and the activity its click must start; three ids lead to
        // UserRuleActivity, and both sb_setting and tb_right lead to SettingActivity.
        Object[][] entries = {{R.id.sb_point, PointActivity.class}, {R.id.sb_vip_sign, VipSignListActivity.class},
                {R.id.sb_contactus, ContactUsActivity.class}, {R.id.sb_advice, AdviceActivity.class},
                {R.id.sb_setting, SettingActivity.class}, {R.id.tb_right, SettingActivity.class},
                {R.id.sb_addidrecord, AddIDRecordActivity.class}, {R.id.sb_addliverecord, AddLiveRecordActivity.class},
                {R.id.sb_agreement, UserRuleActivity.class}, {R.id.sb_policy, UserRuleActivity.class},
                {R.id.sb_productintroduct, UserRuleActivity.class}};
        for (Object[] e : entries) {
            click(me, (Integer) e[0]);
            assertEquals(((Class<?>) e[1]).getName(), opened(me));
        }
        // The version row starts nothing.
        click(me, R.id.sb_version);
        assertNull(opened(me));
        click(me, R.id.head_iv);
        waitFor(() -> shown(dialog()).contains("请选择获取照片的方式\n拍照\n从相册中选择"));
    }

    @Test
    public void pointsListExchangeAndConversions() throws Exception {
        login();
        // Page size 2 spreads the four point records over two pages; scrollUntil scrolls until all
        // four are in the adapter and the end-of-data text shows.
        Constant.pageSize = "2";
        PointActivity points = start(PointActivity.class);
        RecyclerView list = points.findViewById(R.id.recyclerview);
        scrollUntil(list, () -> list.getAdapter().getItemCount() == 4 && shown(points).contains("没有更多数据了"));
        assertEquals("120", ((TextView) points.findViewById(R.id.point_tv)).getText().toString());
        assertTrue(shown(points).contains("积分消费\n") && shown(points).contains("-30"));
        click(points, R.id.exchange_point);
        ExchangePointActivity exchange = next(points, ExchangePointActivity.class);
        TextView notice = exchange.findViewById(R.id.exchange_point_notice);
        // Balance 120 against a monthly limit of 500 with 470 left means 30 already exchanged;
        // exchanging 20 gives 100 and 450.
        waitFor(() -> notice.getText().toString().equals("可用积分120，当月可兑换500,剩余可兑470"));
        type(exchange, R.id.exchange_point_input, "20");
        click(exchange, R.id.btn_exchange_commit);
        waitFor(() -> notice.getText().toString().equals("可用积分100，当月可兑换500,剩余可兑450"));
        assertEquals("兑换成功", toast());
        click(exchange, R.id.tb_right);
        ExchangePointListActivity conversions = next(exchange, ExchangePointListActivity.class);
        RecyclerView done = conversions.findViewById(R.id.recyclerview);
        // Three conversions load, including the -20 just made and the -30, and no addition entry
        // is listed.
        scrollUntil(done, () -> done.getAdapter().getItemCount() == 3 && shown(conversions).contains("没有更多数据了"));
        assertTrue(shown(conversions).contains("-20") && shown(conversions).contains("-30"));
        assertFalse(shown(conversions).contains("积分新增"));
    }

    @Test
    public void pointScreensCloseTheirSpinnerWhenTheServerIsDown() throws Exception {
        login();
        // With the server stopped, both point screens must still dismiss their loading spinner.
        server.stop();
        start(PointActivity.class);
        waitFor(() -> !spinning());
        start(ExchangePointActivity.class);
        waitFor(() -> !spinning());
    }

    @Test
    public void exchangeRefusesBlankAndMoreThanBalance() throws Exception {
        login();
        ExchangePointActivity exchange = start(ExchangePointActivity.class);
        TextView notice = exchange.findViewById(R.id.exchange_point_notice);
        waitFor(() -> notice.getText().toString().contains("可用积分120"));
        // A blank amount is refused at once; 121 is one above the balance of 120, and its refusal
        // is awaited while the server's three point rows stay unchanged.
        click(exchange, R.id.btn_exchange_commit);
        assertEquals("请输入兑换数量", toast());
        type(exchange, R.id.exchange_point_input, "121");
        click(exchange, R.id.btn_exchange_commit);
        waitFor(() -> "可用积分不足".equals(toast()));
        assertEquals(3, server.rows("points").size());
    }

    @Test
    public void adviceSendsChosenTypeAndRefusesEmptyText() throws Exception {
        login();
        AdviceActivity advice = start(AdviceActivity.class);
        type(advice, R.id.advice_et, "到账太慢");
        click(advice, R.id.btn_advice_send);
        assertEquals("请选择类型", toast());
        click(advice, R.id.layout_advice_type);
        // Type index 2 is stored as opinionType 30 on the server, as asserted below.
        findList(dialog().getWindow().getDecorView()).performItemClick(null, 2, 2);
        assertEquals("到账时间", ((TextView) advice.findViewById(R.id.advice_type_tv)).getText().toString());
        // Content of spaces alone counts as empty.
        type(advice, R.id.advice_et, "   ");
        click(advice, R.id.btn_advice_send);
        assertEquals("请填写内容", toast());
        // The ampersand, equals and percent signs must reach the server unchanged, as the stored
        // opinionContent shows.
        type(advice, R.id.advice_et, "到账太慢&费率=0.6%");
        click(advice, R.id.btn_advice_send);
        waitFor(() -> dialog() != null && shown(dialog()).contains("已提交"));
        JsonArray saved = server.rows("opinions");
        assertEquals(1, saved.size());
        assertEquals("30", saved.get(0).getAsJsonObject().get("opinionType").getAsString());
        assertEquals("到账太慢&费率=0.6%", saved.get(0).getAsJsonObject().get("opinionContent").getAsString());
        dialog().findViewById(R.id.notice_dialog_btn).performClick();
        assertTrue(advice.isFinishing());
    }

    @Test
    public void contactUsListsContactsWithIcons() throws Exception {
        login();
        ContactUsActivity contact = start(ContactUsActivity.class);
        RecyclerView list = contact.findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() == 2);
        // Row 0 must show the call icon with the phone number, and row 1 the mail icon with the
        // address.
        int[] icons = {R.mipmap.icon_call, R.mipmap.icon_mailto};
        String[] numbers = {"400-000-0000", "service@pay.example"};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertTrue(text(row).contains(numbers[i]));
            ImageView icon = row.findViewById(R.id.bar_right_icon);
            assertEquals(View.VISIBLE, icon.getVisibility());
            // getCreatedFromResId tells which resource the drawable was loaded from.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void depositShowsAmountAndRetreats() throws Exception {
        login();
        DepositActivity deposit = start(DepositActivity.class);
        TextView amount = deposit.findViewById(R.id.tv_deposit_amount);
        waitFor(() -> amount.getText().toString().equals("99.00"));
        click(deposit, R.id.btn_deposit_retreat);
        waitFor(() -> amount.getText().toString().equals("0.00"));
        assertEquals("退还成功", toast());
    }

    @Test
    public void settingsSwitchAndOpensPhoneAndPassword() throws Exception {
        login();
        SettingActivity setting = start(SettingActivity.class);
        CheckBox service = setting.findViewById(R.id.setting_service_switch);
        // The switch starts checked; turning it off also turns merchantSwitch off on the server.
        waitFor(() -> service.isChecked());
        service.performClick();
        waitFor(() -> "服务已关闭".equals(toast()));
        assertFalse(service.isChecked());
        assertFalse(server.get("merchants", "1001").get("merchantSwitch").getAsBoolean());
        // With the server stopped, the next click fails with the connection toast and the box
        // stays unchecked.
        server.stop();
        service.performClick();
        waitFor(() -> "无法连接到服务器".equals(toast()));
        assertFalse(service.isChecked());
        click(setting, R.id.setting_modifyphone);
        Intent modify = shadowOf(setting).getNextStartedActivity();
        assertEquals(ModifyPhoneActivity.class.getName(), modify.getComponent().getClassName());
        // The settings entry passes type 0, the same type the next test starts with for the
        // current-phone code step.
        assertEquals(0, modify.getIntExtra("MODIFY_PHONE_TYPE", -1));
        click(setting, R.id.setting_loginpw);
        assertEquals(SetPWActivity.class.getName(), opened(setting));
    }

    @Test
    public void modifyPhoneThenLoginWithNewPhone() throws Exception {
        login();
        ModifyPhoneActivity old = start(ModifyPhoneActivity.class, new Intent().putExtra("MODIFY_PHONE_TYPE", 0));
        // Type 0 needs only the code sent to the current phone; committing finishes this screen
        // and starts a second ModifyPhoneActivity for the new phone.
        click(old, R.id.cv_set_paypw_countdown);
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        type(old, R.id.et_set_paypw_code, server.lastSmsCode(PHONE));
        click(old, R.id.btn_set_paypw_commit);
        ModifyPhoneActivity fresh = next(old, ModifyPhoneActivity.class);
        assertTrue(old.isFinishing());
        String phone = "13900001111";
        type(fresh, R.id.et_set_paypw_phone, phone);
        click(fresh, R.id.cv_set_paypw_countdown);
        waitFor(() -> server.lastSmsCode(phone) != null);
        type(fresh, R.id.et_set_paypw_code, server.lastSmsCode(phone));
        // Both new-password fields must match; after success the app starts LoginActivity, and the
        // new phone and password must log in.
        type(fresh, R.id.et_modify_secret_1, "New12345");
        type(fresh, R.id.et_modify_secret_2, "New12345");
        click(fresh, R.id.btn_set_paypw_commit);
        waitFor(() -> "修改成功".equals(toast()));
        assertEquals(LoginActivity.class.getName(), opened(fresh));
        assertEquals(phone, server.get("merchants", "1001").get("mobilePhone").getAsString());
        loginAs(phone, "New12345");
    }

    @Test
    public void modifyPhoneRefusesWrongCode() throws Exception {
        login();
        ModifyPhoneActivity old = start(ModifyPhoneActivity.class, new Intent().putExtra("MODIFY_PHONE_TYPE", 0));
        click(old, R.id.cv_set_paypw_countdown);
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        // Enters a code that cannot match the one sent.
        type(old, R.id.et_set_paypw_code, server.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000");
        click(old, R.id.btn_set_paypw_commit);
        // showedToast checks every toast shown so far, not only the latest one.
        waitFor(() -> ShadowToast.showedToast("验证码错误"));
        assertNull(opened(old));
    }

    @Test
    public void setPasswordReturnsToLoginAndNewPasswordLogsIn() throws Exception {
        login();
        SetPWActivity set = start(SetPWActivity.class);
        type(set, R.id.et_set_pw_oldpw, PASSWORD);
        type(set, R.id.et_set_pw_1, "New12345");
        type(set, R.id.et_set_pw_2, "New12345");
        click(set, R.id.btn_set_pw_commit);
        waitFor(() -> "修改成功".equals(toast()));
        Intent back = shadowOf(set).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // The login screen is opened with auto-login off; the default true would be returned only
        // if the extra were missing.
        assertFalse(back.getBooleanExtra(Constant.FLAG_AUTO_LOGIN, true));
        loginAs(PHONE, "New12345");
    }

    @Test
    public void setPasswordRefusesMismatchAndWrongOldPassword() throws Exception {
        login();
        SetPWActivity set = start(SetPWActivity.class);
        type(set, R.id.et_set_pw_oldpw, PASSWORD);
        type(set, R.id.et_set_pw_1, "New12345");
        // Mismatched new passwords are refused at once; a wrong old password with matching new
        // ones is then refused after a reply, and the stored password stays.
        type(set, R.id.et_set_pw_2, "New54321");
        click(set, R.id.btn_set_pw_commit);
        assertEquals("两次输入的新密码不一致，请重新输入", toast());
        type(set, R.id.et_set_pw_oldpw, "Wrong123");
        type(set, R.id.et_set_pw_2, "New12345");
        click(set, R.id.btn_set_pw_commit);
        waitFor(() -> "原密码错误".equals(toast()));
        assertEquals(PASSWORD, server.get("merchants", "1001").get("password").getAsString());
    }

    @Test
    public void signsListStyledCancelAndSignNewCard() throws Exception {
        login();
        VipSignListActivity signs = start(VipSignListActivity.class);
        RecyclerView list = signs.findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() == 2);
        View ccb = list.getChildAt(0);
        assertTrue(text(ccb).contains("建设银行\n签约成功\n**** **** **** 0020"));
        // The first signed card uses gradient_bank_1 as its card background.
        assertEquals(R.drawable.gradient_bank_1, shadowOf(ccb.findViewById(R.id.layout_bankcard).getBackground()).getCreatedFromResId());
        waitFor(() -> ((ImageView) ccb.findViewById(R.id.iv_bank_list_type)).getDrawable() != null);
        // Deleting removes the sign from the list and from the merchant's signs array on the
        // server.
        ccb.findViewById(R.id.btn_vipsign_delete).performClick();
        waitFor(() -> "解除成功".equals(toast()) && list.getChildCount() == 1);
        assertTrue(text(list).contains("农业银行"));
        assertEquals(1, server.get("merchants", "1001").getAsJsonArray("signs").size());
        click(signs, R.id.btn_commit);
        VipSignActivity sign = next(signs, VipSignActivity.class);
        // The sign form is prefilled with the merchant's name.
        assertEquals("张三", ((TextView) sign.findViewById(R.id.et_vip_sign_name)).getText().toString());
        type(sign, R.id.et_vip_sign_bankard, "6216611000000000007");
        click(sign, R.id.et_vip_sign_valid);
        Dialog date = dialog();
        ((NumberPicker) date.findViewById(R.id.date_year)).setValue(Calendar.getInstance().get(Calendar.YEAR) + 3);
        ((NumberPicker) date.findViewById(R.id.date_month)).setValue(3);
        // The valid-through field takes MMYY form: month 03 followed by the last two digits of the
        // year three ahead.
        date.findViewById(R.id.date_confirm).performClick();
        assertEquals("03" + String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 3).substring(2),
                ((TextView) sign.findViewById(R.id.et_vip_sign_valid)).getText().toString());
        type(sign, R.id.et_vip_sign_safecode, "123");
        type(sign, R.id.et_vip_sign_phone, "13812345678");
        click(sign, R.id.cv_vip_sign_countdown);
        waitFor(() -> "验证码已发送，请注意查收".equals(toast()));
        // The code sent to the entered phone is typed back; a success dialog and a second sign on
        // the server must follow.
        type(sign, R.id.et_sign_code, server.lastSmsCode("13812345678"));
        click(sign, R.id.btn_vip_sign_commit);
        waitFor(() -> dialog() != null && shown(dialog()).contains("签约成功"));
        assertEquals(2, server.get("merchants", "1001").getAsJsonArray("signs").size());
        // Confirming the success dialog finishes the sign screen.
        dialog().findViewById(R.id.notice_dialog_btn).performClick();
        assertTrue(sign.isFinishing());
    }
}
