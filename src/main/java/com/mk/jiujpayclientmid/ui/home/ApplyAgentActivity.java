/*
 * Collects an agent application (name, contact, email and note) from four text fields and posts it
 * as JSON through OkGoUtils. A tap on the commit button runs commitData, which validates locally,
 * opens the loading dialog and sends the request. The callback's onFinish closes that dialog, and
 * on success a notice dialog closes this screen once the user acknowledges it.
 */
package com.mk.jiujpayclientmid.ui.home;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.widget.noticedialog.NoticeDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请代理
 */
public final class ApplyAgentActivity extends MyActivity {

    @BindView(R.id.apply_agent_name_et)
    EditText apply_agent_name_et;//姓名
    @BindView(R.id.apply_agent_contact_et)
    EditText apply_agent_contact_et;//联系方式
    @BindView(R.id.apply_agent_email_et)
    EditText apply_agent_email_et;//邮箱
    @BindView(R.id.apply_agent_note_et)
    EditText apply_agent_note_et;//备注

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_agent;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    @OnClick({R.id.btn_apply_commit})
    public void onClick(View view) {
        if (view.getId() == R.id.btn_apply_commit) {
            commitData();
        }
    }

    private void commitData() {
        // Only name and contact are validated here; email and note may be blank and are sent as
        // trimmed, possibly empty, strings.
        if (apply_agent_name_et.getText().toString().trim().length() == 0) {
            toast("请填写姓名");
            return;
        }
        // The trimmed contact must be exactly 11 characters. Characters are not checked for
        // digits, so an 11-character entry with spaces around it passes, while a 10- or
        // 12-character entry is rejected.
        if (apply_agent_contact_et.getText().toString().trim().length() != 11) {
            toast("请填写正确的联系方式");
            return;
        }
        // The dialog opened here is closed in the callback's onFinish below, not in onSuccess.
        showLoadingDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("agentName", apply_agent_name_et.getText().toString().trim());
        params.put("mobilePhone", apply_agent_contact_et.getText().toString().trim());
        params.put("email", apply_agent_email_et.getText().toString().trim());
        params.put("note", apply_agent_note_et.getText().toString().trim());
        OkGoUtils.RequestOption applyAgentOption = new OkGoUtils.RequestOption(getActivity(), "https://api.payment.example/jjf-api/api/agent/apply", params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                new NoticeDialog(ApplyAgentActivity.this, "已提交申请", new NoticeDialog.OnNoticeClickListener() {
                    @Override
                    public void OnClick() {
                        // The screen finishes only after the notice is acknowledged, so the
                        // confirmation stays visible; no result is set for the caller.
                        finish();
                    }
                }).show();
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();
            }
        });
        OkGoUtils.postJsonStringCallback(applyAgentOption);
    }
}
