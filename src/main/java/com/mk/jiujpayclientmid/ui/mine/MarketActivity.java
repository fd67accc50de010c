/*
 * Opens the mall web page for the logged-in user inside an X5WebView, passing the user's
 * data-source id and user id as query parameters. onCreate sets the layout, then initView finds
 * the web view and progress bar, and then initData loads the page, so initData relies on initView
 * having run first. Navigation stays in this view except for payment-app links, which go to an
 * external app. A JavaScript bridge lets the page close the activity. The back key walks web
 * history first, JavaScript is switched on and off with resume and stop, and onDestroy detaches
 * and destroys the view.
 */
package com.mk.jiujpayclientmid.ui.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.user.UserDataUtil;
import com.mk.jiujpayclientmid.widget.noticedialog.NoticeDialog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ycbjie.webviewlib.InterWebListener;
import com.ycbjie.webviewlib.WebProgress;
import com.ycbjie.webviewlib.X5WebView;

public class MarketActivity extends AppCompatActivity {
    private X5WebView mWebView;

    private WebProgress progress;
    private String url;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first key press with web history goes back one page; held repeats and presses with no
        // history fall through to the default handling.
        if (mWebView.canGoBack()
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            mWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy before initView ran; otherwise history is cleared and
        // the view leaves its parent before destroy is called.
        if (mWebView != null){
            mWebView.clearHistory();
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
        }
        super.onDestroy();
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onStop, so page scripts run only while the activity is visible and a page in
        // the background does not keep executing JavaScript.
        if (mWebView != null){
            mWebView.getSettings().setJavaScriptEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWebView != null){
            mWebView.getSettings().setJavaScriptEnabled(false);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        initView();
        initData();

    }

    public void initData() {
        // Both ids end up in the loaded address. If either is empty, a notice asks the user to log
        // in again, and nothing loads and no client is set.
        if (!TextUtils.isEmpty(UserDataUtil.getUserInfo().getDataSourceId()) && !TextUtils.isEmpty(UserDataUtil.getUserInfo().getId())) {

        }else {
            NoticeDialog noticeDialog = new NoticeDialog(this,"未获取到用户id，试试重新登录");
            noticeDialog.show();
            return;
        }
        /**
         * --------------------------------------加载网页代码块---------------------------------------
         */
        Intent intent = getIntent();
        if (intent != null){
            url = intent.getStringExtra("url");
        }
        //添加支持js
        mWebView.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void finishWindow(){finish();}
        },"JSTest");

        mWebView.loadUrl("http://mall.example/mall?model=1&d=" + UserDataUtil.getUserInfo().getDataSourceId()+"&u="+UserDataUtil.getUserInfo().getId());
        mWebView.getX5WebChromeClient().setWebListener(interWebListener);
        mWebView.getX5WebViewClient().setWebListener(interWebListener);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling the handler stops loading any page whose certificate check fails,
                // rather than proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final Activity context = MarketActivity.this;

                // 支付宝链接交给支付宝客户端进行支付，网络链接在当前页面加载
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(MarketActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                }

                // Web links load in this same view. Because the method returns true for every
                // other scheme, those links are neither loaded nor handed off.
                if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                    return true;
                }

                return true;
            }
        });
    }

    /**
     * The field initialiser runs at construction, but its callbacks use progress, which initView
     * sets before any page loads.
     */
    private InterWebListener interWebListener = new InterWebListener() {
        @Override
        public void hindProgressBar() {
            progress.hide();
        }

        @Override
        public void showErrorView(int backType) {
            switch (backType){
                default:
                    break;
            }
        }

        @Override
        public void startProgress(int newProgress) {
            // The library reports load progress here; hindProgressBar hides the bar when the
            // library calls it.
            progress.setWebProgress(newProgress);
        }

        @Override
        public void showTitle(String title) {

        }
    };

    public void initView() {
        mWebView = findViewById(R.id.web_view);

        progress = findViewById(R.id.progress);
        // The bar is visible from the start so it can show the first page's progress.
        progress.show();
        progress.setColor(getResources().getColor(R.color.colorAccent),getResources().getColor(R.color.colorPrimaryDark));

    }


}
