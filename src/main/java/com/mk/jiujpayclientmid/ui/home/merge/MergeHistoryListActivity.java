/*
 * Lists past merged payout batches within a date range and pages them from the server into a
 * load-more list. The adapter and the request callbacks share mDataList, and startIndex holds the
 * next page to request. Scrolling to the end and changing either date both go through getData. A
 * date change first clears the list and resets paging. Tapping a batch opens
 * MergeTradeListActivity with the batch id, and that screen then pages the batch's own records.
 */
package com.mk.jiujpayclientmid.ui.home.merge;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.adapter.MergeHistoryQueryRecyclerviewAdapter;
import com.mk.jiujpayclientmid.bean.MergeHistoryItemBean;
import com.mk.jiujpayclientmid.bean.MergeHistoryLargeBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.DateUtil;
import com.mk.jiujpayclientmid.utils.JsonMananger;
import com.mk.jiujpayclientmid.widget.CalendarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDate;

public final class MergeHistoryListActivity extends MyActivity {

    @BindView(R.id.query_time_start)
    TextView query_time_start;

    @BindView(R.id.query_time_end)
    TextView query_time_end;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;


    MergeHistoryQueryRecyclerviewAdapter mAdapter;
    ArrayList<MergeHistoryItemBean> mDataList = new ArrayList<>();
    /**
     * One-based page number of the next fetch; it advances only after a full page arrives.
     */
    int startIndex = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_merge_history_list;
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter holds this same mDataList instance, so callbacks change the list and then
        // call notifyDataSetChanged instead of handing the adapter new data.
        mAdapter = new MergeHistoryQueryRecyclerviewAdapter(R.layout.item_merge_history_query_list, mDataList);
        mRecyclerView.setAdapter(mAdapter);
        // Fired by the adapter when the list scrolls to its end; it requests page startIndex with
        // the dates currently shown.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        }, mRecyclerView);


    }

    @Override
    protected void initData() {

        query_time_start.setText(DateUtil.getMonthsMinDate(0));
        query_time_end.setText(DateUtil.getYearMonthDay());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Passes the batch id under Merge_history_key, which puts the trade list screen
                // into its server-paged mode.
                startActivity(MergeTradeListActivity.class, Constant.Merge_history_key, mDataList.get(i).getId());
            }
        });
        // First page load. The date fields were filled just above, so this request carries them.
        getData();
    }

    @Override
    @OnClick({R.id.query_time_start, R.id.query_time_end})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.query_time_start:
                toCalendar(query_time_start);
                break;
            case R.id.query_time_end:
                toCalendar(query_time_end);
                break;
        }

    }

    private void toCalendar(TextView dateView) {
        CalendarDialog calendarDialog = new CalendarDialog(getActivity(), new CalendarDialog.OnCalendarListener() {
            @Override
            public void onOkClick(LocalDate pickDate) {
                // A null pick falls back to today's date.
                if (pickDate != null) {
                    dateView.setText(pickDate.toString());
                } else {
                    dateView.setText(DateUtil.getYearMonthDay());
                }

                // A new range makes the loaded pages stale. Without clearing the list and
                // resetting startIndex, results for the new dates would be appended after the old
                // rows, starting from a later page.
                mDataList.clear();
                startIndex = 1;
                mAdapter.notifyDataSetChanged();
                getData();

            }

            @Override
            public void onYearMonthClick(String time) {

            }
        });
        calendarDialog.show();
    }

    private void getData() {
        showLoadingDialog();
        Map map = new HashMap();
        map.put("pageNum", startIndex + "");
        map.put("pageSize", Constant.pageSize);
        map.put("startTime", query_time_start.getText().toString().trim());
        // The end date is padded to the last second of that day. An end field holding day D is
        // sent as "D 23:59:59", so trades from all of day D are included.
        map.put("endTime", query_time_end.getText().toString().trim() + " " + "23:59:59");
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.payment.example/jjf-api/api/tradeBatch/getTradeBatchs", map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                MergeHistoryLargeBean mergeHistoryLargeBean = JsonMananger.jsonToBean(data, MergeHistoryLargeBean.class);
                // Emptiness is tested on the whole list after appending, so the empty view appears
                // only when nothing has loaded at all. An empty later page ends paging through the
                // size check instead.
                mDataList.addAll(mergeHistoryLargeBean.getList());
                if (mDataList.size() != 0) {
                    // A full page means more may follow. With a page size of, say, 10, a page of
                    // 10 rows moves startIndex from 1 to 2, while 7 rows call loadMoreEnd.
                    if (mergeHistoryLargeBean.getList().size() == Integer.parseInt(Constant.pageSize)) {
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
                // Ends the adapter's load-more state when a scroll triggered this request, so the
                // next scroll to the end can fetch again.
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
