/*
 * Shows a paged list of trade orders under a header holding the summed trade amount for the
 * current filter, and refreshes both when a TradeSearchEvent arrives from TradeSearchActivity.
 * getData resets the page to 1 and fetches the sum; on success it chains into getListData, which
 * fetches one page and appends it to mDataList, the list the adapter renders. Later pages come
 * from the adapter's load-more callback, which calls getListData again with the advanced
 * startIndex. The search fields are state read by both requests, so onEvent sets them before
 * calling getData; the activity registers with EventBus in initView and unregisters in onDestroy.
 */
package com.mk.jiujpayclientmid.ui.mine.tradequery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.adapter.TradeQueryRecyclerviewAdapter;
import com.mk.jiujpayclientmid.bean.TradeQueryListBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.eventbus.TradeSearchEvent;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.ConvertUtil;
import com.mk.jiujpayclientmid.utils.DateUtil;
import com.mk.jiujpayclientmid.utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class TradeListActivity extends MyActivity {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    TradeQueryRecyclerviewAdapter mRecyclerAdapter;
    /**
     * Page number sent as pageNum, starting at 1; it advances only after a full page arrives, so
     * the next load-more asks for the following page.
     */
    int startIndex = 1;

    /**
     * Shared by reference with the adapter: pages are appended to this list and the adapter is
     * told to redraw, so no new list is handed over.
     */
    ArrayList<TradeQueryListBean> mDataList = new ArrayList<>();
    private String search_endTradeTime  = "";
    private String search_startTradeTime  = "";
    /**
     * -1 means no type filter; only values of 0 or more are sent as rateType.
     */
    private int search_tradeType = -1;
    TextView headerTv;
    TextView tradequery_header_title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade_list;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        setUpAdapter();
        getData();
    }

    private void setUpAdapter() {
        // onEvent calls setUpAdapter again, so each search builds a fresh adapter and header over
        // the emptied mDataList instead of appending to the old results.
        mDataList.clear();
        mRecyclerAdapter = new TradeQueryRecyclerviewAdapter(R.layout.item_tradequery_list, mDataList);
        mRecyclerAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_tradequery, null);
        tradequery_header_title = headView.findViewById(R.id.tradequery_header_title);
        headerTv = headView.findViewById(R.id.tradequery_header_tv);
        mRecyclerAdapter.addHeaderView(headView);
        mRecyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Defers the page request by 100 ms through the view's message queue instead of
                // calling it inside the load-more callback.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getListData();
                    }
                }, 100);
            }
        }, mRecyclerView);

        mRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle mBundle = new Bundle();
                // The id stored under Swip_TradeId is the key TradeDetailActivity reads back in
                // its initView.
                mBundle.putString(Constant.Swip_TradeId, mDataList.get(position).getId());
                startActivity(TradeDetailActivity.class, mBundle);

            }
        });

        mDataList.clear();
        mRecyclerAdapter.notifyDataSetChanged();
    }


    private void getData() {
        // Every new query restarts at page 1 before the sum is fetched.
        startIndex = 1;
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        //rateType是交易类型
        if (search_tradeType >= 0)
            params.put("rateType", search_tradeType + "");
        // With no dates set, the sum request falls back to the current month's bounds from
        // DateUtil with an offset of 0, while getListData sends no dates at all in that case.
        if (!TextUtils.isEmpty(search_startTradeTime))
            params.put("startTradeTime", search_startTradeTime);
        else
            params.put("startTradeTime", DateUtil.getMonthsMinDate(0));
        if (!TextUtils.isEmpty(search_endTradeTime))
            params.put("endTradeTime", search_endTradeTime);
        else
            params.put("endTradeTime", DateUtil.getMonthsMaxDate(0));
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.payment.example/jjf-api/api/tradeOrder/sumTradeAmount", params, new AbsPostJsonStringCb() {
            @Override
            public void onError(Response<String> response) {
                // On failure the dialog closes here and the chain stops, since getListData runs
                // only from onSuccess; on success the dialog stays up until the list request
                // finishes.
                dismissLoadingDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String response, String data) {
                if (!(headerTv == null)) {
                    // The sum arrives as the raw data string and is formatted with
                    // ConvertUtil.formatPoint2 before display.
                    headerTv.setText(ConvertUtil.formatPoint2(data));
                }
                getListData();
            }
        }));
    }

    private void getListData() {
        Map<String, String> params = new HashMap<>();
        //rateType是交易类型
        if (search_tradeType >= 0)
            params.put("rateType", search_tradeType + "");
        if (!TextUtils.isEmpty(search_startTradeTime))
            params.put("startTradeTime", search_startTradeTime);
        if (!TextUtils.isEmpty(search_endTradeTime))
            params.put("endTradeTime", search_endTradeTime);
        // pageNum and pageSize are always sent; pageSize is a string from Constant, and the same
        // string is parsed below to detect the last page.
        params.put("pageNum", startIndex + "");
        params.put("pageSize", Constant.pageSize);
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.payment.example/jjf-api/api/tradeOrder/getTradeOrderList", params, new AbsPostJsonStringCb() {
            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();
                // Ends the adapter's load-more state when this request came from a load-more; for
                // a first page the adapter is not loading, so nothing happens.
                if (mRecyclerAdapter.isLoading()) {
                    mRecyclerAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onSuccess(String response, String data) {
                List<TradeQueryListBean> list = JsonMananger.jsonToList(data, TradeQueryListBean.class);
                mDataList.addAll(list);
                // The empty view depends on the combined list, not on this page alone. If pageSize
                // were "20", a page of 20 items would move startIndex to the next page, while a
                // page of 7 would call loadMoreEnd so no further page is requested.
                if (mDataList.size() == 0) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty, null);
                    mRecyclerAdapter.setEmptyView(view);
                } else {
                    if (list.size() == Integer.parseInt(Constant.pageSize))
                        startIndex += 1;
                    else
                        mRecyclerAdapter.loadMoreEnd();
                }
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }));
    }


    @Override
    public void onRightClick(View view) {
        // Opens the filter screen; its result returns only through the TradeSearchEvent handled in
        // onEvent.
        startActivity(TradeSearchActivity.class);
    }

    @Override
    protected void initData() {

    }

    /**
     * Runs on the main thread because it rebuilds the adapter and writes header views.
     * setUpAdapter runs first to clear the old list, then the filters are stored for getData to
     * read; an empty end date shows 今 in the header title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TradeSearchEvent event) {
        setUpAdapter();
        search_tradeType = event.getTradeType();

        search_startTradeTime = event.getStartDate().trim();
        search_endTradeTime = event.getEndDate().trim();
        tradequery_header_title.setText(search_startTradeTime+"至"+(TextUtils.isEmpty(search_endTradeTime) ? "今" : search_endTradeTime) +"累计交易");
        getData();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView, so the destroyed activity receives no further
        // events.
        EventBus.getDefault().unregister(this);
    }
}
