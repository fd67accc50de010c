/*
 * Shows a fixed web page in an X5WebView with JavaScript enabled, and mirrors LoadingEvent posts
 * from EventBus onto the base activity's loading dialog. Registration happens in initView and is
 * undone in onDestroy, so events reach this screen only while it exists.
 */
package com.mk.jiujpayclientmid.ui.mine;

import butterknife.BindView;

import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.eventbus.LoadingEvent;
import com.ycbjie.webviewlib.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  新手操作教程
 */
public final class GreenHandActivity extends MyActivity  {

    @BindView(R.id.my_webview)
    X5WebView webview;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_greenhand;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("https://b.eqxiu.com/s/Nq5B6V9K");

    }

    /**
     * MAIN thread mode lets the dialog calls touch views even when the event is posted from a
     * background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(LoadingEvent event){
        if (event.isLoad()){
            showLoadingDialog();
        }else {
            dismissLoadingDialog();
        }
    }


}
