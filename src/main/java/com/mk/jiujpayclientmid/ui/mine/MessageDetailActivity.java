/*
 * Shows the title and content of one notice, read from a JSON string that MainNoticeListActivity
 * puts in the intent extras under MESSAGEDETAIL_KEY.
 */
package com.mk.jiujpayclientmid.ui.mine;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.MainNoticeBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.utils.JsonMananger;

/**
 * 首页 ： 消息详情
 */
public final class MessageDetailActivity extends MyActivity  {
    /**
     * MainNoticeListActivity writes the bean's JSON under this same key.
     */
    public static String MESSAGEDETAIL_KEY = "MESSAGEDETAIL_KEY";
    @BindView(R.id.message_title)
    TextView titleTv;
    @BindView(R.id.message_content)
    TextView contentTv;
    @BindView(R.id.message_date)
    TextView dateTv;

    Gson mGson = new Gson();
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // Defaults to an empty string, so a missing extra leaves the text views untouched.
            String content = bundle.getString(MESSAGEDETAIL_KEY, "");
            if(content.length() > 0) {

                MainNoticeBean bean = JsonMananger.jsonToBean(content ,MainNoticeBean.class);
                titleTv.setText(bean.getMessageTitle());
                contentTv.setText(bean.getMessageContent());
            }
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts the base activity's status-bar setting for this screen only.
        return !super.isStatusBarEnabled();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_detail;
    }
}
