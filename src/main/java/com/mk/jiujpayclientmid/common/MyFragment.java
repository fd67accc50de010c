/*
 * Base fragment that inflates a layout chosen by the subclass, binds its views with ButterKnife,
 * and then runs the subclass's initView and initData in that order once the view exists. It passes
 * loading-dialog calls to the hosting activity when that activity is a MyActivity. It also offers
 * shortcuts for toasts and for starting activities by class, with or without a bundle of extras.
 */
package com.mk.jiujpayclientmid.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hjq.toast.ToastUtils;
import com.mk.jiujpayclientmid.R;

import butterknife.ButterKnife;

/**
 * 项目中的 Fragment 基类
 */
public abstract class MyFragment<A extends MyActivity> extends Fragment implements View.OnClickListener {

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first so that fields annotated for ButterKnife are already set when
        // initView and initData read them.
        ButterKnife.bind(this, view);
        // The right title-bar button is optional: a layout without R.id.tb_right just gets no
        // click handler, and subclasses react by overriding onRightClick.
        View right = view.findViewById(R.id.tb_right);
        if (right != null) {
            right.setOnClickListener(this::onRightClick);
        }
        initView();
        initData();
    }

    @Nullable
    private MyActivity host() {
        // Returns null when the fragment is detached or hosted by another activity type, which
        // makes showLoadingDialog and dismissLoadingDialog do nothing.
        return getActivity() instanceof MyActivity ? (MyActivity) getActivity() : null;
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

    /**
     * 按键事件，返回 true 表示已处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    public void showLoadingDialog() {
        if (host() != null) {
            host().showLoadingDialog();
        }
    }

    public void dismissLoadingDialog() {
        if (host() != null) {
            host().dismissLoadingDialog();
        }
    }

    public void startActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    public void startActivity(Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(getContext(), cls);
        // A null bundle is allowed and starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
