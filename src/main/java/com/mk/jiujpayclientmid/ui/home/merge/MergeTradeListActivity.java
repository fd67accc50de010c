/*
 * Shows the trade records of a merged payout in one of two modes, chosen by the extras it was
 * started with. With a JSON array under Merge_data_key, as MergeCommitActivity sends, it parses
 * and shows those records at once, with no network call or paging. Otherwise it needs a batch id
 * under Merge_history_key, as MergeHistoryListActivity sends. It then pages that batch's records
 * from the server, and startIndex carries the next page number across requests. With neither extra
 * the list stays empty.
 */
package com.mk.jiujpayclientmid.ui.home.merge;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.adapter.MergeListRecyclerAdapter;
import com.mk.jiujpayclientmid.bean.MergeItemBean;
import com.mk.jiujpayclientmid.bean.MergeListLargeBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class MergeTradeListActivity extends MyActivity {


    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;


    MergeListRecyclerAdapter mAdapter;
    ArrayList<MergeItemBean> mDataList= new ArrayList<>();
    /**
     * Next one-based page to request in batch mode; local mode never reads it.
     */
    int startIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merge_trade_list;
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter wraps mDataList itself, so both modes fill that list and then notify the
        // adapter.
        mAdapter = new MergeListRecyclerAdapter(this, R.layout.item_merge_list, mDataList, true);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        String tradeOrder = getIntent().getStringExtra(Constant.Merge_data_key);
        // Local JSON takes priority when both extras are present; the batch id is read only when
        // that JSON is empty or missing.
        if (!TextUtils.isEmpty(tradeOrder)) {
            mDataList.addAll(JSON.parseArray(tradeOrder,MergeItemBean.class));
            mAdapter.notifyDataSetChanged();
        } else {
            String tradeBatchId = getIntent().getStringExtra(Constant.Merge_history_key);
            if (!TextUtils.isEmpty(tradeBatchId)) {
                // Load-more is wired only in batch mode, so a local list never triggers a fetch.
                // The listener captures tradeBatchId, so every later page queries the same batch.
                mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        getData(tradeBatchId);
                    }
                }, mRecyclerView);
                getData(tradeBatchId);
            }
        }


    }

    private void getData(String tradeBatchId) {
        showLoadingDialog();
        Map map = new HashMap();
        map.put("pageNum", startIndex + "");
        map.put("pageSize", Constant.pageSize);
        map.put("tradeBatchId", tradeBatchId);
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.payment.example/jjf-api/api/tradeBatch/getTradeBatchItems", map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                MergeListLargeBean mergeListLargeBean = JsonMananger.jsonToBean(data, MergeListLargeBean.class);
                // Rows are appended, so each page extends what earlier pages loaded. The empty
                // view shows only if the first page returned nothing.
                mDataList.addAll(mergeListLargeBean.getList());
                if (mDataList.size() != 0) {
                    // A page shorter than Constant.pageSize is the last one. If the size is, say,
                    // 20 and 20 rows arrive, startIndex goes to 2; 0 to 19 rows call loadMoreEnd
                    // instead.
                    if (mergeListLargeBean.getList().size() == Integer.parseInt(Constant.pageSize)) {
                        startIndex++;
                    } else {
                        mAdapter.loadMoreEnd();
                    }

                } else {
                    View notDataView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty, null);
                    mAdapter.setEmptyView(notDataView);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();
                // Closes the adapter's load-more state after a scroll-triggered fetch so it can
                // request the next page later.
                if (mAdapter.isLoading()) {
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }
        }));
    }
}
