/*
 * Opens screens directly under Robolectric and checks each against the test server or the extras
 * it was given. The screens covered are VIP purchase and its order list, location, QR code,
 * signature pad, swipe success and its receipt, message list and detail, the mall page, the agent
 * application and the general web page. Tests that need an account call login first, then seed
 * rows with server.add or edit rows from server.get before the screen asks for them. Location
 * comes from calling a screen's mLocationListener with a built AMapLocation, so no device provider
 * is involved. Native graphics mode gives bitmaps real pixels, which the QR and signature tests
 * read back.
 */
package com.mk.jiujpayclientmid.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mk.jiujpayclientmid.AppTestBase;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.ui.home.ApplyAgentActivity;
import com.mk.jiujpayclientmid.ui.home.LocationActivity;
import com.mk.jiujpayclientmid.ui.home.swipe.QrcodeActivity;
import com.mk.jiujpayclientmid.ui.home.swipe.SignNameActivity;
import com.mk.jiujpayclientmid.ui.home.swipe.SignedOrderActivity;
import com.mk.jiujpayclientmid.ui.home.swipe.SwipSuccessActivity;
import com.mk.jiujpayclientmid.ui.home.swipe.SwipeInstructionsActivity;
import com.mk.jiujpayclientmid.ui.home.vip.VipBuyActivity;
import com.mk.jiujpayclientmid.ui.home.vip.VipOrderListActivity;
import com.mk.jiujpayclientmid.ui.mine.MainNoticeListActivity;
import com.mk.jiujpayclientmid.ui.mine.MarketActivity;
import com.mk.jiujpayclientmid.ui.mine.MessageDetailActivity;
import com.mk.jiujpayclientmid.ui.mine.WebViewActivity;
import com.mk.jiujpayclientmid.user.Constant;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing in the app starts. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherScreensTest extends AppTestBase {

    @Test
    public void vipBuyChecksAreaAndDeviceThenShowsTheStateFromTheServerAndItsOrders() throws Exception {
        login();
        // Expiry 30 days ahead: 30 × 86,400,000 ms = 2,592,000,000 ms, more than int's
        // 2,147,483,647, so the L suffixes keep the product in long.
        long expiry = new Date().getTime() + 30L * 86400000L;
        server.get("merchants", "1001").addProperty("vipOverTime", expiry);
        // Sixteen VIP orders, VIP90 to VIP915, all a day old and each one millisecond older than
        // the one before, so i fixes their order in time.
        for (int i = 0; i < 16; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("merchantId", "1001");
            o.addProperty("time", new Date().getTime() - 86400000L - i);
            o.addProperty("orderNo", "VIP9" + i);
            o.addProperty("tradeAmount", "120");
            server.add("vipOrders", o);
        }
        ActivityController<VipBuyActivity> c = launch(VipBuyActivity.class, new Intent());
        VipBuyActivity vip = c.get();
        assertTrue(text(vip.getWindow().getDecorView()).contains("立即开通"));
        // Buying needs a located city. Once the city is fed in and buy is clicked, the dialog it
        // opens must close with a location-success toast.
        locate(vip.mLocationListener, "深圳市");
        click(vip, R.id.nobuy_rightLadderTv);
        waitFor(() -> !dialog().isShowing());
        assertEquals("定位成功", toast());
        // Pausing and resuming makes the screen show the member state again, now with the seeded
        // expiry formatted as yyyy-MM-dd in the China locale.
        c.pause().resume();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(expiry));
        waitFor(() -> text(vip.getWindow().getDecorView()).contains("VIP会员将于" + day + "到期"));
        click(vip, R.id.tb_right);
        VipOrderListActivity orders = next(vip, VipOrderListActivity.class);
        RecyclerView list = orders.findViewById(R.id.recyclerview);
        // The list loads page by page, so it is scrolled until the last seeded order appears; the
        // count of 18 covers the 16 seeded orders and two further items.
        scrollUntil(list, () -> text(list).contains("VIP915"));
        assertEquals(18, list.getAdapter().getItemCount());
    }

    @Test
    public void vipBuyWithoutLocationOrInAnUnservedCityBuysNothing() throws Exception {
        login();
        VipBuyActivity vip = start(VipBuyActivity.class);
        // Clicking buy before any location gives only the not-located toast.
        click(vip, R.id.nobuy_rightLadderTv);
        assertEquals("未成功定位", toast());
        AMapLocation location = new AMapLocation("gps");
        // A city the server does not serve gets a notice dialog, and its button finishes the
        // screen.
        location.setCity("拉萨市");
        vip.mLocationListener.onLocationChanged(location);
        click(vip, R.id.nobuy_rightLadderTv);
        waitFor(() -> text(dialog().getWindow().getDecorView()).contains("该地区暂不支持消费"));
        dialog().findViewById(R.id.notice_dialog_btn).performClick();
        assertTrue(vip.isFinishing());
    }

    @Test
    public void locationReturnsTheCityAfterARefusalAndAFailedTry() {
        LocationActivity screen = start(LocationActivity.class);
        // After the permission is refused no spinner is left running. Once it is granted, a retry
        // answered with a location carrying error code 4 shows the network dialog text and the
        // failure label.
        denyLocation(screen);
        assertFalse(spinning());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(screen, R.id.reLocation);
        AMapLocation failed = new AMapLocation("gps");
        failed.setErrorCode(4);
        screen.mLocationListener.onLocationChanged(failed);
        assertFalse(spinning());
        assertTrue(text(dialog().getWindow().getDecorView()).contains("定位服务网络差"));
        assertEquals("定位失败", ((TextView) screen.findViewById(R.id.location_info)).getText().toString());
        click(screen, R.id.reLocation);
        // The third try, with a real city, sets the label and returns the city to the caller with
        // result code 1 under Key_location.
        locate(screen.mLocationListener, "深圳市");
        assertEquals("深圳市", ((TextView) screen.findViewById(R.id.location_info)).getText().toString());
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals("深圳市", shadowOf(screen).getResultIntent().getStringExtra("Key_location"));
    }

    @Test
    public void qrcodeShowsItsUrl() throws Exception {
        String url = "https://pay.example/pay?order=P20240001";
        QrcodeActivity screen = start(QrcodeActivity.class, new Intent().putExtra("httpUrl", url));
        // The shown bitmap is read into one ARGB int per pixel and decoded with ZXing; TRY_HARDER
        // makes the reader search more thoroughly, and the decoded text must be the URL unchanged.
        Bitmap b = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qrcode_imageview)).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(),
                b.getHeight(), pixels))), Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText());
    }

    @Test
    public void signatureIsSavedAsPngAndReturned() {
        SignNameActivity screen = start(SignNameActivity.class);
        View pad = screen.findViewById(R.id.signature_pad);
        // Complete stays disabled until something has been drawn on the pad.
        assertFalse(screen.findViewById(R.id.sign_name_complete_btn).isEnabled());
        sign(pad);
        click(screen, R.id.sign_name_complete_btn);
        // The screen finishes once the file is written, so the test waits for that before reading
        // the result path.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String path = shadowOf(screen).getResultIntent().getStringExtra(Constant.SWIPE_SIGN_PAY);
        assertTrue(path.endsWith(".png"));
        Bitmap sign = BitmapFactory.decodeFile(path);
        // The saved image counts as signed if any pixel is not transparent and has red below 128,
        // meaning dark ink on a transparent or light background; both loops stop at the first such
        // pixel.
        boolean inked = false;
        for (int x = 0; x < sign.getWidth() && !inked; x++) {
            for (int y = 0; y < sign.getHeight() && !inked; y++) {
                inked = Color.alpha(sign.getPixel(x, y)) > 0 && Color.red(sign.getPixel(x, y)) < 128;
            }
        }
        assertTrue(inked);
    }

    @Test
    public void swipeSuccessShowsTheTradeAndItsReceiptAndTheGuideScreensOpen() throws Exception {
        login();
        // Trade id T1 and the amount come in as extras, and the amount is shown exactly as given.
        SwipSuccessActivity done = start(SwipSuccessActivity.class, new Intent().putExtra("Swip_TradeId", "T1").putExtra("Swip_mMoney", "1000.00"));
        assertEquals("1000.00", ((TextView) done.findViewById(R.id.swipsuccess_money)).getText().toString());
        click(done, R.id.swip_success_signedorder);
        // rateType is removed from the stored trade before the receipt loads, so the receipt must
        // still render without that field.
        server.get("trades", "T1").remove("rateType");
        SignedOrderActivity receipt = next(done, SignedOrderActivity.class);
        // The receipt shows the trade's order number and a non-empty amount once its request
        // answers.
        waitFor(() -> text(receipt.getWindow().getDecorView()).contains("P20240001"));
        TextView money = receipt.findViewById(R.id.signrder_dealmoney);
        waitFor(() -> money.getText().length() > 0);
        click(done, R.id.swipe_success_back_btn);
        assertTrue(done.isFinishing());
        // The instructions screen is opened directly and must show its title text.
        assertTrue(text(start(SwipeInstructionsActivity.class).getWindow().getDecorView()).contains("刷卡说明"));
    }

    @Test
    public void messagesAreListedPageByPageAndOneOpensInFull() throws Exception {
        login();
        // Fourteen read messages with ids 4 to 17 are added; scrolled to the last, the list holds
        // 18 items, these fourteen and four more.
        for (int i = 4; i <= 17; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("id", String.valueOf(i));
            m.addProperty("merchantId", "1001");
            m.addProperty("messageTitle", "消息" + i);
            m.addProperty("messageContent", "内容" + i);
            m.addProperty("read", true);
            server.add("messages", m);
        }
        MainNoticeListActivity screen = start(MainNoticeListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        scrollUntil(list, () -> text(list).contains("消息17"));
        assertEquals(18, list.getAdapter().getItemCount());
        // Back at the top, the first row opens a message the server already held, not one of the
        // seeded ones, so its title and content are checked as fixed strings.
        list.scrollToPosition(0);
        // An always-true condition is used only to let the scroll take effect before the first
        // child is read.
        waitFor(() -> true);
        list.getChildAt(0).performClick();
        MessageDetailActivity detail = next(screen, MessageDetailActivity.class);
        assertEquals("系统升级通知", ((TextView) detail.findViewById(R.id.message_title)).getText().toString());
        assertEquals("本周六 00:00-02:00 系统升级，期间暂停交易。", ((TextView) detail.findViewById(R.id.message_content)).getText().toString());
    }

    @Test
    public void marketLoadsTheMerchantsMallPage() throws Exception {
        login();
        MarketActivity market = start(MarketActivity.class);
        // The mall address must carry the logged-in merchant's id 1001 as the u parameter.
        assertEquals("http://mall.example/mall?model=1&d=1&u=1001", loaded(market.findViewById(R.id.web_view)));
    }

    @Test
    public void agentApplicationIsSent() throws Exception {
        login();
        ApplyAgentActivity apply = start(ApplyAgentActivity.class);
        ((TextView) apply.findViewById(R.id.apply_agent_name_et)).setText("王五");
        ((TextView) apply.findViewById(R.id.apply_agent_contact_et)).setText("1390000111");
        // A ten-digit contact number is refused with a toast before anything is sent.
        click(apply, R.id.btn_apply_commit);
        assertEquals("请填写正确的联系方式", toast());
        ((TextView) apply.findViewById(R.id.apply_agent_contact_et)).setText("13900001111");
        ((TextView) apply.findViewById(R.id.apply_agent_email_et)).setText("wangwu@example.com");
        click(apply, R.id.btn_apply_commit);
        // Once the valid form is sent, a notice dialog confirms it and its button finishes the
        // screen.
        waitFor(() -> dialog() != null && text(dialog().getWindow().getDecorView()).contains("已提交申请"));
        dialog().findViewById(R.id.notice_dialog_btn).performClick();
        assertTrue(apply.isFinishing());
        // The first stored application must hold the three fields as typed; joining them keeps the
        // check to one assertion.
        JsonObject sent = server.rows("agentApplications").get(0).getAsJsonObject();
        assertEquals("王五13900001111wangwu@example.com", sent.get("agentName").getAsString()
                + sent.get("mobilePhone").getAsString() + sent.get("email").getAsString());
    }

    @Test
    public void webViewLoadsTheGivenUrl() {
        // The address is handed in under WebViewActivity.webViewKey.
        WebViewActivity web = start(WebViewActivity.class, new Intent().putExtra(WebViewActivity.webViewKey, "https://pay.example/help"));
        assertEquals("https://pay.example/help", loaded(web.findViewById(R.id.webview_sc)));
    }

    /** The X5 WebView falls back to the system WebView here. */
    private static String loaded(View x5) {
        // Returns the last URL the wrapped system WebView was asked to load, read from its
        // Robolectric shadow.
        return shadowOf((android.webkit.WebView) ((WebView) x5).getView()).getLastLoadedUrl();
    }
}
