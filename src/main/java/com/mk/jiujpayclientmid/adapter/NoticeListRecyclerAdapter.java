/*
 * Binds each notice to a row with its title, its content text, and an image that Glide loads from
 * the notice's image field.
 */
package com.mk.jiujpayclientmid.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.NoticeBean;

import java.util.List;

public class NoticeListRecyclerAdapter extends BaseQuickAdapter<NoticeBean, BaseViewHolder> {


    public NoticeListRecyclerAdapter(int layoutResId, @Nullable List<NoticeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeBean item) {


        helper.setText(R.id.notice_title, item.getNoticeTitle())
                .setText(R.id.notice_content, item.getNoticeContent());

        // This loads asynchronously into the reused image view, so a row's picture appears after
        // its text.
        Glide.with(mContext)
                .load(item.getNoticeImage())
                .into((ImageView) helper.getView(R.id.notice_iv));

    }

}
