/*
 * Robolectric tests of the home screen against AppTestBase's server object. Each test logs in,
 * opens HomeActivity through openHome, edits server records where needed, and then checks screen
 * texts, dialogs, toasts and the intents the screen starts. openHome sets the homeCtl, home and
 * root fields the test steps read, and calling it again replaces them with a fresh screen. That is
 * why showing filters dialogs by the current home instance. opens idles the main looper after its
 * click so posted work runs before the started intent is read.
 */
package com.mk.jiujpayclientmid.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mk.jiujpayclientmid.AppTestBase;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.eventbus.MeRefreshEvent;
import com.mk.jiujpayclientmid.ui.HomeActivity;
import com.mk.jiujpayclientmid.ui.credit.CreditActivity;
import com.mk.jiujpayclientmid.ui.credit.CreditApplyActivity;
import com.mk.jiujpayclientmid.ui.credit.LoanActivity;
import com.mk.jiujpayclientmid.ui.fragments.MeActivity;
import com.mk.jiujpayclientmid.ui.home.merge.MergeActivity;
import com.mk.jiujpayclientmid.ui.mine.DeviceManageActivity;
import com.mk.jiujpayclientmid.ui.mine.card.MyCardActivity;
import com.mk.jiujpayclientmid.ui.mine.realname.FourPartAuthActivity;
import com.mk.jiujpayclientmid.ui.mine.realname.RealNameOneActivity;
import com.mk.jiujpayclientmid.ui.mine.tradequery.TradeListActivity;
import com.mk.jiujpayclientmid.user.UserDataUtil;
import com.mk.jiujpayclientmid.widget.MainNoticeDialog2;
import com.mk.jiujpayclientmid.widget.dialog.MessageDialog;
import com.mk.jiujpayclientmid.widget.dialog.UpdateDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen and its entries. */
public class HomeTest extends AppTestBase {

    /**
     * Controller, activity and decor view of the latest openHome call; all three are replaced
     * together.
     */
    private ActivityController<HomeActivity> homeCtl;
    private HomeActivity home;
    private View root;

    private void openHome() throws Exception {
        // Clearing the shown-dialog record first keeps dialogs from earlier screens in the same
        // test out of ShadowDialog.getShownDialogs.
        ShadowDialog.reset();
        homeCtl = launch(HomeActivity.class, new Intent());
        home = homeCtl.get();
        root = home.getWindow().getDecorView();
        // Waiting for the merchant-number text ensures the merchant data is loaded and bound
        // before a test reads the screen.
        waitFor(() -> text(root).contains("商户号：M1001"));
    }

    /** Dialogs of the type that the current home screen shows; an earlier home's late replies don't count. */
    private List<Dialog> showing(Class<?> type) {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            // A dialog's context can be a wrapper around the activity; unwrapping stops at the
            // first Activity so it can be compared with home by identity.
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            // The identity check drops dialogs of an earlier HomeActivity, and isShowing drops
            // those already dismissed.
            if (type.isInstance(d) && d.isShowing() && c == home) {
                out.add(d);
            }
        }
        return out;
    }

    /**
     * Clicks the view, runs pending main-looper work, and asserts the next started activity's
     * class; a click that starts nothing fails the assertion with a null actual value instead of a
     * NullPointerException.
     */
    private void opens(int id, Class<? extends Activity> screen) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), i == null ? null : i.getComponent().getClassName());
    }

    @Test
    public void homeShowsMerchantAndReloads() throws Exception {
        login();
        openHome();
        assertTrue(text(root), text(root).contains("张三\n") && text(root).contains("手机号：13812345678"));
        waitFor(() -> text(root).contains("招商银行信用卡"));
        // The change is made on the server record only, so the new name can appear only after the
        // pull-to-refresh reloads it.
        server.get("merchants", "1001").addProperty("merchantName", "张三商行");
        pullToRefresh(home.findViewById(R.id.me_smartlayout));
        waitFor(() -> text(root).contains("张三商行\n"));
        server.get("merchants", "1001").addProperty("mobilePhone", "13800000000");
        // Posts the refresh event and then cycles the activity through pause and resume; the test
        // asserts only that the new phone number shows after both.
        EventBus.getDefault().post(new MeRefreshEvent(true));
        homeCtl.pause().resume();
        waitFor(() -> text(root).contains("手机号：13800000000"));
    }

    @Test
    public void unreadMessagesShowUntilMarkedRead() throws Exception {
        login();
        openHome();
        // Two unread notices show; the upgrade notice is dismissed with its do-not-show-again
        // control and the other is merely closed, so only message 1 is marked read on the server.
        waitFor(() -> showing(MainNoticeDialog2.class).size() == 2);
        for (Dialog d : showing(MainNoticeDialog2.class)) {
            boolean upgrade = text(d.getWindow().getDecorView()).contains("系统升级通知");
            d.findViewById(upgrade ? R.id.main_notice_notip : R.id.main_notice_close).performClick();
        }
        waitFor(() -> showing(MainNoticeDialog2.class).isEmpty());
        assertEquals("已设为已读，不再提示", toast());
        assertTrue(server.get("messages", "1").get("read").getAsBoolean());
        // A fresh home screen shows just the notice that was closed, not the one marked read.
        openHome();
        waitFor(() -> showing(MainNoticeDialog2.class).size() == 1);
        assertTrue(text(showing(MainNoticeDialog2.class).get(0).getWindow().getDecorView()).contains("费率优惠"));
    }

    @Test
    public void newerVersionOffersUpdate() throws Exception {
        // A server client version above the app's triggers the update offer; releaseUrl is where
        // the update button's browser intent must point.
        server.get("versions", "V1").addProperty("clientVersion", "v1.0.1");
        server.get("versions", "V1").addProperty("releaseUrl", "https://download.pay.example/app.html");
        login();
        openHome();
        waitFor(() -> showing(UpdateDialog.class).size() == 1);
        Dialog d = showing(UpdateDialog.class).get(0);
        assertEquals("新版本：v1.0.1", ((TextView) d.findViewById(R.id.update_name)).getText().toString());
        // Here the close control is visible; in the next test status 20 hides it.
        assertEquals(View.VISIBLE, d.findViewById(R.id.update_close).getVisibility());
        d.findViewById(R.id.update_update).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals("https://download.pay.example/app.html", browser.getDataString());
        // The update click both starts the browser intent and dismisses the dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void updateDialogFollowsStatusLinkAndVersion() throws Exception {
        login();
        server.get("versions", "V1").addProperty("clientVersion", "1.1.0");
        // Status 20 hides the close control, and the dialog stays showing after update is clicked.
        server.get("versions", "V1").addProperty("versionStatus", "20");
        openHome();
        waitFor(() -> showing(UpdateDialog.class).size() == 1);
        assertEquals(View.GONE, showing(UpdateDialog.class).get(0).findViewById(R.id.update_close).getVisibility());
        showing(UpdateDialog.class).get(0).findViewById(R.id.update_update).performClick();
        assertTrue(showing(UpdateDialog.class).get(0).isShowing());

        // Status 10 with this release URL makes the home screen show a MessageDialog with the
        // new-version text instead of an UpdateDialog.
        server.get("versions", "V1").addProperty("versionStatus", "10");
        server.get("versions", "V1").addProperty("releaseUrl", "https://www.pgyer.com/app");
        openHome();
        waitFor(() -> showing(MessageDialog.class).size() == 1);
        assertTrue(text(showing(MessageDialog.class).get(0).getWindow().getDecorView()).contains("有新的版本"));
        assertTrue(showing(UpdateDialog.class).isEmpty());

        // Version 1.0.0 offers no update; the two notice dialogs mark that loading finished, and
        // the sleep plus idle give any late dialog time to appear before asserting none did.
        server.get("versions", "V1").addProperty("clientVersion", "1.0.0");
        openHome();
        waitFor(() -> showing(MainNoticeDialog2.class).size() == 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showing(UpdateDialog.class).isEmpty() && showing(MessageDialog.class).isEmpty());
    }

    @Test
    public void backTwiceExits() throws Exception {
        login();
        openHome();
        // The first press only shows the press-again toast.
        home.onBackPressed();
        assertEquals("再按一次退出", toast());
        // After two idle seconds the earlier press no longer counts, so the next press does not
        // finish; a press one second after that one does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(home.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromCameraIsUploadedAndShown() throws Exception {
        login();
        openHome();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.head_iv).performClick();
        Dialog sheet = dialog();
        ListView items = findList(sheet.getWindow().getDecorView());
        assertEquals("从相册中选择", items.getAdapter().getItem(1));
        // Item 0 is the camera choice (item 1 is the album, as asserted above), so the next
        // start-for-result is an image capture.
        items.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // Writes a solid red 400×300 JPEG to the URI the app put in EXTRA_OUTPUT, as a camera app
        // would before returning RESULT_OK.
        try (OutputStream out = home.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns RESULT_OK for the same request with null data, since the picture is already at
        // the output URI.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor(() -> "上传成功".equals(toast()));
        String avatar = server.get("merchants", "1001").get("avatar").getAsString();
        assertTrue(avatar, avatar.startsWith("/files/avatar_1001"));
        openHome();
        ImageView head = home.findViewById(R.id.head_iv);
        // JPEG compression shifts colours slightly, so the centre pixel is checked with thresholds
        // (red above 200, green below 60) rather than exact equality.
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable && Color.red(center(head)) > 200 && Color.green(center(head)) < 60);
    }

    /**
     * Reads the middle pixel of the view's bitmap, e.g. (200, 150) for a 400×300 bitmap; the cast
     * fails unless the drawable is a BitmapDrawable, which is why the wait checks the type first.
     */
    private static int center(ImageView v) {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void gatedEntriesOpenForAuthenticatedMerchant() throws Exception {
        login();
        openHome();
        opens(R.id.me_magiccaid_realname, FourPartAuthActivity.class);
        opens(R.id.me_dealdetail, TradeListActivity.class);
        // For an authenticated merchant the real-name entry only toasts and starts nothing.
        home.findViewById(R.id.me_realname).performClick();
        assertEquals("已完成认证", toast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void gatedEntriesAskUnauthenticatedMerchantToRealName() throws Exception {
        // With authStatus 10 the gated entries refuse; waiting on UserDataUtil ensures the app
        // stored that status before any click.
        server.get("merchants", "1001").addProperty("authStatus", "10");
        login();
        openHome();
        waitFor(() -> "10".equals(UserDataUtil.getUserInfo().getAuthStatus()));
        for (int id : new int[]{R.id.me_mycard, R.id.me_magiccaid_realname, R.id.me_dealdetail, R.id.me_devicemanage}) {
            // Resetting on each pass keeps get(0) pointing at the dialog this click opened.
            ShadowDialog.reset();
            home.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(home).getNextStartedActivity());
            Dialog d = showing(MessageDialog.class).get(0);
            assertTrue(text(d.getWindow().getDecorView()).contains("请先前往进行实名认证"));
            // Confirming the dialog is what starts the real-name screen.
            d.findViewById(R.id.message_confirm).performClick();
            assertEquals(RealNameOneActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The real-name entry itself goes straight to that screen without a dialog.
        opens(R.id.me_realname, RealNameOneActivity.class);
    }

    @Test
    public void entriesOpenCreditLoanCardAndDeviceScreens() throws Exception {
        login();
        openHome();
        waitFor(() -> text(root).contains("招商银行信用卡"));
        home.findViewById(R.id.me_credit).performClick();
        CreditActivity credit = next(home, CreditActivity.class);
        waitFor(() -> text(credit.getWindow().getDecorView()).contains("首年免年费"));
        RecyclerView list = credit.findViewById(R.id.recyclerview);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent apply = shadowOf(credit).getNextStartedActivity();
        assertEquals(CreditApplyActivity.class.getName(), apply.getComponent().getClassName());
        // The first credit row passes its channel code under the CREDIT_CHANNEL extra.
        assertEquals("C1", apply.getExtras().getString("CREDIT_CHANNEL"));

        // Idling before each further click lets work queued by the previous screen finish first.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.me_supermarket).performClick();
        LoanActivity loan = next(home, LoanActivity.class);
        waitFor(() -> text(loan.getWindow().getDecorView()).contains("示例贷"));

        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.me_mycard).performClick();
        MyCardActivity card = next(home, MyCardActivity.class);
        waitFor(() -> text(card.getWindow().getDecorView()).contains("**** **** **** 0017"));
        assertTrue(text(card.getWindow().getDecorView()).contains("工商银行"));

        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.me_devicemanage).performClick();
        DeviceManageActivity devices = next(home, DeviceManageActivity.class);
        waitFor(() -> text(devices.getWindow().getDecorView()).contains("T00000001"));
        // Only the first terminal may be listed; the second must not appear.
        assertFalse(text(devices.getWindow().getDecorView()).contains("T00000002"));
    }

    @Test
    public void pointsMarketAndMergeEntriesOpenTheirScreens() throws Exception {
        login();
        openHome();
        home.findViewById(R.id.me_pointmarket).performClick();
        MeActivity me = next(home, MeActivity.class);
        waitFor(() -> text(me.getWindow().getDecorView()).contains("张三"));
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.me_merge).performClick();
        MergeActivity merge = next(home, MergeActivity.class);
        // The merge screen opened from home shows the same unsettled total that MergeTest checks.
        waitFor(() -> text(merge.getWindow().getDecorView()).contains("1330.46"));
    }
}
