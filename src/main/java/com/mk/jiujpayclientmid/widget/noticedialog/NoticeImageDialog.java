/*
 * Shows a notice with a drawable image, a message and one button. The button always dismisses the
 * dialog and then calls the optional listener. The image id and text are held from the constructor
 * until onCreate binds them to the views, and setText updates both the stored text and the view.
 */
package com.mk.jiujpayclientmid.widget.noticedialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mk.jiujpayclientmid.R;

public class NoticeImageDialog extends Dialog {
    TextView contentTv;
    private String mText;
    OnClickListener mOnClickListener;
    TextView noticeBtn;
    private int mImageId;
    ImageView iv;

    public NoticeImageDialog(@NonNull Context context, int imageId, String text, OnClickListener listener) {
        super(context);
        this.mImageId = imageId;
        this.mText = text;
        this.mOnClickListener = listener;
    }

    public NoticeImageDialog(@NonNull Context context, int imageId, String text) {
        super(context);
        this.mImageId = imageId;
        this.mText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_notice_image);
        iv = findViewById(R.id.notice_dialog_iv);
        contentTv = findViewById(R.id.notice_dialog_tv);
        noticeBtn = findViewById(R.id.notice_dialog_btn);
        // Both constructors require the image id, so it is set before this runs.
        iv.setImageResource(mImageId);
        contentTv.setText(mText);
        noticeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onClick();
                }
            }
        });
    }

    /**
     * Touches contentTv, which exists only after onCreate, so call it once the dialog has been
     * shown.
     */
    public void setText(String s) {
        this.mText = s;
        contentTv.setText(mText);

    }

    public interface OnClickListener {
        void onClick();
    }
}
