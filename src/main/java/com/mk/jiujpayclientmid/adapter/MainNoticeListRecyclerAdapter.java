/*
 * Binds each main-screen notice to a row that shows only its message title.
 */
package com.mk.jiujpayclientmid.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.MainNoticeBean;

import java.util.List;

public class MainNoticeListRecyclerAdapter extends BaseQuickAdapter<MainNoticeBean, BaseViewHolder> {

    public MainNoticeListRecyclerAdapter(int layoutResId, @Nullable List<MainNoticeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainNoticeBean item) {
        // The title is the only field read; other fields of the notice do not appear in the row.
        helper.setText(R.id.mainnotice_list_title, item.getMessageTitle());
    }
}
