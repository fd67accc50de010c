/*
 * Builds a two-button message dialog through a Builder that fills in the title, text and button
 * labels. Either button dismisses the dialog and then tells the listener which one was pressed.
 * The title view keeps the visibility the layout gives it until setTitle makes it visible.
 */
package com.mk.jiujpayclientmid.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mk.base.BaseDialog;
import com.mk.jiujpayclientmid.R;

/**
 * 消息对话框：标题、内容、确定和取消按钮
 */
public final class MessageDialog extends BaseDialog {

    /**
     * Private, so instances come only from the Builder.
     */
    private MessageDialog(Context context) {
        super(context);
    }

    public static final class Builder implements View.OnClickListener {

        private final MessageDialog mDialog;
        private final TextView mTitleView;
        private final TextView mMessageView;
        private final TextView mConfirmView;
        private final TextView mCancelView;
        private OnListener mListener;

        public Builder(Context context) {
            mDialog = new MessageDialog(context);
            mDialog.setContentView(R.layout.dialog_message);
            mTitleView = mDialog.findViewById(R.id.message_title);
            mMessageView = mDialog.findViewById(R.id.message_content);
            mConfirmView = mDialog.findViewById(R.id.message_confirm);
            mCancelView = mDialog.findViewById(R.id.message_cancel);
            mConfirmView.setOnClickListener(this);
            mCancelView.setOnClickListener(this);
        }

        public Builder setTitle(String title) {
            mTitleView.setText(title);
            mTitleView.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setMessage(String message) {
            mMessageView.setText(message);
            return this;
        }

        /**
         * With cancelable left true, a back-key cancel closes the dialog without calling either
         * listener method, because only button clicks reach the listener.
         */
        public Builder setCancelable(boolean cancelable) {
            mDialog.setCancelable(cancelable);
            return this;
        }

        public Builder setConfirm(String text) {
            mConfirmView.setText(text);
            return this;
        }

        public Builder setCancel(String text) {
            mCancelView.setText(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Each Builder holds one dialog, so calling show again shows the same instance.
         */
        public BaseDialog show() {
            mDialog.show();
            return mDialog;
        }

        @Override
        public void onClick(View v) {
            // Dismissal comes before the listener check, so a builder without a listener still
            // closes on either button.
            mDialog.dismiss();
            if (mListener == null) {
                return;
            }
            // The check compares view identity; every other registered click, which means the
            // cancel view, goes to onCancel.
            if (v == mConfirmView) {
                mListener.onConfirm(mDialog);
            } else {
                mListener.onCancel(mDialog);
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog);

        void onCancel(BaseDialog dialog);
    }
}
