package com.mk.jiujpayclientmid;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.hjq.permissions.PermissionFragment;
import com.lzy.okgo.OkGo;
import com.mk.jiujpayclientmid.bean.LoginAgentBean;
import com.mk.jiujpayclientmid.ui.HomeActivity;
import com.mk.jiujpayclientmid.ui.LoginActivity;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.user.UserDataUtil;
import com.mk.jiujpayclientmid.widget.dialog.WaitDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.Request;
import server.PayServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh stand-in server for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PHONE = "13812345678";
    protected static final String PASSWORD = "Abc12345";
    protected static PayServer server;
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    @Before
    public void startServer() {
        if (server != null) {
            server.stop();
        }
        server = PayServer.start();
        System.setProperty("app.server", server.baseUrl());
    }

    /** ButterKnife ignores clicks until a posted runnable re-enables them; a test that ended before it ran leaves them off. */
    @Before
    public void enableButterKnifeClicks() throws Exception {
        java.lang.reflect.Field f = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        f.setAccessible(true);
        f.setBoolean(null, true);
    }

    /** EventBus's default instance outlives a test: screens of earlier tests would still get this test's events. */
    @Before
    public void freshEventBus() throws Exception {
        java.lang.reflect.Field f = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Tests that page lists in small pages set Constant.pageSize; the next test gets the app's own again. */
    @After
    public void resetPageSize() {
        Constant.pageSize = "15";
    }

    /** A test's requests are cancelled and its screens destroyed after it, so none of their work reaches the next test. */
    @After
    public void destroyScreens() {
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            try {
                STARTED.get(i).pause().stop().destroy();
            } catch (Throwable ignored) {
                // already finished or destroyed by the test itself
            }
        }
        STARTED.clear();
    }

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return launch(cls, intent).get();
    }

    protected static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
        intent.setClassName("com.mk.jiujpayclientmid", cls.getName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        STARTED.add(controller);
        return controller;
    }

    /** Waits for the screen that `from` starts and starts it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        waitFor(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
        });
        return start(cls, shadowOf(from).getNextStartedActivity());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Whether a loading dialog is on screen. */
    protected static boolean spinning() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof WaitDialog && d.isShowing());
    }

    /** The user refuses the location permission the screen asks for. */
    protected static void denyLocation(FragmentActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PermissionFragment) {
                f.onRequestPermissionsResult(0x3A7, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        new int[]{PackageManager.PERMISSION_DENIED});
            }
        }
        shadowOf(a).clearNextStartedActivities(); // the system's permission screen has answered
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the seed merchant in through the app's HTTP client, as the login screen leaves it. */
    protected static void login() throws Exception {
        String body = OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url("https://pay.example/app-api/login")
                .post(new FormBody.Builder().add("username", PHONE).add("password", PASSWORD).add("encrypted", "N")
                        .add("pos", "cpos").build()).build()).execute().body().string();
        LoginAgentBean bean = new Gson().fromJson(body, LoginAgentBean.class);
        assertNotNull(body, bean.getData());
        UserDataUtil.getInstance().setLoginFlag(true);
        UserDataUtil.updateUserInfo(bean.getData());
    }

    /** Pull-to-refresh: calls the listener a finished pull gesture calls (the gesture's animation does not run here). */
    protected static void pullToRefresh(View layout) throws Exception {
        java.lang.reflect.Field f = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** Scrolls the list to its end until the condition holds (load-more rows ask for the next page after a delay). */
    protected static void scrollUntil(androidx.recyclerview.widget.RecyclerView list, Callable<Boolean> condition) {
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** Clicks once the main looper has run (ButterKnife ignores a click right after another). */
    protected static void click(Activity a, int id) {
        waitFor(() -> true);
        a.findViewById(id).performClick();
    }

    protected static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** Logs in through the login screen, which then opens the home screen. */
    protected static void loginAs(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, password);
        click(login, R.id.btn_login_commit);
        next(login, HomeActivity.class);
    }

    /** Hands the finished child's result to the parent that started it. */
    protected static void back(Activity parent, Activity child) {
        waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The location AMap would report (its service cannot be reached here). */
    protected static void locate(AMapLocationListener listener, String city) {
        AMapLocation location = new AMapLocation("gps");
        location.setCity(city);
        listener.onLocationChanged(location);
    }

    /** Draws one stroke on a signature pad. */
    protected static void sign(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 20 + 15 * i, 20 + 8 * i, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 180, 100, 0));
    }

    /** The first ListView under v. */
    protected static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    protected static String text(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
