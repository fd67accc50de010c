/*
 * Binds each credit entry to a row, filling the bank name and description text. Glide then loads
 * the entry's icon path into the row's image view.
 */
package com.mk.jiujpayclientmid.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.CreaditBean;

import java.util.List;

public class CreditRecyclerviewAdapter extends BaseQuickAdapter<CreaditBean, BaseViewHolder> {


    public CreditRecyclerviewAdapter(int layoutResId, @Nullable List<CreaditBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CreaditBean item) {


        helper.setText(R.id.item_credit_bank, item.getName())
                .setText(R.id.item_credit_descrip, item.getDescription());
        // Glide loads the image in the background and ties the request to the adapter's context. A
        // row is reused before its earlier load finishes.
        Glide.with(mContext)
                .load(item.getIconPath())
                .into((ImageView) helper.getView(R.id.item_credit_type_iv));

    }

}
