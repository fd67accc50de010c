/*
 * Shows tradable items with a checkbox each, so the user can pick several before merging them.
 * Selection lives on each item's own selected flag. toggle flips that flag for one position and
 * redraws the list, and convert then reads the flag back into the checkbox. A constructor flag can
 * hide the checkbox for a read-only list.
 */
package com.mk.jiujpayclientmid.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.MergeItemBean;
import com.mk.jiujpayclientmid.utils.ConvertUtil;

import java.util.List;

public class MergeListRecyclerAdapter extends BaseQuickAdapter<MergeItemBean, BaseViewHolder> {
    /**
     * This field hides the mContext inherited from the base adapter, so code in this class uses
     * the context passed to the constructor.
     */
    private Context mContext;
    /**
     * Set only by the four-argument constructor and never changed afterwards, so each adapter
     * either always or never hides the checkbox.
     */
    boolean mHideCheckFlag = false;

    /**
     * Holds the same list reference given to super, so changes made through it in toggle reach the
     * rows the adapter binds.
     */
    List<MergeItemBean> mDataList;

    public MergeListRecyclerAdapter(Context context, int layoutResId, @Nullable List<MergeItemBean> data) {
        super(layoutResId, data);
        this.mContext = context;
        mDataList = data;
    }

    public MergeListRecyclerAdapter(Context context, int layoutResId, @Nullable List<MergeItemBean> data, boolean mHideCheckFlag) {
        super(layoutResId, data);
        this.mContext = context;
        mDataList = data;
        this.mHideCheckFlag = mHideCheckFlag;
    }

    @Override
    protected void convert(BaseViewHolder helper, MergeItemBean item) {
        // The checkbox is only ever hidden here, never shown again; showing it depends on the
        // layout default.
        if (mHideCheckFlag) {
            helper.getView(R.id.merge_list_checkbox).setVisibility(View.GONE);
        }

        helper.setText(R.id.item_merge_list_name, dealwithType(item.getRateType()))
                .setText(R.id.item_merge_list_money, "¥ " + ConvertUtil.formatPoint2(item.getTradeAmount()))
                .setText(R.id.item_merge_list_status, dealwithTradeStatus(item.getTradeStatus()))
                .setText(R.id.item_merge_list_date, item.getTradeTime());

        // The checked state is always set in both branches, so a reused row cannot carry over the
        // previous item's tick.
        if (item.isSelected()) {
            ((CheckBox) helper.getView(R.id.merge_list_checkbox)).setChecked(true);
        } else {
            ((CheckBox) helper.getView(R.id.merge_list_checkbox)).setChecked(false);
        }
    }

    /**
     * Assumes position is a valid index into mDataList; an out-of-range value throws from
     * List.get.
     */
    public void toggle(int position) {
        // 反选
        if (!mDataList.get(position).isSelected()) {
            mDataList.get(position).setSelected(true);
        } else {
            mDataList.get(position).setSelected(false);
        }

        // Redraws every row rather than just this one, so convert runs again and the checkbox
        // matches the new flag.
        notifyDataSetChanged();

    }


    /**
     * Public and static for use elsewhere. Only codes 0, 1 and 3 have labels, and any other value,
     * such as 2 or 4, yields "无需结算".
     */
    public static String dealwithTradeStatus(int status) {
        if (status == 0) {
            return "处理中";
        }
        if (status == 1) {
            return "成功";
        }
        if (status == 3) {
            return "失败";
        }

        return "无需结算";
    }

    /**
     * Maps rate types 0, 3 and 4 to labels; every other value shows "未知类型".
     */
    private String dealwithType(int type) {
        if (type == 0) {
            return "D0交易";
        }
        if (type == 3) {
            return "扫码交易";
        }
        if (type == 4) {
            return "手机PAY交易";
        }
        return "未知类型";
    }
}
