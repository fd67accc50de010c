/*
 * Shows a confirmation screen for a merged payout. It parses a JSON array of trade records passed
 * in by the caller, totals their settle amounts for display, and shows a fixed notice text. On
 * submit it posts the records' ids to the batch settle endpoint. initView fills mDataList before
 * submitIds reads it. orderData, the raw JSON, is forwarded unchanged to MergeTradeListActivity so
 * that screen can list the same records.
 */
package com.mk.jiujpayclientmid.ui.home.merge;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.MergeItemBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class MergeCommitActivity extends MyActivity {
    @BindView(R.id.merge_commit_all_money)
    TextView merge_commit_all_money;

    @BindView(R.id.merge_commit_notice)
    TextView merge_commit_notice;

    @BindView(R.id.btn_merge_commit_btn)
    Button btn_merge_commit_btn;

    /**
     * Records parsed from orderData in initView; submitIds builds its id string from this list.
     */
    ArrayList<MergeItemBean> mDataList = new ArrayList<>();
    String orderData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merge_commit;
    }

    @Override
    protected void initView() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            orderData = bundle.getString(Constant.Merge_data_key);
            mDataList = (ArrayList<MergeItemBean>) JSON.parseArray(orderData, MergeItemBean.class);
            double allMoney = 0.00;
            // Sums each record's settleAmount, a decimal string, and skips records whose amount is
            // null: amounts "10.50", null and "20" total 30.5 before formatting.
            for (int i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i).getSettleAmount() != null) {
                    allMoney += Double.parseDouble(mDataList.get(i).getSettleAmount());
                }
            }
            merge_commit_all_money.setText(ConvertUtil.formatPoint2(allMoney));
        }

    }

    @Override
    protected void initData() {
        merge_commit_notice.setText(Html.fromHtml("<font color='#E25C5C'>注意<br></font><font color='#7A7F81'>1.提交申请后，预计1小时内到账，请稍后查询结算卡到账情况<br>2.如因结算卡原因无法到账，变更结算卡后，系统将在次日14点之后重新出款<br>3.合并出款申请规则：<br>&nbsp;&nbsp;1）合并出款功能开启后，30日内的交易可自由选择合并出款<br>&nbsp;&nbsp;2）当天22：40-00：00的批结算交易，请在0点过后再申请结算<br>4. 如有疑问请联系官方客服:400-000-0000</font>"));
    }


    @Override
    @OnClick({R.id.btn_merge_commit_btn, R.id.merge_commit_trade_list})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_merge_commit_btn:
                submitIds();
                break;
            case R.id.merge_commit_trade_list:
                // The list screen is opened only when merge JSON was received, because
                // MergeTradeListActivity shows local records only when that extra is non-empty.
                if (TextUtils.isEmpty(orderData)) {
                    toast("合并数据为空");
                } else {
                    startActivity(MergeTradeListActivity.class, Constant.Merge_data_key, orderData);
                }
                break;
        }
    }

    private void submitIds() {
        showLoadingDialog();
        Map map = new HashMap();
        String ids = "";
        // Joins ids in list order with commas and no trailing separator, so ids "a", "b", "c"
        // become "a,b,c".
        for (int i = 0; i < mDataList.size(); i++) {
            if (TextUtils.isEmpty(ids)) {
                ids = mDataList.get(i).getId();
            } else {
                ids = ids + "," + mDataList.get(i).getId();
            }
        }
        map.put("tradeOrderIds", ids);
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.payment.example/jjf-api/api/tradeBatch/submitSettle", map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                toast("提交成功");
                // Result code 1 tells the launching screen the batch was submitted. The button is
                // then disabled so the same ids cannot be posted again from this screen.
                setResult(1);
                btn_merge_commit_btn.setText("已提交");
                btn_merge_commit_btn.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Runs once the request ends and closes the dialog shown at the start of
                // submitIds.
                dismissLoadingDialog();
                super.onFinish();
            }

            @Override
            public void onError(Response<String> response) {

            }
        }));
    }
}
