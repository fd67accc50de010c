/*
 * Loads one trade order by the id passed in the launching intent and fills a read-only detail
 * screen with it. initView reads the id and calls getData only when the id is non-empty; getData
 * posts {"Id": tradeId} to the order detail endpoint and keeps a loading dialog up until onFinish.
 * onSuccess parses the payload into a TradeDetailBean and maps each coded field to display text
 * through getTradeStatus and getSettleStatus, showing "无" for any empty field. getTradeStatus also
 * reveals and wires the sign-order button for successful trades, and that button opens
 * SignedOrderActivity with the same tradeId.
 */
package com.mk.jiujpayclientmid.ui.mine.tradequery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;

import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.TradeDetailBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.ui.home.swipe.SignedOrderActivity;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.ConvertUtil;
import com.mk.jiujpayclientmid.utils.JsonMananger;

import java.util.HashMap;
import java.util.Map;

public final class TradeDetailActivity extends MyActivity {

    @BindView(R.id.layout_bankcardnum)
    RelativeLayout layout_bankcardnum;
    @BindView(R.id.deal_status)
    TextView deal_status;
    @BindView(R.id.deal_money)
    TextView deal_money;
    @BindView(R.id.deal_out_money)
    TextView deal_out_money;
    @BindView(R.id.deal_bankcardnum)
    TextView deal_bankcardnum;
    @BindView(R.id.deal_device_num)
    TextView deal_device_num;
    @BindView(R.id.deal_deal_time)
    TextView deal_deal_time;
    @BindView(R.id.deal_respon_code)
    TextView deal_respon_code;
    @BindView(R.id.deal_deal_water_num)
    TextView deal_deal_water_num;
    @BindView(R.id.deal_out_money_status)
    TextView deal_out_money_status;
    @BindView(R.id.deal_type)
    TextView deal_type;
    @BindView(R.id.btn_goto_signorder)
    AppCompatButton btn_goto_signorder;

    /**
     * Set once in initView from the intent extras and read again by the sign-order button
     * listener, so it must still hold the order id when that button is clicked.
     */
    String tradeId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade_detail;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing Swip_TradeId extra defaults to "", which takes the toast branch and sends
            // no request.
            tradeId = intent.getExtras().getString(Constant.Swip_TradeId, "");
            if (!TextUtils.isEmpty(tradeId)) {
                getData();
            } else {
                toast("订单ID为空");
            }
        }
    }

    private void getData() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("Id", tradeId);
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.payment.example/jjf-api/api/tradeOrder/getTraderOrderDetail", params, new AbsPostJsonStringCb() {
            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog opened in getData from onFinish, so it is dismissed whether
                // the request succeeded or failed.
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response, String data) {
                TradeDetailBean bean = JsonMananger.jsonToBean(data, TradeDetailBean.class);
                // getTradeStatus has side effects on the sign-order button, so that button appears
                // only for a non-empty status equal to "1".
                deal_status.setText(TextUtils.isEmpty(bean.getTradeStatus()) ? "无" : getTradeStatus(bean.getTradeStatus()));
                deal_money.setText(TextUtils.isEmpty(bean.getTradeAmount()) ? "无" : ConvertUtil.formatPoint2(bean.getTradeAmount()));
                deal_out_money.setText(TextUtils.isEmpty(bean.getSettleAmount()) ? "无" : ConvertUtil.formatPoint2(bean.getSettleAmount()));
                // Rate type "2" shows 闪付 and "3" shows scan consumption; any other non-empty code,
                // for example "0" or "4", falls through to 消费D0.
                if (TextUtils.isEmpty(bean.getRateType())){
                    deal_type.setText("未知");
                } else if (TextUtils.equals(bean.getRateType(),"2")){
                    //闪付
                    deal_type.setText("闪付");
                }else if (TextUtils.equals(bean.getRateType(),"3")){
                    deal_type.setText("扫码消费");
                }else{
                    deal_type.setText("消费D0");
                }
                // The card row keeps its layout visibility unless a card number exists; when
                // shown, the first three and last three characters surround ten asterisks, so
                // "6222001234567890" becomes "622**********890".
                if (!TextUtils.isEmpty(bean.getTradeCardNo())){
                    layout_bankcardnum.setVisibility(View.VISIBLE);
                    deal_bankcardnum.setText(bean.getTradeCardNo().substring(0, 3) + "**********" + bean.getTradeCardNo().substring(bean.getTradeCardNo().length() - 3));
                }
                deal_device_num.setText(TextUtils.isEmpty(bean.getDeviceCode()) ? "无" : bean.getDeviceCode());

                deal_deal_time.setText(TextUtils.isEmpty(bean.getTradeTime()) ? "无" : bean.getTradeTime());
                deal_deal_water_num.setText(TextUtils.isEmpty(bean.getTradeSerialNo()) ? "无" : bean.getTradeSerialNo());
                deal_respon_code.setText(TextUtils.isEmpty(bean.getTradeNote()) ? "无" : bean.getTradeNote());
                deal_out_money_status.setText(TextUtils.isEmpty(bean.getSettleStatus()) ? "无" : getSettleStatus(bean.getSettleStatus()));

            }
        }));
    }


    /**
     * Returns a label only for rate type "40"; every other code, including null, gives "无".
     */
    private String getCardType(TradeDetailBean bean) {
        if (TextUtils.equals(bean.getRateType(), "40")) {
            return "扫码交易";
        }
        return "无";
    }


    /**
     * Any value other than "0", including null, maps to "T1".
     */
    public String getTradeType(String type) {
        if (TextUtils.equals(type, "0")) {
            return "S0";
        } else {
            return "T1";
        }
    }

    /**
     * Besides returning a label, status "1" makes the sign-order button visible and attaches a
     * listener that forwards tradeId to SignedOrderActivity; any status other than "0" and "1",
     * including unknown codes, is shown as failed.
     */
    public String getTradeStatus(String status) {
        if (TextUtils.equals(status, "0")) {
            return "处理中";
        } else if (TextUtils.equals(status, "1")) {
            btn_goto_signorder.setVisibility(View.VISIBLE);
            btn_goto_signorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString(Constant.Swip_TradeId, tradeId);
                    startActivity(SignedOrderActivity.class,mBundle);
                }
            });
            return "交易成功";
        } else {
            return "交易失败";
        }
    }

    /**
     * Codes "0", "1" and "2" map to not cleared, success and failure; any other code is labelled
     * as needing no settlement.
     */
    public String getSettleStatus(String status) {
        if (TextUtils.equals(status, "0")) {
            return "未清算";
        } else if (TextUtils.equals(status, "1")) {
            return "成功";
        } else if (TextUtils.equals(status, "2")) {
            return "失败";
        } else {
            return "无需结算";
        }
    }

    @Override
    protected void initData() {
    }
}
