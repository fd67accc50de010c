package com.mk.jiujpayclientmid.widget;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.mk.base.BaseDialog;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.ui.mine.UserRuleActivity;
import com.mk.jiujpayclientmid.user.Constant;

/**
 * 用户协议与隐私协议提示：同意或拒绝；两个协议名可点开查看
 */
public class UserNoticeDialog extends BaseDialog {

    private static final String USER_RULE = "《示例牌POS电签版用户协议》";
    private static final String PRIVACY_RULE = "《示例牌POS电签版隐私协议》";

    public UserNoticeDialog(Context context, final OnUserClickListener listener) {
        super(context);
        setContentView(R.layout.dialog_user_notice);
        setCancelable(false);
        String text = "感谢您使用本应用！请您在使用前仔细阅读" + USER_RULE + "和" + PRIVACY_RULE
                + "，了解我们如何收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意上述协议。";
        SpannableString content = new SpannableString(text);
        // Same pages as the links under LoginActivity's login button: 5 user agreement, 4 privacy.
        addRuleLink(content, USER_RULE, 5);
        addRuleLink(content, PRIVACY_RULE, 4);
        TextView contentView = findViewById(R.id.user_notice_content);
        contentView.setText(content);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.user_notice_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private void addRuleLink(SpannableString content, String rule, final int company) {
        int start = content.toString().indexOf(rule);
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), UserRuleActivity.class);
                intent.putExtra(Constant.Rule_Company, company);
                getContext().startActivity(intent);
            }
        }, start, start + rule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface OnUserClickListener {

        void onRefuseClick();

        void onAgressClick();
    }
}
