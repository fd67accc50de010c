/*
 * Main screen after login, with a ViewPager holding a single FragmentHomePos page, a bottom
 * navigation bar and two startup requests. initData builds the pager and then fires the version
 * query and the notice fetch. The version response goes to checkUpdate, which compares three-part
 * versions and picks one of three dialogs. Each returned notice becomes its own dialog, and that
 * dialog's no-tip button posts a read mark for its id. Keyboard visibility toggles the navigation
 * bar, key presses reach the current fragment first, and back must be pressed twice to leave. The
 * pager adapter built in initData is the state that navigation, key handling and onDestroy all
 * share.
 */
package com.mk.jiujpayclientmid.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lzy.okgo.model.Response;
import com.mk.base.BaseDialog;
import com.mk.base.BaseFragmentAdapter;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.BaseBean;
import com.mk.jiujpayclientmid.bean.MainNoticeBean;
import com.mk.jiujpayclientmid.bean.UpdateBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.common.MyFragment;
import com.mk.jiujpayclientmid.helper.ActivityStackManager;
import com.mk.jiujpayclientmid.helper.DoubleClickHelper;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.other.KeyboardWatcher;
import com.mk.jiujpayclientmid.ui.fragments.FragmentHomePos;
import com.mk.jiujpayclientmid.utils.JsonMananger;
import com.mk.jiujpayclientmid.widget.MainNoticeDialog2;
import com.mk.jiujpayclientmid.widget.dialog.MessageDialog;
import com.mk.jiujpayclientmid.widget.dialog.UpdateDialog;
import com.mk.jiujpayclientmid.widget.noticedialog.NoticeDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.AutoSize;

public final class HomeActivity extends MyActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener,
        KeyboardWatcher.SoftKeyboardStateListener {

    @BindView(R.id.vp_home_pager)
    ViewPager mViewPager;
    @BindView(R.id.bv_home_navigation)
    BottomNavigationView mBottomNavigationView;

    /**
     * Created in initData, so onNavigationItemSelected, onKeyDown and onDestroy depend on initData
     * having run first.
     */
    private BaseFragmentAdapter<MyFragment> mPagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        // A null tint list makes the bar draw each menu icon in its own colors instead of one
        // uniform tint.
        mBottomNavigationView.setItemIconTintList(null);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        // Registers this activity for soft-keyboard open and close callbacks, which hide and
        // restore the navigation bar.
        KeyboardWatcher.with(this).setListener(this);
    }

    @Override
    protected void initData() {
        mPagerAdapter = new BaseFragmentAdapter<>(this);
        mPagerAdapter.addFragment(FragmentHomePos.newInstance());
        mViewPager.setAdapter(mPagerAdapter);
        // The limit equals the page count (one page here), so no page fragment is dropped and
        // rebuilt when it leaves the screen.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        // Both requests are asynchronous, so the update prompt and the notice dialogs may appear
        // in either order.
        getUpdate();
        getNotice();
    }

    //获取首页消息通知
    private void getNotice( ) {
        // Shown before the request; onFinish below hides it whether the call succeeds or fails.
        showLoadingDialog();
        // The message request sends an empty parameter map.
        Map<String, String> params = new HashMap<>();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://pay.example/app-api/api/message/getMyReadMessage", params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                // data is the payload part of the response, parsed as a list; a null or empty list
                // shows nothing.
                List<MainNoticeBean> mMainNoticeBeanList = JsonMananger.jsonToList(data,MainNoticeBean.class);
                if(mMainNoticeBeanList!=null&&mMainNoticeBeanList.size()>0){
                    // One dialog per message, each shown right after it is built, so later
                    // messages appear above earlier ones.
                    for (MainNoticeBean mMainNoticeBean:mMainNoticeBeanList) {
                        MainNoticeDialog2 dialog2 = new  MainNoticeDialog2(getActivity(),mMainNoticeBean.getMessageTitle(),mMainNoticeBean.getMessageContent(),new  MainNoticeDialog2.OnClickListener() {
                            @Override
                            public void onNoTipClick(MainNoticeDialog2 mainNoticeDialog2) {
                                // Passes this dialog and this message's id, so the read mark
                                // closes exactly the dialog that was tapped.
                                postNotipNotice(mainNoticeDialog2,mMainNoticeBean.getId());
                            }
                        });
                        dialog2.show();
                    }
                    // Re-applies AutoSize density conversion to this activity, with design size
                    // 667 and the width flag false; it runs only when at least one dialog was
                    // created.
                    AutoSize.autoConvertDensity(HomeActivity.this, 667.0F, false);
                }
            }

            // Errors are silent; the loading dialog is still hidden in onFinish.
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

    //标记消息已读，不再提示
    private void postNotipNotice(MainNoticeDialog2 dialog, String id) {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        // The message id is the only parameter of the read mark.
        params.put("id", id);
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://pay.example/app-api/api/message/readMessage", params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                // The toast uses the server's msg only when the payload parses, but the dialog is
                // dismissed whether or not it does.
                BaseBean bean = JsonMananger.jsonToBean(data, BaseBean.class);
                if (bean != null) {
                    toast(bean.getMsg());
                }
                dialog.dismiss();
            }

            // On a request error the notice dialog stays open, so the no-tip button can be tapped
            // again.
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


    /**
     * Splits each byte into its high and low nibble, appends both as decimal numbers, then drops
     * one leading '0'. Example: {0x01, 0x23} builds "0123" and returns "123". A nibble above 9
     * appends two digits, so 0x1A gives "110". An empty array throws, because substring(0, 1)
     * needs at least one character.
     */
    public static String bcd2Str(byte[] bytes) {
        StringBuffer temp = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            temp.append((byte) ((bytes[i] & 0xf0) >>> 4));
            temp.append((byte) (bytes[i] & 0x0f));
        }

        return temp.toString().substring(0, 1).equalsIgnoreCase("0") ? temp.toString().substring(1) : temp.toString();

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Only the home_me item is handled; any other id returns false, which leaves the bar's
        // selection unchanged.
        switch (item.getItemId()) {
            case R.id.home_me:
                // Switches the pager to the page whose fragment is a FragmentHomePos.
                mPagerAdapter.setCurrentItem(FragmentHomePos.class);
                return true;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardSize) {
        // GONE also removes the bar's space from the layout until onSoftKeyboardClosed sets it
        // back to VISIBLE.
        mBottomNavigationView.setVisibility(View.GONE);
    }

    @Override
    public void onSoftKeyboardClosed() {
        mBottomNavigationView.setVisibility(View.VISIBLE);
    }

    /**
     * Fragment 按键事件传递
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current page fragment sees the key first, and the activity's default handling runs
        // only when it returns false; this needs the adapter from initData and a current fragment.
        if (mPagerAdapter.getCurrentFragment().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回键回调
     */
    @Override
    public void onBackPressed() {
        // The first press only shows the exit hint; a second press that DoubleClickHelper counts
        // as a double click leaves the app.
        if (DoubleClickHelper.isOnDoubleClick()) {
            // 先退到后台，延迟后再结束所有页面
            moveTaskToBack(false);
            // After the delay, finishAllActivities closes every activity tracked by
            // ActivityStackManager, including this one.
            postDelayed(() -> ActivityStackManager.getInstance().finishAllActivities(), 300);
        } else {
            toast(R.string.home_exit_hint);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching the adapter and listener before super.onDestroy removes the pager's and bar's
        // references back to this activity.
        mViewPager.setAdapter(null);
        mBottomNavigationView.setOnNavigationItemSelectedListener(null);
        super.onDestroy();
    }

    /**
     * 获取版本信息
     */
    private void getUpdate() {

        // clientType is the only parameter of the version query.
        Map<String, String> params = new HashMap<>();
        params.put("clientType", "50");

        // No loading dialog is shown for this check and its errors are ignored, so a failed check
        // leaves no trace on screen.
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://pay.example/app-api/api/version/getLatestVersion", params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {

                // A missing payload or the literal text "null" means there is no version record,
                // so nothing is shown.
                if (data == null || data.equals("null")) return;
                final UpdateBean mUpdateBean = JsonMananger.jsonToBean(data, UpdateBean.class);
                if (mUpdateBean == null) return;


                checkUpdate(mUpdateBean);

            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        }));


    }

    /**
     * 比较版本信息，弹出更新提示
     */
    private void checkUpdate(final UpdateBean mUpdateBean) {
        // A remote or local version with fewer than three dot-separated parts, or with a
        // non-numeric part, throws here; only NameNotFoundException is caught, so such errors
        // leave this method.
        try {
            String clientVersionString = mUpdateBean.getClientVersion();
            if (clientVersionString == null || clientVersionString.length() <= 0)
                return;
            // If any lowercase 'v' is present, every one is removed; otherwise every 'V' is.
            // Example: "v1.2.10" becomes "1.2.10".
            if (clientVersionString.contains("v")) {
                clientVersionString = clientVersionString.replace("v", "");
            } else if (clientVersionString.contains("V")) {
                clientVersionString = clientVersionString.replace("V", "");
            }
            final String[] clientVersion = clientVersionString.split("\\.");
            // The installed versionName is the local side of the comparison.
            String localVersionString = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            final String[] localVersion = localVersionString.split("\\.");
            final int[] remoteVersions = {Integer.parseInt(clientVersion[0]), Integer.parseInt(clientVersion[1]), Integer.parseInt(clientVersion[2])};
            final int[] localVersions = {Integer.parseInt(localVersion[0]), Integer.parseInt(localVersion[1]), Integer.parseInt(localVersion[2])};
            // Compares major, then minor, then patch. Example: remote 1.2.10 against local 1.2.9
            // has equal 1 and 2 and then 10 > 9, so an update is offered. Remote 1.1.9 against
            // local 1.2.0 offers nothing, because 1 < 2 in the minor part.
            if (remoteVersions[0] > localVersions[0] || (remoteVersions[0] == localVersions[0] && remoteVersions[1] > localVersions[1]) ||
                    (remoteVersions[0] == localVersions[0] && remoteVersions[1] == localVersions[1] && remoteVersions[2] > localVersions[2])) {
                // 有新版本，比较是否是蒲公英或者fir的地址
                if (mUpdateBean.getReleaseUrl().contains("fir.im") || mUpdateBean.getReleaseUrl().contains("pgyer")) {
                    // A versionStatus of "20", in any case, gets a non-cancelable notice whose
                    // only action hands the release URL to ACTION_VIEW.
                    if (mUpdateBean.getVersionStatus() != null && mUpdateBean.getVersionStatus().equalsIgnoreCase("20")) {
                        NoticeDialog dialog = new NoticeDialog(this, "有新版本需要更新", new NoticeDialog.OnNoticeClickListener() {
                            @Override
                            public void OnClick() {
                                Uri uri = Uri.parse(mUpdateBean.getReleaseUrl());
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(it);
                            }
                        }, false);
                        dialog.setCancelable(false);
                        dialog.show();
                    } else {
                        // Any other status gets an ordinary dialog whose confirm opens the release
                        // URL and whose cancel does nothing more.
                        new MessageDialog.Builder(getActivity())
                                .setMessage("有新的版本")
                                // 确定按钮文本
                                .setConfirm("去更新")
                                .setCancel("取消")
                                .setListener(new MessageDialog.OnListener() {

                                    @Override
                                    public void onConfirm(BaseDialog dialog) {
                                        Uri uri = Uri.parse(mUpdateBean.getReleaseUrl());
                                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(it);
                                    }

                                    @Override
                                    public void onCancel(BaseDialog dialog) {
                                    }
                                })
                                .show();
                    }
                    // Returning here limits the in-app UpdateDialog below to the other release
                    // URLs.
                    return;
                }

                // For other URLs the in-app dialog gets the version text, the forced flag, the
                // release note (empty when null) and the download URL; here the "20" status check
                // is case-sensitive.
                new UpdateDialog.Builder(this)
                        // 版本名
                        .setVersionName("新版本：" + mUpdateBean.getClientVersion())
                        // 是否强制更新
                        .setForceUpdate(mUpdateBean.getVersionStatus() != null && mUpdateBean.getVersionStatus().equals("20") ? true : false)
                        // 更新日志
                        .setUpdateLog(mUpdateBean.getReleaseNote() != null ? mUpdateBean.getReleaseNote() : "")
                        // 下载地址
                        .setDownloadUrl(mUpdateBean.getReleaseUrl())
                        .show();
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
    }
}
