/*
 * Shows a progress message near the lower part of the screen, with a cancel control that finishes
 * the hosting Activity rather than just closing the dialog. show places the window a third of the
 * screen height up from the bottom, and setText updates the message after creation.
 */
package com.mk.jiujpayclientmid.widget.noticedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mk.jiujpayclientmid.R;

public class SelectposProgressDialog extends Dialog {
    TextView contentTv;
    private String mText;
    private Context mContext;

    public SelectposProgressDialog(@NonNull Context context, String text) {

        // The context is kept for the cancel button, which casts it to Activity, so it must be an
        // Activity.
        super(context, R.style.NoticeProgressDialog);
        this.mContext = context;
        this.mText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_selectpos_progress);

        // Cancelable is left on, so the back key can still close the dialog.
        setCanceledOnTouchOutside(false);//设置点击屏幕Dialog不消失
        contentTv = findViewById(R.id.notice_dialog_tv);
        TextView cancelView = findViewById(R.id.noticeprogress_cancel);
        contentTv.setText(mText);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Activity)mContext).finish();
            }
        });
    }

    @Override
    public void show() {
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // With bottom gravity the y offset counts up from the bottom edge, so a 1920 px screen
        // gives y = 640.
        wl.y = getScreenHeight() / 3;
        window.setAttributes(wl);
        super.show();
        window.setGravity(Gravity.BOTTOM);
    }

    public void setText(String s) {
        this.mText = s;
        contentTv.setText(mText);

    }

    /**
     * 获取屏幕高度
     */
    public int getScreenHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
}
