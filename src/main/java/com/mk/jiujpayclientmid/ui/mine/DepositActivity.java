/*
 * Shows the deposit amount and lets the user request a refund, both through one request method
 * that chooses its success handling by the URL it was given. initData queries HttpURL.getDeposit.
 * The button posts HttpURL.retreatDeposit and, on success, queries the amount again so the shown
 * value is refreshed.
 */
package com.mk.jiujpayclientmid.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.HttpURL;
import com.mk.jiujpayclientmid.http.OkGoUtils;

import java.util.HashMap;

/**
 * 押金：查询押金，可申请退还
 */
public final class DepositActivity extends MyActivity {

    @BindView(R.id.tv_deposit_amount)
    TextView mAmountView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deposit;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        request(HttpURL.getDeposit);
    }

    @OnClick({R.id.btn_deposit_retreat})
    @Override
    public void onClick(View v) {
        request(HttpURL.retreatDeposit);
    }

    // getDeposit 的 data 即押金金额；退还成功后重新查询
    private void request(final String url) {
        showLoadingDialog();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), url, new HashMap<String, String>(), new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                if (HttpURL.getDeposit.equals(url)) {
                    // The data string is shown as it is; an empty or null value displays 0.
                    mAmountView.setText(TextUtils.isEmpty(data) ? "0" : data);
                } else {
                    toast("退还成功");
                    // Starts a new request with its own loading dialog and callbacks.
                    request(HttpURL.getDeposit);
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        }));
    }
}
