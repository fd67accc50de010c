/*
 * Binds each trade record to a row. Time and amount are set first, then a coloured status label.
 * After that it builds a title from an optional prefix for trade type 2 plus a label picked by
 * rate type, sets the matching icon, and writes the title last.
 */
package com.mk.jiujpayclientmid.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.TradeQueryListBean;
import com.mk.jiujpayclientmid.utils.ConvertUtil;
import com.mk.jiujpayclientmid.utils.DateUtil;

import java.util.List;

public class TradeQueryRecyclerviewAdapter extends BaseQuickAdapter<TradeQueryListBean, BaseViewHolder> {


    public TradeQueryRecyclerviewAdapter(int layoutResId, @Nullable List<TradeQueryListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TradeQueryListBean item) {

        // title holds the text for item_tradequery_title and is filled in after the status is set.
        String title = "";

        // The trade time goes through DateUtil.convertLong, and the amount gets a "¥" prefix with
        // no space.
        helper.setText(R.id.item_tradequery_date, DateUtil.convertLong(item.getTradeTime()))
                .setText(R.id.item_tradequery_amount, "¥" + ConvertUtil.formatPoint2(item.getTradeAmount()));

        // Null is handled before the switch because a switch on a null String throws
        // NullPointerException.
        if (item.getTradeStatus() == null) {
            helper.setText(R.id.item_tradequery_status, "未知");
            helper.setTextColor(R.id.item_tradequery_status, mContext.getResources().getColor(R.color.gray999999));
        } else {
            // Only "0" and "1" count as in progress or success, in gray. Every other string,
            // including "", is shown as failure in red.
            switch (item.getTradeStatus()) {
                case "0":
                    helper.setText(R.id.item_tradequery_status, "处理中");
                    helper.setTextColor(R.id.item_tradequery_status, mContext.getResources().getColor(R.color.gray999999));
                    break;
                case "1":
                    helper.setText(R.id.item_tradequery_status, "成功");
                    helper.setTextColor(R.id.item_tradequery_status, mContext.getResources().getColor(R.color.gray999999));
                    break;
                default:
                    helper.setText(R.id.item_tradequery_status, "失败");
                    helper.setTextColor(R.id.item_tradequery_status, mContext.getResources().getColor(R.color.red));
                    break;
            }
        }

        String prefix = "";

        // Only trade type 2 adds the "H - " prefix. For example, type 2 with rate type "3" gives
        // "H - 扫码消费".
        if (item.getTradeType() == 2) {
            prefix = "H - ";
        }

        // If the rate type is null or unlisted, the title is just the prefix, which may be empty,
        // and the row shows no type icon.
        title = prefix;
        // Resource 0 clears the image first, so a reused row loses the previous item's icon unless
        // a case below sets one.
        helper.setImageResource(R.id.item_tradequery_type_iv, 0);

        // Checked for null for the same reason as the status switch. Rate type "0" has its own
        // icon, while "2", "3" and "4" share icon_trade_2.
        if (item.getRateType() != null) {
            switch (item.getRateType()) {
                case "0":
                    title = prefix + "消费S0";
                    helper.setImageResource(R.id.item_tradequery_type_iv, R.mipmap.icon_trade_1);
                    break;
                case "2":
                    title = prefix + "云闪付消费";
                    helper.setImageResource(R.id.item_tradequery_type_iv, R.mipmap.icon_trade_2);
                    break;
                case "3":
                    title = prefix + "扫码消费";
                    helper.setImageResource(R.id.item_tradequery_type_iv, R.mipmap.icon_trade_2);
                    break;
                case "4":
                    title = prefix + "手机PAY";
                    helper.setImageResource(R.id.item_tradequery_type_iv, R.mipmap.icon_trade_2);
                    break;
            }
        }
        // The title is written once, after the switch has chosen its final value.
        helper.setText(R.id.item_tradequery_title, title);
    }
}
