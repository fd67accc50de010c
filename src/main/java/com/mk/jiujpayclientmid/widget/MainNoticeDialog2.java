/*
 * Shows a notice with a title and body and two buttons: close dismisses the dialog itself, while
 * the no-tip button only passes the dialog to the caller's listener, which then has to dismiss it.
 */
package com.mk.jiujpayclientmid.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mk.base.BaseDialog;
import com.mk.jiujpayclientmid.R;

/**
 * 首页消息通知对话框：标题、内容、“不再提示”和关闭按钮
 */
public class MainNoticeDialog2 extends BaseDialog {

    /**
     * The listener must not be null, since the no-tip click calls it without a check; the close
     * button never uses it.
     */
    public MainNoticeDialog2(Context context, String title, String content, final OnClickListener listener) {
        super(context);
        setContentView(R.layout.dialog_main_notice2);
        ((TextView) findViewById(R.id.main_notice_title)).setText(title);
        ((TextView) findViewById(R.id.main_notice_content)).setText(content);
        findViewById(R.id.main_notice_notip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller marks the message read and dismisses the dialog.
                listener.onNoTipClick(MainNoticeDialog2.this);
            }
        });
        findViewById(R.id.main_notice_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnClickListener {

        /**
         * Receives the dialog so the caller can dismiss it once its own work is done.
         */
        void onNoTipClick(MainNoticeDialog2 dialog);
    }
}
