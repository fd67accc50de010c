/*
 * Shows each trade search option as a text chip. The selected option gets a yellow background with
 * white text, and the others get a gray background with dark text.
 */
package com.mk.jiujpayclientmid.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.TradeSearchBean;

import java.util.List;

public class TradeSearchTypeRecyclerviewAdapter extends BaseQuickAdapter<TradeSearchBean, BaseViewHolder> {


    public TradeSearchTypeRecyclerviewAdapter(int layoutResId, @Nullable List<TradeSearchBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TradeSearchBean item) {

        helper.setText(R.id.tradesearch_content, item.getText());

        // Both branches set the background and the text colour together, so a reused chip never
        // mixes the selected and unselected styles.
        if (item.isSelect()) {
            helper.setBackgroundColor(R.id.tradesearch_content, mContext.getResources().getColor(R.color.yellow))
                    .setTextColor(R.id.tradesearch_content, mContext.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundColor(R.id.tradesearch_content, mContext.getResources().getColor(R.color.background_gray))
                    .setTextColor(R.id.tradesearch_content, mContext.getResources().getColor(R.color.gray333333));
        }

    }

}
