/*
 * Binds each VIP order to a row with its creation time, order number and amount.
 */
package com.mk.jiujpayclientmid.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.VipOrderListBean;
import com.mk.jiujpayclientmid.utils.ConvertUtil;

import java.util.List;

public class VIPOrderRecyclerviewAdapter extends BaseQuickAdapter<VipOrderListBean, BaseViewHolder> {


    public VIPOrderRecyclerviewAdapter(int layoutResId, @Nullable List<VipOrderListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipOrderListBean item) {

        // The creation time is shown as received. A null or empty order number shows "无", and the
        // amount gets a "¥" prefix with no space.
        helper.setText(R.id.vip_orderlist_date, item.getCreateTime())
                .setText(R.id.vip_orderlist_ordernum, TextUtils.isEmpty(item.getOrderNo()) ? "无" : item.getOrderNo())
                .setText(R.id.vip_orderlist_ordermoney, "¥" + ConvertUtil.formatPoint2(item.getTradeAmount()));

    }
}
