/*
 * Collects a trade-search filter made of a start date, an optional end date and one trade type,
 * posts it as a TradeSearchEvent and closes. Dates are picked through CalendarDialog in
 * selectMonth, which can hand off to a month picker in toDatePicker and come back. Type choice is
 * a single-select grid whose state lives in the select flags of mDataList. The confirm button
 * validates the dates, takes the selected type and posts the event; reset clears both dates and
 * selects the first entry again.
 */
package com.mk.jiujpayclientmid.ui.mine.tradequery;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mk.base.BaseDialog;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.adapter.TradeSearchTypeRecyclerviewAdapter;
import com.mk.jiujpayclientmid.bean.TradeSearchBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.eventbus.TradeSearchEvent;
import com.mk.jiujpayclientmid.utils.DateUtil;
import com.mk.jiujpayclientmid.widget.CalendarDialog;
import com.mk.jiujpayclientmid.widget.dialog.DateDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDate;

public final class TradeSearchActivity extends MyActivity {

    //开始时间
    @BindView(R.id.date_start_tv)
    TextView date_start_tv;

    //结束时间
    @BindView(R.id.date_end_tv)
    TextView date_end_tv;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    TradeSearchTypeRecyclerviewAdapter mRecyclerAdapter;

    /**
     * Four fixed entries are built in initData; the first, 全部 with type -1, is selected at start
     * and after reset.
     */
    ArrayList<TradeSearchBean> mDataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tradesearch;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // The type codes here match the rateType values TradeListActivity sends: -1 means no
        // filter, and 0, 3 and 4 are sent as they are.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mDataList.add(new TradeSearchBean(true,"全部",-1));
        mDataList.add(new TradeSearchBean(false,"消费D0",0));
        mDataList.add(new TradeSearchBean(false,"扫码",3));

        mDataList.add(new TradeSearchBean(false,"手机PAY",4));

        mRecyclerAdapter = new TradeSearchTypeRecyclerviewAdapter(R.layout.item_tradesearch, mDataList);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        mRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clearing every flag before setting the tapped one keeps exactly one entry
                // selected.
                for (TradeSearchBean bean : mDataList) {
                    bean.setSelect(false);
                }
                mDataList.get(position).setSelect(true);
                mRecyclerAdapter.notifyDataSetChanged();
            }
        });

    }

    @OnClick({R.id.layout_date_start, R.id.layout_date_end, R.id.trade_query_ok, R.id.trade_query_reset})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_date_start:
                //选择开始时间
                selectMonth(true, null);
                break;
            case R.id.layout_date_end:
                //结束时间
                selectMonth(false, null);
                break;
            case R.id.trade_query_ok:
                //确定
                //开始时间不能为空
                if (TextUtils.isEmpty(date_start_tv.getText().toString().trim())) {
                    toast("请选择开始时间");
                    return;
                }
                //起始时间和结束时间之间只能是31天之内，如果大于31天则无法筛选
                if (!DateUtil.check31day(date_start_tv.getText().toString().trim(), date_end_tv.getText().toString().trim())) {
                    toast("只能查看31天内的数据");
                    return;
                }

                //-1 全部， 0消费D0，3扫码，4手机PAY
                int tradyType = -1;
                for (TradeSearchBean bean : mDataList) {
                    if (bean.isSelect()) {
                        tradyType = bean.getTradeType();
                        break;
                    }
                }
                // The event carries the trimmed date texts, possibly with an empty end date, which
                // TradeListActivity shows as 今 in its header.
                EventBus.getDefault().post(new TradeSearchEvent(date_start_tv.getText().toString().trim(), date_end_tv.getText().toString().trim(), tradyType));
                // Finishing right after posting returns to the list screen, whose subscriber
                // handles the event on the main thread.
                finish();
                break;
            case R.id.trade_query_reset:
                //重置
                date_start_tv.setText("");
                date_end_tv.setText("");
                for (TradeSearchBean bean : mDataList) {
                    bean.setSelect(false);
                }
                // Index 0 is the 全部 entry, so reset restores the no-filter type.
                mDataList.get(0).setSelect(true);
                mRecyclerAdapter.notifyDataSetChanged();
                toast("已重置");
                break;
        }
    }

    /**
     * 选择月份
     */
    public void selectMonth(final boolean isStart, String yearMonth) {
        // When given, yearMonth is the string from toDatePicker, built as year + "-" + month, so
        // month 3 gives "-3" with no zero padding. A null yearMonth opens the dialog at its default
        // month.
        CalendarDialog dialog = new CalendarDialog(getActivity(), new CalendarDialog.OnCalendarListener() {

            /** 切换年月 */
            @Override
            public void onYearMonthClick(String yearMonth) {
                // Each year/month tap in the calendar opens the month picker, which may open a new
                // calendar through selectMonth; the current dialog is not closed here.
                toDatePicker(isStart, yearMonth);
            }

            /** 选择日期 */
            @Override
            public void onOkClick(LocalDate date) {
                // A null date leaves the field text unchanged; otherwise Joda's LocalDate.toString
                // gives ISO yyyy-MM-dd, the text later read by check31day and setDayUse.
                if (date == null) {
                    return;
                }
                if (isStart)
                    date_start_tv.setText(date.toString());
                else
                    date_end_tv.setText(date.toString());
            }
        });

        // 设置默认年月
        if (yearMonth != null && yearMonth.length() != 0) {
            dialog.setYearMonth(yearMonth);
        }
        // Day limits are applied after show(): the end picker runs from the chosen start date to
        // today's date from DateUtil, and the start picker runs from a fixed earliest date to the
        // chosen end date.
        dialog.show();
        //选择结束日期，不能小于开始日期
        if (!isStart && !TextUtils.isEmpty(date_start_tv.getText().toString())) {
            dialog.setDayUse(date_start_tv.getText().toString(), DateUtil.getYearMonthDay());
        }
        //选择开始日期，不能超过结束日期
        if (isStart && !TextUtils.isEmpty(date_end_tv.getText().toString())) {
            dialog.setDayUse("2020-07-01", date_end_tv.getText().toString());
        }
    }

    /**
     * A month-only picker. Choosing a month reopens the calendar at that month, but only when a
     * yearMonth was passed.
     */
    private void toDatePicker(boolean isStart, String yearMonth) {
        // setIgnoreDay hides day selection and onSelected reads only year and month; the title is
        // the incoming yearMonth or a generic prompt.
        new DateDialog.Builder(getActivity())
                .setIgnoreDay()
                .setTitle(yearMonth == null ? "请选择" : yearMonth)
                .setListener(new DateDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int year, int month, int day) {
                        if (yearMonth != null)
                            selectMonth(isStart, year + "-" + month);
                    }
                })
                .show();
    }


}
