/*
 * Offers an app update. The update button opens the download URL through an ACTION_VIEW intent,
 * and close dismisses. setForceUpdate(true) hides close, turns off back-key cancel and keeps the
 * dialog up after the update tap.
 */
package com.mk.jiujpayclientmid.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.mk.base.BaseDialog;
import com.mk.jiujpayclientmid.R;

/**
 * 升级对话框：版本名、更新日志，“立即更新”用浏览器打开下载地址
 */
public final class UpdateDialog extends BaseDialog {

    private UpdateDialog(Context context) {
        super(context);
    }

    public static final class Builder implements View.OnClickListener {

        private final UpdateDialog mDialog;
        private final TextView mNameView;
        private final TextView mLogView;
        private final TextView mUpdateView;
        private final TextView mCloseView;
        private boolean mForceUpdate;
        private String mDownloadUrl;

        public Builder(Context context) {
            mDialog = new UpdateDialog(context);
            mDialog.setContentView(R.layout.dialog_update);
            mNameView = mDialog.findViewById(R.id.update_name);
            mLogView = mDialog.findViewById(R.id.update_content);
            mUpdateView = mDialog.findViewById(R.id.update_update);
            mCloseView = mDialog.findViewById(R.id.update_close);
            mUpdateView.setOnClickListener(this);
            mCloseView.setOnClickListener(this);
        }

        public Builder setVersionName(String name) {
            mNameView.setText(name);
            return this;
        }

        /**
         * The last call wins; passing false brings back the close button and cancelling.
         */
        public Builder setForceUpdate(boolean force) {
            mForceUpdate = force;
            mCloseView.setVisibility(force ? View.GONE : View.VISIBLE);
            mDialog.setCancelable(!force);
            return this;
        }

        public Builder setUpdateLog(String log) {
            mLogView.setText(log);
            return this;
        }

        /**
         * The URL is read only when the update button is tapped, so it can be set at any point
         * before then.
         */
        public Builder setDownloadUrl(String url) {
            mDownloadUrl = url;
            return this;
        }

        public BaseDialog show() {
            mDialog.show();
            return mDialog;
        }

        @Override
        public void onClick(View v) {
            if (v == mUpdateView) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mDownloadUrl));
                // The flag lets startActivity work even when the dialog's context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mDialog.getContext().startActivity(intent);
                // A forced update keeps the dialog, so the old version cannot be used.
                if (mForceUpdate) {
                    return;
                }
            }
            // Reached by close and by update when the update is not forced.
            mDialog.dismiss();
        }
    }
}
