/*
 * Lists platform notices that are fetched page by page from the message endpoint, and opens a
 * detail screen for a tapped item. getData is called once from initView and again by each
 * load-more request. Every response is appended to mDataList, which the adapter displays directly,
 * and startIndex carries the next request's pageNum between calls. A tapped notice is passed to
 * MessageDetailActivity as JSON under that activity's key.
 */
package com.mk.jiujpayclientmid.ui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.adapter.MainNoticeListRecyclerAdapter;
import com.mk.jiujpayclientmid.bean.MainNoticeBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页 : 平台通知
 */

public final class MainNoticeListActivity extends MyActivity  {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * This is the adapter's backing list, so it is only appended to and then the adapter is
     * notified.
     */
    ArrayList<MainNoticeBean> mDataList = new ArrayList<>();
    MainNoticeListRecyclerAdapter mRecyclerAdapter;
    /**
     * Sent as pageNum, and advanced only after a full page arrives.
     */
    int startIndex = 0;
    Gson mGson = new Gson();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_notice;
    }

    @Override
    protected void initView() {

        mRecyclerAdapter = new MainNoticeListRecyclerAdapter(R.layout.item_main_notice_list, mDataList);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The loading dialog shown here is dismissed in the first request's onFinish.
        showLoadingDialog();
        getData();
        mRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Bundle bundle = new Bundle();
                        // The bean is passed as a JSON string stored in the Bundle;
                        // MessageDetailActivity parses it back with jsonToBean.
                        bundle.putString(MessageDetailActivity.MESSAGEDETAIL_KEY, JsonMananger.beanToJson(mDataList.get(position)));
                        startActivity(MessageDetailActivity.class, bundle);

            }
        });
        mRecyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The fetch is posted on the RecyclerView with a 100 ms delay rather than run
                // inside the adapter's callback.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                },100);
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void getData()  {
        Map<String,String> params = new HashMap<>();
        params.put("pageNum",startIndex+"");
        params.put("pageSize", Constant.pageSize);
        String mainNoticeUrl = "https://api.example/jjf-api/api/message/getMyMessage";
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), mainNoticeUrl, params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                // data is the payload part of the response, parsed as a JSON array of notices.
                List<MainNoticeBean> moreList = mGson.fromJson(data , new TypeToken<List<MainNoticeBean>>(){}.getType());
                mDataList.addAll(moreList);
                // Checks the accumulated list, not this page, so the empty view appears only when
                // nothing has loaded at all.
                if(mDataList.size() != 0) {
                // A full page means more may exist. With pageSize "10", a first reply of 10 items
                // sets startIndex to 10, and a later reply of 4 ends load-more. Constant.pageSize
                // is a string, so it is parsed for the comparison.
                if (moreList.size() == Integer.parseInt(Constant.pageSize)) {
                    startIndex = mDataList.size();
                }else {
                    mRecyclerAdapter.loadMoreEnd();
                }
                }else {
                    View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty, null);
                    mRecyclerAdapter.setEmptyView(emptyView);
                }
                mRecyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                // onFinish runs after success or error, so the dialog and the load-more spinner
                // are cleared either way.
                dismissLoadingDialog();
                super.onFinish();
                // Only a pending load-more is completed; the initial fetch leaves the adapter's
                // load state alone.
                if (mRecyclerAdapter.isLoading()){
                    mRecyclerAdapter.loadMoreComplete();
                }

            }

        }));
    }
}
