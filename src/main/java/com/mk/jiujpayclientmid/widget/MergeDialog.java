/*
 * Collects an SMS code before a merge switch. The countdown view asks the server to send a code to
 * the logged-in user's phone, confirm passes the typed code to the listener, and cancel dismisses
 * and tells the listener. Confirm never dismisses, so the listener decides when the dialog closes.
 */
package com.mk.jiujpayclientmid.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hjq.toast.ToastUtils;
import com.lzy.okgo.model.Response;
import com.mk.base.BaseDialog;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.HttpURL;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.http.VerifyCodeType;
import com.mk.jiujpayclientmid.user.UserDataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 合并到账切换对话框：获取并输入短信验证码后确认
 */
public class MergeDialog extends BaseDialog implements View.OnClickListener {

    private final OnClickListener mListener;
    private final EditText mCodeView;
    private final CountdownView mCountdownView;

    public MergeDialog(Context context, OnClickListener listener) {
        super(context);
        mListener = listener;
        setContentView(R.layout.dialog_merge);
        // Only the buttons close it, so a cancel always reaches onMergeDissmissClick.
        setCancelable(false);
        mCodeView = findViewById(R.id.merge_code);
        mCountdownView = findViewById(R.id.merge_countdown);
        mCountdownView.setOnClickListener(this);
        findViewById(R.id.merge_confirm).setOnClickListener(this);
        findViewById(R.id.merge_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is registered on exactly three views, so the final else branch means the
        // cancel button.
        int id = v.getId();
        if (id == R.id.merge_countdown) {
            Map<String, String> params = new HashMap<>();
            params.put("mobilePhone", UserDataUtil.getUserInfo().getMobilePhone());
            params.put("smsType", VerifyCodeType.batchSwitch);
            // Sends the phone number from the stored user info and the batch-switch SMS type to
            // the SMS-code endpoint.
            OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getContext(), HttpURL.getSmsCode, params, new AbsPostJsonStringCb() {
                @Override
                public void onSuccess(String response, String data) {
                    ToastUtils.show("验证码已发送，请注意查收");
                }

                @Override
                public void onError(Response<String> response) {
                    // Only a failed request resets the countdown view; success leaves it alone and
                    // just shows a toast.
                    mCountdownView.resetState();
                }
            }));
        } else if (id == R.id.merge_confirm) {
            // Trimming makes an input of only spaces count as empty, so it shows the prompt
            // instead of reaching the listener.
            String code = mCodeView.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show("请输入验证码");
                return;
            }
            // The caller sends only the second value (the SMS code) and dismisses on success.
            mListener.onMergeClick("", code);
        } else {
            // The dialog is dismissed before the callback, so the listener runs with it already
            // closed.
            dismiss();
            mListener.onMergeDissmissClick();
        }
    }

    public interface OnClickListener {

        void onMergeClick(String pass1, String smsCode);

        void onMergeDissmissClick();
    }
}
