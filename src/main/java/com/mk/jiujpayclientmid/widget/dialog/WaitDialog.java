/*
 * Builds a loading dialog with a message. create only returns the dialog, leaving show and dismiss
 * to the caller.
 */
package com.mk.jiujpayclientmid.widget.dialog;

import android.content.Context;
import android.widget.TextView;

import com.mk.base.BaseDialog;
import com.mk.jiujpayclientmid.R;

/**
 * 等待对话框：进度圈和提示文字
 */
public final class WaitDialog extends BaseDialog {

    private WaitDialog(Context context) {
        super(context);
    }

    public static final class Builder {

        private final WaitDialog mDialog;

        public Builder(Context context) {
            mDialog = new WaitDialog(context);
            mDialog.setContentView(R.layout.dialog_wait);
        }

        public Builder setMessage(String message) {
            ((TextView) mDialog.findViewById(R.id.wait_message)).setText(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mDialog.setCancelable(cancelable);
            return this;
        }

        /**
         * Order matters: on a Dialog, setCanceledOnTouchOutside(true) also makes it cancelable,
         * which overrides an earlier setCancelable(false).
         */
        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mDialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        /**
         * Returns the same instance on every call.
         */
        public BaseDialog create() {
            return mDialog;
        }
    }
}
