/*
 * Shows the user's point-exchange history as a paged list that grows as the user scrolls. initData
 * loads the first page under a loading dialog, and the adapter's load-more callback fetches later
 * pages after a 100 ms delay. Each response is appended to mDataList, the list the adapter was
 * built on. startIndex advances only when a full page comes back; a short page ends paging, and an
 * empty first result shows an empty view.
 */
package com.mk.jiujpayclientmid.ui.mine.exchangepoint;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.adapter.PointRecyclerviewAdapter;
import com.mk.jiujpayclientmid.bean.PointBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ExchangePointListActivity extends MyActivity {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    PointRecyclerviewAdapter mRecyclerAdapter;

    /**
     * Next page number to request, starting at 1. It is not advanced on errors, so the next
     * load-more asks for the same page again.
     */
    int startIndex = 1;

    /**
     * The adapter holds this same list, so appending here and then calling notifyDataSetChanged is
     * how new rows appear.
     */
    ArrayList<PointBean> mDataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_point_list;
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerAdapter = new PointRecyclerviewAdapter(R.layout.item_point_list, mDataList);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getListData();
                    }
                }, 100);
            }
        }, mRecyclerView);
    }

    @Override
    protected void initData() {
        showLoadingDialog();
        getListData();
    }

    private void getListData() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", "" + startIndex);
        params.put("pageSize", Constant.pageSize);
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.backend.example/jjf-api/api/duiYu/convertDetail", params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                List<PointBean> pageList = JsonMananger.jsonToList(data, PointBean.class);
                mDataList.addAll(pageList);
                if (mDataList.size() != 0) {
                    // Constant.pageSize is a string, hence the parse. With a page size of 10, a
                    // first page of 10 rows moves startIndex to 2, and a second page of 4 rows
                    // calls loadMoreEnd. A later empty page also ends paging, since 0 never equals
                    // the page size.
                    if (pageList.size() == Integer.parseInt(Constant.pageSize)) {
                        startIndex++;
                    } else {
                        mRecyclerAdapter.loadMoreEnd();
                    }
                } else {
                    // Reached only when nothing has been loaded at all, that is, when the first
                    // page came back empty.
                    View mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty, null);
                    mRecyclerAdapter.setEmptyView(mEmptyView);
                }
                mRecyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();
                // Releases the load-more state after each load-more request, whether it succeeded
                // or failed. Dismissing the dialog above has no visible effect when none was
                // shown.
                if (mRecyclerAdapter.isLoading()) {
                    mRecyclerAdapter.loadMoreComplete();
                }
            }
        }));
    }
}
