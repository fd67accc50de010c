/*
 * Binds each loan entry to a row. Name, icon and quota come from the entry's nested platform
 * product, while the description comes from the entry itself.
 */
package com.mk.jiujpayclientmid.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.LoanBean;
import com.mk.jiujpayclientmid.utils.ConvertUtil;

import java.util.List;

public class LoanRecyclerviewAdapter extends BaseQuickAdapter<LoanBean, BaseViewHolder> {


    public LoanRecyclerviewAdapter(int layoutResId, @Nullable List<LoanBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoanBean item) {


        // getPlatformProduct() is dereferenced three times here and below, so an entry without a
        // platform product fails to bind. QuotaMax is divided by 100D before formatPoint2 and then
        // formatWan. The D keeps the division in floating point, so 12345 gives 123.45 rather than
        // 123.
        helper.setText(R.id.item_loan_name, item.getPlatformProduct().getName())
                .setText(R.id.item_loan_descp, item.getDescription()).setText(R.id.item_loan_amount, ConvertUtil.formatWan(ConvertUtil
                        .formatPoint2(item.getPlatformProduct().getQuotaMax() / 100D)));
        Glide.with(mContext)
                .load(item.getPlatformProduct().getIconPath())
                .into((ImageView) helper.getView(R.id.item_loan_type_iv));

    }

}
