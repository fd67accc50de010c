/*
 * Lists credit card offers fetched once from HttpURL.CardBank and opens CreditApplyActivity for
 * the tapped row. initView connects a RecyclerView to mDataList through the adapter. initData
 * shows the loading dialog, posts an empty parameter map, unwraps the reply into CreaditBean items
 * and refreshes the adapter. The dialog is dismissed in onFinish whether the call succeeded or
 * failed.
 */
package com.mk.jiujpayclientmid.ui.credit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.adapter.CreditRecyclerviewAdapter;
import com.mk.jiujpayclientmid.bean.BaseBean;
import com.mk.jiujpayclientmid.bean.CreaditBean;
import com.mk.jiujpayclientmid.bean.ZKbasBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.HttpURL;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 信用卡列表，点击进入申请
 */
public final class CreditActivity extends MyActivity {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    CreditRecyclerviewAdapter mAdapter;
    /**
     * Shared with the adapter, so items are added here and then announced with
     * notifyDataSetChanged rather than handed over again.
     */
    ArrayList<CreaditBean> mDataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit;
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CreditRecyclerviewAdapter(R.layout.item_credit_list, mDataList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The row's station channel id is passed under Constant.CREDIT_CHANNEL.
                // CreditApplyActivity reads it back and falls back to an empty string when it is
                // missing.
                bundle.putString(Constant.CREDIT_CHANNEL, mDataList.get(position).getStationChannelId());
                startActivity(CreditApplyActivity.class, bundle);
            }
        });
    }

    @Override
    protected void initData() {
        showLoadingDialog();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), HttpURL.CardBank, new HashMap<String, Object>(), new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String json) {
                // Reads the raw json argument, not the data one, and unwraps two layers:
                // BaseBean.data holds a ZKbasBean, whose own data is the list.
                BaseBean data = JsonMananger.jsonToBean(json, BaseBean.class);
                if (data != null && data.getData() != null) {
                    ZKbasBean zKbasBean = JsonMananger.jsonToBean(data.getData(), ZKbasBean.class);
                    List<CreaditBean> list = JsonMananger.jsonToList(zKbasBean.getData(), CreaditBean.class);
                    if (list != null) {
                        mDataList.addAll(list);
                    }
                }
                // The empty view is set only when no items arrived, so an empty reply or a null
                // parse shows the placeholder instead of a blank list.
                if (mDataList.size() == 0) {
                    mAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty, null));
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        }, false));
    }
}
