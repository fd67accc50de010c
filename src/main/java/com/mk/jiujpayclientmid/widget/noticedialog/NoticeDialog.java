/*
 * Shows a notice layout with a message and one button, and reports the button tap through
 * OnNoticeClickListener. The constructors store the text, and onCreate places it into the view.
 * The button either closes the dialog first or, when dismissFlag is false, leaves it open for the
 * listener to act.
 */
package com.mk.jiujpayclientmid.widget.noticedialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mk.jiujpayclientmid.R;

public class NoticeDialog extends Dialog {
    TextView contentTv;
    private String mText;
    OnNoticeClickListener onNoticeClickListener;
    TextView notice_dialog_btn;
    private int mImageId;
    TextView notice_dialog_title;
    private boolean dismissFlag = true;//默认为关闭,false不关闭

    public NoticeDialog(@NonNull Context context, String text) {
        super(context);
        this.mText = text;
    }

    public NoticeDialog(@NonNull Context context, String text, OnNoticeClickListener onNoticeClickListener) {
        super(context);
        this.mText = text;
        this.onNoticeClickListener= onNoticeClickListener;
    }

    public NoticeDialog(@NonNull Context context, String text, OnNoticeClickListener onNoticeClickListener,boolean dismissFlag) {
        super(context);
        this.mText = text;
        this.onNoticeClickListener= onNoticeClickListener;
        this.dismissFlag= dismissFlag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_notice);
        notice_dialog_title=findViewById(R.id.notice_dialog_title);
        contentTv = findViewById(R.id.notice_dialog_tv);
        notice_dialog_btn = findViewById(R.id.notice_dialog_btn);
        contentTv.setText(mText);
        notice_dialog_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the listener, so a listener that reopens or replaces the
                // dialog finds it already closed.
                if(dismissFlag)
                    dismiss();

                if(onNoticeClickListener!=null)
                    onNoticeClickListener.OnClick();
            }
        });
        // With both flags off, neither the back key nor an outside tap closes it; only the button
        // or a caller can.
        setCancelable(false);//全局禁止点击对话框以外的区域关闭本对话框
        setCanceledOnTouchOutside(false);

    }
    /**
     * Writes into the title view that onCreate looks up, so the dialog must have been created
     * (shown) first.
     */
    public void setTitle(String title){
        notice_dialog_title.setText(title);

    }

    public interface OnNoticeClickListener{
        void OnClick();
    }
}
