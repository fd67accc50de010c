/*
 * Shows each points record with a title, a date from its creation time, and an amount signed by
 * the record's status. Both the title and the sign come from the same status test on "10".
 */
package com.mk.jiujpayclientmid.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.PointBean;
import com.mk.jiujpayclientmid.utils.DateUtil;

import java.util.List;

public class PointRecyclerviewAdapter extends BaseQuickAdapter<PointBean, BaseViewHolder> {


    public PointRecyclerviewAdapter(int layoutResId, @Nullable List<PointBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PointBean item) {

        // The creation time passes through DateUtil.convertLongShort before display; the title and
        // amount come from the helpers below.
        helper.setText(R.id.item_ponit_title, scoreTitle(item))
                .setText(R.id.item_ponit_date, DateUtil.convertLongShort(item.getCreateTime()))
                .setText(R.id.item_ponit_amount, scoreText(item));

    }

    /**
     * Status "10" gives a plus sign and every other status, including null, gives a minus. For
     * example, score 20 with status "10" shows "+20", and with status "20" shows "-20".
     */
    private String scoreText(PointBean item) {
        if (TextUtils.equals(item.getScoreStatus(), "10")) {
            return "+" + item.getScoreNo();
        } else {
            return "-" + item.getScoreNo();
        }
    }

    /**
     * Uses the same "10" test as scoreText, so the title and the sign always agree.
     */
    private String scoreTitle(PointBean item) {
        if (TextUtils.equals(item.getScoreStatus(), "10")) {
            return "积分新增";
        } else {
            return "积分消费";
        }
    }


}
