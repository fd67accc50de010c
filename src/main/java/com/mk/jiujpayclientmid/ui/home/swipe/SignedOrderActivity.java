/*
 * Shows the receipt of one card transaction. initData reads the trade id under
 * Constant.Swip_TradeId. If the id is non-empty, getData shows the loading dialog and posts the id
 * as JSON to the receipt endpoint; otherwise only a toast appears. The success callback parses the
 * data string into a SignedOrderBean and fills each text field, using an empty string where a
 * value is null. The loading dialog is dismissed in onFinish, not in onSuccess.
 */
package com.mk.jiujpayclientmid.ui.home.swipe;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.SignedOrderBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.ConvertUtil;
import com.mk.jiujpayclientmid.utils.JsonMananger;

import java.util.HashMap;
import java.util.Map;

public final class SignedOrderActivity extends MyActivity {

    String tradeId = "";
    @BindView(R.id.signrder_name)
    TextView signrder_name;
    @BindView(R.id.signrder_serial)
    TextView signrder_serial;
    @BindView(R.id.signrder_device_serial)
    TextView signrder_device_serial;
    @BindView(R.id.signrder_dealtip)
    TextView signrder_dealtip;
    @BindView(R.id.signrder_dealtype)
    TextView signrder_dealtype;
    @BindView(R.id.signrder_dealtime)
    TextView signrder_dealtime;
    @BindView(R.id.signrder_dealmoney)
    TextView signrder_dealmoney;
    @BindView(R.id.signrder_cardnum)
    TextView signrder_cardnum;
    @BindView(R.id.signedorder_imageview)
    ImageView signedorder_imageview;
    @BindView(R.id.layout_bankcardnum)
    RelativeLayout layout_bankcardnum;
    @BindView(R.id.layout_signedorder_imageview)
    LinearLayout layout_signedorder_imageview;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_signed_order;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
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
        Map<String, Object> datas = new HashMap<>();
        datas.put("tradeId", tradeId);
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.example/jjf-api/api/trade/viewReceipt", datas, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                SignedOrderBean signedOrderBean = JsonMananger.jsonToBean(data, SignedOrderBean.class);
                signrder_name.setText(signedOrderBean.getPosMerchantName() == null ? "" : signedOrderBean.getPosMerchantName());//商户名称
                signrder_serial.setText(signedOrderBean.getPosMerchantCode() == null ? "" : signedOrderBean.getPosMerchantCode());//商户编号
                signrder_device_serial.setText(signedOrderBean.getTerminalId() == null ? "" : signedOrderBean.getTerminalId());//终端编号
                signrder_dealtip.setText(signedOrderBean.getTradeOrderNo() == null ? "" : signedOrderBean.getTradeOrderNo());//订单编号
                // The card row is shown only when a card number exists. The number keeps only its
                // first and last three characters, with ten asterisks between them whatever its
                // length; for example 6222021234567890 becomes 622**********890.
                if (!TextUtils.isEmpty(signedOrderBean.getTradeCardNo())) {
                    layout_bankcardnum.setVisibility(View.VISIBLE);
                    signrder_cardnum.setText(TextUtils.isEmpty(signedOrderBean.getTradeCardNo()) ? "" : signedOrderBean.getTradeCardNo().substring(0, 3) + "**********" + signedOrderBean.getTradeCardNo().substring(signedOrderBean.getTradeCardNo().length() - 3));//银行卡
                }
                // getDealType maps rateType to a label, and an unknown code leaves the field
                // empty.
                signrder_dealtype.setText(signedOrderBean.getRateType() == null ? "" : getDealType(signedOrderBean.getRateType()));//交易类型
                signrder_dealtime.setText(signedOrderBean.getTradeTime() == null ? "" : signedOrderBean.getTradeTime());//交易时间
                signrder_dealmoney.setText(signedOrderBean.getTradeAmount() != null ? ConvertUtil.formatPoint2(signedOrderBean.getTradeAmount()) : "");//交易金额

                // The signature is a path relative to the API base, so it is appended to that base
                // before Glide loads it. With no signature, the whole image block is hidden.
                if (!TextUtils.isEmpty(signedOrderBean.getSignature())) {
                    Glide.with(SignedOrderActivity.this)
                            .load("https://api.example/jjf-api/" + signedOrderBean.getSignature())
                            .into(signedorder_imageview);
                } else {
                    layout_signedorder_imageview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                // Dismissal sits here rather than in onSuccess, so it does not depend on the
                // response succeeding.
                dismissLoadingDialog();
                super.onFinish();
            }

            @Override
            public void onError(Response<String> response) {

            }
        }));
    }


    /**
     * Maps rate-type codes to display labels. "0", "2", "3" and "4" each have a label, and any
     * other code, including "1", yields an empty string. A switch on a null String throws, which
     * is why the caller checks for null first.
     */
    public String getDealType(String rateType) {
        String msg = "";
        switch (rateType) {
            case "0":
                msg = "消费D0";
                break;
            case "2":
                msg = "云闪付消费";
                break;
            case "3":
                msg = "扫码消费";
                break;
            case "4":
                msg = "手机PAY";
                break;

        }
        return msg;
    }

}
