/*
 * Confirmation screen shown after a successful swipe payment. initView reads the swipe type, the
 * trade id and the amount from the launching extras and displays the amount. The signed-order
 * button forwards the trade id to SignedOrderActivity, and the back button finishes the screen.
 */
package com.mk.jiujpayclientmid.ui.home.swipe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.user.Constant;

public final class SwipSuccessActivity extends MyActivity {
    @BindView(R.id.swipsuccess_money)
    TextView swipsuccess_money;

    /**
     * These defaults remain when the activity starts without extras, because initView then skips
     * all three reads.
     */
    int swipType = Constant.Swip_Type_Normal;
    String tradeId = "";
    String Swip_mMoney = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_swip_success;
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each getter supplies a default, so a missing key yields the normal swipe type or an
            // empty string, never null.
            swipType = bundle.getInt(Constant.Swip_Type, Constant.Swip_Type_Normal);
            tradeId = bundle.getString(Constant.Swip_TradeId, "");
            Swip_mMoney = bundle.getString(Constant.Swip_mMoney, "");
            swipsuccess_money.setText(!TextUtils.isEmpty(Swip_mMoney) ? Swip_mMoney : "");
        }
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.swip_success_signedorder,R.id.swipe_success_back_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.swip_success_signedorder:
                // Forwards the id under Constant.Swip_TradeId, the key SignedOrderActivity reads. An
                // empty id only shows a toast.
                if (!TextUtils.isEmpty(tradeId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString(Constant.Swip_TradeId, tradeId);
                    startActivity(SignedOrderActivity.class, bundle);
                } else {
                    toast("订单ID为空");
                }


                break;
            case R.id.swipe_success_back_btn:
                finish();
                break;
        }
    }
}
