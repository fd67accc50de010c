/*
 * Collects a bank card's details, the holder's name, ID number and phone, plus an SMS code, to
 * sign the card up through two server calls. getSignCode posts the card fields to the smsSign
 * endpoint and, on success, keeps the returned order ID in orderId. sign() later posts the same
 * fields with that order ID and the typed SMS code to confirmSign. The expiry field is filled only
 * through a date dialog in MMYY form. When the stored user has a real name, the name and ID fields
 * are prefilled and locked.
 */
package com.mk.jiujpayclientmid.ui.mine.vipSign;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.mk.base.BaseDialog;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.VipSignBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.UserDataUtil;
import com.mk.jiujpayclientmid.utils.JsonMananger;
import com.mk.jiujpayclientmid.widget.CountdownView;
import com.mk.jiujpayclientmid.widget.dialog.DateDialog;
import com.mk.jiujpayclientmid.widget.noticedialog.NoticeDialog;

import java.util.HashMap;
import java.util.Map;

public final class VipSignActivity extends MyActivity {
    @BindView(R.id.et_vip_sign_bankard)
    EditText et_vip_sign_bankard;
    /**
     * A TextView rather than an EditText, so its text comes only from the date dialog in onClick,
     * as four MMYY digits.
     */
    @BindView(R.id.et_vip_sign_valid)
    TextView et_vip_sign_valid;
    @BindView(R.id.et_vip_sign_safecode)
    EditText et_vip_sign_safecode;
    @BindView(R.id.et_vip_sign_name)
    EditText et_vip_sign_name;
    @BindView(R.id.et_vip_sign_shenfenzheng)
    EditText et_vip_sign_shenfenzheng;
    @BindView(R.id.et_vip_sign_phone)
    EditText et_vip_sign_phone;
    @BindView(R.id.et_sign_code)
    EditText et_sign_code;
    @BindView(R.id.cv_vip_sign_countdown)
    CountdownView cv_vip_sign_countdown;
    @BindView(R.id.btn_vip_sign_commit)
    Button btn_vip_sign_commit;
    /**
     * Starts empty and is set only when smsSign succeeds, so confirming before a code was
     * requested sends an empty orderId.
     */
    String orderId="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_sign;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The ID number is copied whenever the name is non-empty, without its own check. Disabling
        // both fields keeps the stored identity in both requests.
        if (!TextUtils.isEmpty(UserDataUtil.getUserInfo().getRealName())){
            et_vip_sign_name.setText(UserDataUtil.getUserInfo().getRealName());
            et_vip_sign_name.setEnabled(false);

            et_vip_sign_shenfenzheng.setText(UserDataUtil.getUserInfo().getIdentityNo());
            et_vip_sign_shenfenzheng.setEnabled(false);
        }


    }

    @OnClick({R.id.btn_vip_sign_commit,R.id.cv_vip_sign_countdown,R.id.et_vip_sign_valid})
    @Override
    public void onClick(View v) {
        // Routes the three views bound in @OnClick: commit confirms, the countdown view requests a
        // code, and the expiry field opens the month picker.
        switch (v.getId()) {
            case R.id.btn_vip_sign_commit:
                sign();
                break;
            case R.id.cv_vip_sign_countdown:
                getSignCode();
                break;
            case R.id.et_vip_sign_valid:
                new DateDialog.Builder(getActivity()).setIgnoreDay().setListener(new DateDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int year, int month, int day) {
                        // card expiry shown as MMYY
                        String yearText = (year + "").substring(2, 4);

                        // Pads a one-digit month, so 3 becomes "03" and 12 stays "12". With year
                        // 2027, substring(2, 4) gives "27", and the field reads "0327".
                        String monthText = (month + "").length() == 2 ? month + "" : "0" + month;

                        et_vip_sign_valid.setText(monthText+yearText);

                    }
                }).show();
                break;
            default:
                break;
        }
    }




    /**
     * 获取验证码
     */
    private void getSignCode() {
        // Sends whatever the fields hold, trimmed, with no checks before the request.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("cardExpiryDate", et_vip_sign_valid.getText().toString().trim());
        paramMap.put("realName", et_vip_sign_name.getText().toString().trim());
        paramMap.put("cardNo", et_vip_sign_bankard.getText().toString().trim());
        paramMap.put("cvn2", et_vip_sign_safecode.getText().toString().trim());
        paramMap.put("identityNo", et_vip_sign_shenfenzheng.getText().toString().trim());
        paramMap.put("mobilePhone", et_vip_sign_phone.getText().toString().trim());

        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, "https://pay-api.example/api/merchantSign/smsSign", paramMap, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                // The parsed bean's order ID replaces any earlier one, so only the latest code
                // request is used by sign().
                VipSignBean vipSignBean = JsonMananger.jsonToBean(data, VipSignBean.class);
                orderId = vipSignBean.getOrderID();
                toast("验证码已发送，请注意查收");
            }

            @Override
            public void onError(Response<String> response) {
                // Resets the countdown view on failure so another code can be requested.
                cv_vip_sign_countdown.resetState();
            }
        }));

    }


    /**
     * 开通会员
     */
    private void sign() {
        // The loading dialog opened here is closed in onFinish below.
        showLoadingDialog();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("cardExpiryDate",et_vip_sign_valid.getText().toString().trim());
        paramMap.put("cardNo",et_vip_sign_bankard.getText().toString().trim());
        paramMap.put("cvn2",et_vip_sign_safecode.getText().toString().trim());
        paramMap.put("identityNo",et_vip_sign_shenfenzheng.getText().toString().trim());
        paramMap.put("mobilePhone",et_vip_sign_phone.getText().toString().trim());
        paramMap.put("realName",et_vip_sign_name.getText().toString().trim());
        // Ties this confirmation to the most recent successful smsSign request.
        paramMap.put("orderId",orderId);
        paramMap.put("smsCode",et_sign_code.getText().toString().trim());

        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, "https://pay-api.example/api/merchantSign/confirmSign", paramMap, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                // Closing the success notice finishes the activity, which returns to the previous
                // screen.
                new NoticeDialog(VipSignActivity.this, "签约成功", new NoticeDialog.OnNoticeClickListener() {
                    @Override
                    public void OnClick() {
                        finish();
                    }
                }).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onError(Response<String> response) {
            }
        }));
    }
}
