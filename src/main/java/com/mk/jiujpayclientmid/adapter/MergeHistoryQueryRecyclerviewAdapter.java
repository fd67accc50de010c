/*
 * Binds each merged-settlement history record to a row showing its time, amount, transaction count
 * and a status label.
 */
package com.mk.jiujpayclientmid.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.MergeHistoryItemBean;
import com.mk.jiujpayclientmid.utils.ConvertUtil;

import java.util.List;

public class MergeHistoryQueryRecyclerviewAdapter extends BaseQuickAdapter<MergeHistoryItemBean, BaseViewHolder> {

    public MergeHistoryQueryRecyclerviewAdapter(int layoutResId, @Nullable List<MergeHistoryItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MergeHistoryItemBean item) {


        // The modify time is shown as received. The amount gets a "¥ " prefix with a space, and
        // the count is followed by "笔交易", so a count of 3 reads "3笔交易".
        helper.setText(R.id.item_merge_history_date, item.getModifyTime())
                .setText(R.id.item_merge_history_money, "¥ " + ConvertUtil.formatPoint2(item.getBatchAmount()))
                .setText(R.id.item_merge_history_content, item.getBatchCount() + "笔交易")
                .setText(R.id.item_merge_history_status, dealwithBatchStatus(item.getBatchStatus()))
        ;
    }

    /**
     * Public and static, so it can be called without an adapter. Only codes 0, 1 and 4 get their
     * own labels. Every other code, such as 2 or 3, falls through to "无需结算".
     */
    public static String dealwithBatchStatus(int status) {
        if (status == 0) {
            return "未清算";
        }
        if (status == 1) {
            return "成功";
        }
        if (status == 4) {
            return "失败";
        }
        return "无需结算";
    }
}
