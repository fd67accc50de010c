/*
 * Text view used as a button that counts down before the next code can be sent. performClick
 * disables it, shows "60s", and schedules the view itself as a Runnable. run counts down once a
 * second through postDelayed until zero, and then resetState restores the saved text and enables
 * the view again.
 */
package com.mk.jiujpayclientmid.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 验证码倒计时按钮：点击后禁用并倒数 60 秒，结束后恢复原文字
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    private static final int TOTAL_SECOND = 60;

    private CharSequence mOriginalText;
    private int mSecond;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The countdown starts before the click listener runs, so a listener that calls
     * resetState() (e.g. invalid phone number) stops it at once.
     */
    @Override
    public boolean performClick() {
        if (!isEnabled()) {
            return false;
        }
        // The text is saved on each click so that resetState can restore whatever was shown before
        // the countdown.
        mOriginalText = getText();
        mSecond = TOTAL_SECOND;
        setEnabled(false);
        setText(mSecond + "s");
        postDelayed(this, 1000);
        return super.performClick();
    }

    @Override
    public void run() {
        mSecond--;
        // The count starts at 60 and each run lowers it by one, showing 59 down to 1. At 0 the
        // view resets, so the whole countdown lasts 60 seconds.
        if (mSecond <= 0) {
            resetState();
        } else {
            setText(mSecond + "s");
            postDelayed(this, 1000);
        }
    }

    public void resetState() {
        // Removes the pending tick so it cannot overwrite the restored text or schedule itself
        // again.
        removeCallbacks(this);
        if (mOriginalText != null) {
            setText(mOriginalText);
        }
        mSecond = 0;
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick when the view leaves the window, so it does not keep running on a
        // detached view.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
