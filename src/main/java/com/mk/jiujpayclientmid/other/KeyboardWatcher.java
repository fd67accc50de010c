/*
 * Detects the soft keyboard by comparing the window's visible frame with the root view height on
 * every global layout pass, and reports open and close transitions to a listener. It registers
 * itself on the decor view's tree observer in the constructor, so calling with() alone starts
 * watching.
 */
package com.mk.jiujpayclientmid.other;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出/收起监听
 */
public final class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardSize);

        void onSoftKeyboardClosed();
    }

    private final View mContentView;
    private SoftKeyboardStateListener mListener;
    /**
     * Stored state so the listener gets one callback per transition rather than one per layout
     * pass.
     */
    private boolean mOpened;

    private KeyboardWatcher(Activity activity) {
        mContentView = activity.getWindow().getDecorView();
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static KeyboardWatcher with(Activity activity) {
        return new KeyboardWatcher(activity);
    }

    public void setListener(SoftKeyboardStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = mContentView.getRootView().getHeight();
        int heightDiff = screenHeight - visible.bottom;
        // 被遮住的高度超过屏幕的 1/4 视为软键盘弹出
        if (!mOpened && heightDiff > screenHeight / 4) {
            mOpened = true;
            if (mListener != null) {
                mListener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (mOpened && heightDiff < screenHeight / 4) {
            mOpened = false;
            if (mListener != null) {
                mListener.onSoftKeyboardClosed();
            }
        }
    }
}
