/*
 * Shows one web page in an X5WebView: initData turns on JavaScript and loads the URL that the
 * starting Intent carries under webViewKey.
 */
package com.mk.jiujpayclientmid.ui.mine;

import butterknife.BindView;

import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.ycbjie.webviewlib.X5WebView;

/**
 * 网页：加载 webViewKey 带来的地址
 */
public final class WebViewActivity extends MyActivity {

    /**
     * The Intent extra name that callers use to put the URL string; initData reads it back with
     * getStringExtra.
     */
    public static String webViewKey = "webViewKey";

    @BindView(R.id.webview_sc)
    X5WebView webview;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(getIntent().getStringExtra(webViewKey));
    }
}
