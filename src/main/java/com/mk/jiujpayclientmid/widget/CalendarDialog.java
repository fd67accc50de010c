/*
 * Dialog that shows one month as a grid of TextViews with the week starting on Sunday. refresh
 * rebuilds the grid after every change of month, selection or range. Each usable day cell carries
 * its LocalDate as a tag. Clicking a day stores that date and redraws, and the previous and next
 * buttons move the month by one. OK and the title both dismiss the dialog first and then call the
 * listener, with the selected date or with the shown "year-month" text.
 */
package com.mk.jiujpayclientmid.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mk.base.BaseDialog;
import com.mk.jiujpayclientmid.R;

import org.joda.time.LocalDate;

/**
 * 日历对话框：按月显示日期，选中一天后点“确定”返回；点年月标题切换年月
 */
public class CalendarDialog extends BaseDialog implements View.OnClickListener {

    private final OnCalendarListener mListener;
    private final TextView mTitleView;
    private final LinearLayout mDaysLayout;
    /** First day of the month shown. */
    private LocalDate mMonth = LocalDate.now().withDayOfMonth(1);
    /**
     * Null until a day is clicked. It is kept while paging through months, so it is highlighted
     * again when its month comes back into view.
     */
    private LocalDate mSelected;
    /**
     * Bounds of the days that can be picked, both inclusive. Null means that side has no bound.
     */
    private LocalDate mStart;
    private LocalDate mEnd;

    public CalendarDialog(Context context, OnCalendarListener listener) {
        super(context);
        mListener = listener;
        setContentView(R.layout.dialog_calendar);
        mTitleView = findViewById(R.id.calendar_title);
        mDaysLayout = findViewById(R.id.calendar_days);
        mTitleView.setOnClickListener(this);
        findViewById(R.id.calendar_prev).setOnClickListener(this);
        findViewById(R.id.calendar_next).setOnClickListener(this);
        findViewById(R.id.calendar_ok).setOnClickListener(this);
        findViewById(R.id.calendar_cancel).setOnClickListener(this);
        refresh();
    }

    /** yearMonth like "2020-7". */
    public void setYearMonth(String yearMonth) {
        // The month is 1-based, the same as in the title. Text without "-" throws
        // ArrayIndexOutOfBoundsException, and parts that are not numbers throw
        // NumberFormatException.
        String[] parts = yearMonth.split("-");
        mMonth = new LocalDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), 1);
        refresh();
    }

    /** Only days from startDate to endDate (yyyy-MM-dd, both included) can be picked. */
    public void setDayUse(String startDate, String endDate) {
        // LocalDate.parse expects ISO yyyy-MM-dd. A day already selected outside the new range is
        // not cleared.
        mStart = LocalDate.parse(startDate);
        mEnd = LocalDate.parse(endDate);
        refresh();
    }

    private void refresh() {
        // Uses the same "year-month" form that setYearMonth parses, so onYearMonthClick can hand
        // the title text back to it.
        mTitleView.setText(mMonth.getYear() + "-" + mMonth.getMonthOfYear());
        mDaysLayout.removeAllViews();
        // Weeks start on Sunday; joda numbers Monday 1 .. Sunday 7.
        int offset = mMonth.getDayOfWeek() % 7;
        int days = mMonth.dayOfMonth().getMaximumValue();
        // Sets the row height to 40 dp, converted to pixels.
        int height = (int) (40 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        // Rounds the cell count up to whole weeks. For example, offset 3 and 31 days give (3 + 31
        // + 6) / 7 * 7 = 35 cells, which is five rows.
        for (int i = 0; i < (offset + days + 6) / 7 * 7; i++) {
            // The first cell has index 0, so a row always exists before any cell is added to it.
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                mDaysLayout.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            TextView dayView = new TextView(getContext());
            dayView.setGravity(Gravity.CENTER);
            row.addView(dayView, new LinearLayout.LayoutParams(0, height, 1));
            // Padding cells before day 1 and after the last day stay blank, with no tag and no
            // click listener.
            if (i < offset || i >= offset + days) {
                continue;
            }
            LocalDate date = mMonth.plusDays(i - offset);
            dayView.setText(String.valueOf(date.getDayOfMonth()));
            dayView.setTag(date);
            boolean usable = (mStart == null || !date.isBefore(mStart)) && (mEnd == null || !date.isAfter(mEnd));
            // Days outside the range get no click listener, so they can never become mSelected.
            if (!usable) {
                dayView.setTextColor(Color.LTGRAY);
            } else if (date.equals(mSelected)) {
                dayView.setTextColor(Color.WHITE);
                dayView.setBackgroundColor(0xFF1E88E5);
                dayView.setOnClickListener(this);
            } else {
                dayView.setTextColor(Color.DKGRAY);
                dayView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.calendar_prev) {
            mMonth = mMonth.minusMonths(1);
            refresh();
        } else if (id == R.id.calendar_next) {
            mMonth = mMonth.plusMonths(1);
            refresh();
        } else if (id == R.id.calendar_title) {
            dismiss();
            // The title text is read after dismiss. It is still the last text that refresh set.
            mListener.onYearMonthClick(mTitleView.getText().toString());
        } else if (id == R.id.calendar_ok) {
            dismiss();
            // mSelected is null when OK is pressed before any day has been picked.
            mListener.onOkClick(mSelected);
        } else if (id == R.id.calendar_cancel) {
            dismiss();
        } else {
            // Any other view that reaches here is a usable day cell, because only those cells and
            // the five buttons use this listener, so the tag holds a LocalDate.
            mSelected = (LocalDate) v.getTag();
            refresh();
        }
    }

    public interface OnCalendarListener {

        void onOkClick(LocalDate date);

        void onYearMonthClick(String yearMonth);
    }
}
