/*
 * Base for the app's screens. onCreate sets the layout from getLayoutId, binds views, wires the
 * title bar's back and right buttons when the layout has them, and then calls initView followed by
 * initData, so subclasses can use bound views in both. It adds helpers for toasts, delayed
 * main-thread work, one reused loading dialog, and starting activities by class, either with
 * extras or with a result callback from BaseActivity. The loading dialog is dismissed in
 * onDestroy.
 */
package com.mk.jiujpayclientmid.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.hjq.toast.ToastUtils;
import com.mk.base.BaseActivity;
import com.mk.base.BaseDialog;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.widget.dialog.WaitDialog;

import butterknife.ButterKnife;

/**
 * 项目中的 Activity 基类
 */
public abstract class MyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tied to the main looper, so postDelayed runs its task on the UI thread whichever thread
     * posts it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One dialog at a time; it is rebuilt only when the message changes.
     */
    private BaseDialog mLoadingDialog;
    private String mLoadingMessage;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding comes after setContentView so the views already exist.
        ButterKnife.bind(this);
        // tb_left is optional; when the layout has it, a tap closes the screen.
        View left = findViewById(R.id.tb_left);
        if (left != null) {
            left.setOnClickListener(v -> finish());
        }
        View right = findViewById(R.id.tb_right);
        if (right != null) {
            // The right button goes to onRightClick, which does nothing unless overridden.
            right.setOnClickListener(this::onRightClick);
        }
        // initView always runs before initData.
        initView();
        initData();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Also writes the title into tb_title when the layout has a TextView with that id; without
        // one, only the platform title is set.
        View view = findViewById(R.id.tb_title);
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 标题栏右边的按钮被点击
     */
    public void onRightClick(View view) {
    }

    public boolean isStatusBarEnabled() {
        return true;
    }

    public MyActivity getActivity() {
        return this;
    }

    public Bundle getBundle() {
        // Null when the intent carried no extras.
        return getIntent().getExtras();
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        // Returns false when the task could not be queued, as Handler.postDelayed does.
        return mHandler.postDelayed(r, delayMillis);
    }

    public void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    public void toast(@StringRes int id) {
        ToastUtils.show(id);
    }

    public void showLoadingDialog() {
        showLoadingDialog("加载中...");
    }

    public void showLoadingDialog(String message) {
        // A finishing activity gets no dialog.
        if (isFinishing()) {
            return;
        }
        // Calling the no-argument form twice reuses one dialog; a different message then dismisses
        // it and builds a new one. TextUtils.equals treats two nulls as equal.
        if (mLoadingDialog == null || !TextUtils.equals(message, mLoadingMessage)) {
            dismissLoadingDialog();
            // The back key can cancel it, but taps outside do not.
            mLoadingDialog = new WaitDialog.Builder(this)
                    .setMessage(message)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .create();
            mLoadingMessage = message;
        }
        // Avoids a second show when the dialog is already up.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Does nothing when there is no dialog or it is hidden, and the dialog object is kept for
        // reuse.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void startActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<? extends Activity> cls, Bundle bundle) {
        // A null bundle is allowed; newIntent then adds no extras.
        startActivity(newIntent(cls, bundle));
    }

    public void startActivity(Class<? extends Activity> cls, String key, boolean value) {
        startActivity(new Intent(this, cls).putExtra(key, value));
    }

    public void startActivity(Class<? extends Activity> cls, String key, String value) {
        startActivity(new Intent(this, cls).putExtra(key, value));
    }

    public void startActivity(Class<? extends Activity> cls, String key1, boolean value1, String key2, boolean value2) {
        startActivity(new Intent(this, cls).putExtra(key1, value1).putExtra(key2, value2));
    }

    /**
     * The result comes back to the callback through the request code that BaseActivity draws.
     */
    public void startActivityForResult(Class<? extends Activity> cls, OnActivityCallback callback) {
        startActivityForResult(new Intent(this, cls), callback);
    }

    public void startActivityForResult(Class<? extends Activity> cls, Bundle bundle, OnActivityCallback callback) {
        startActivityForResult(newIntent(cls, bundle), callback);
    }

    public void startActivityForResult(Class<? extends Activity> cls, String key, String value, OnActivityCallback callback) {
        startActivityForResult(new Intent(this, cls).putExtra(key, value), callback);
    }

    private Intent newIntent(Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    @Override
    protected void onDestroy() {
        // Dismissed first so no dialog stays attached to the window of a destroyed activity.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
