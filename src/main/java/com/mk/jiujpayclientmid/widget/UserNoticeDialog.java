/*
 * Asks the user to accept the user and privacy agreements. The dialog cannot be cancelled by back
 * or outside touch, so one of the two buttons has to be chosen. Each button dismisses the dialog
 * and then calls its own listener method.
 */
package com.mk.jiujpayclientmid.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mk.base.BaseDialog;
import com.mk.jiujpayclientmid.R;

/**
 * 用户协议与隐私协议提示：同意或拒绝
 */
public class UserNoticeDialog extends BaseDialog {

    /**
     * The listener must not be null, because both buttons call it without a check.
     */
    public UserNoticeDialog(Context context, final OnUserClickListener listener) {
        super(context);
        setContentView(R.layout.dialog_user_notice);
        setCancelable(false);
        ((TextView) findViewById(R.id.user_notice_content)).setText("感谢您使用本应用！请您在使用前仔细阅读《示例牌POS电签版用户协议》"
                + "和《示例牌POS电签版隐私协议》，了解我们如何收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意上述协议。");
        findViewById(R.id.user_notice_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss first, so the listener sees the dialog already closed.
                dismiss();
                listener.onAgressClick();
            }
        });
        findViewById(R.id.user_notice_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onRefuseClick();
            }
        });
    }

    public interface OnUserClickListener {

        void onRefuseClick();

        void onAgressClick();
    }
}
