/*
 * Builds a year, month and day picker that starts on today's date. The Builder owns the dialog and
 * its three wheels, and it lowers the day wheel's maximum whenever the year or month changes.
 * Years run 50 either side of the current year and months run from 1 to 12. On confirm, the three
 * current values go to the listener.
 */
package com.mk.jiujpayclientmid.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mk.base.BaseDialog;
import com.mk.jiujpayclientmid.R;

import org.joda.time.LocalDate;

/**
 * 日期选择对话框：年、月、日滚轮（setIgnoreDay 后只选年月），月份从 1 开始
 */
public final class DateDialog extends BaseDialog {

    /**
     * Private, so instances come only from the Builder.
     */
    private DateDialog(Context context) {
        super(context);
    }

    public static final class Builder implements View.OnClickListener, NumberPicker.OnValueChangeListener {

        private final DateDialog mDialog;
        private final NumberPicker mYearView;
        private final NumberPicker mMonthView;
        private final NumberPicker mDayView;
        private OnListener mListener;

        public Builder(Context context) {
            mDialog = new DateDialog(context);
            mDialog.setContentView(R.layout.dialog_date);
            mYearView = mDialog.findViewById(R.id.date_year);
            mMonthView = mDialog.findViewById(R.id.date_month);
            mDayView = mDialog.findViewById(R.id.date_day);
            LocalDate today = LocalDate.now();
            mYearView.setMinValue(today.getYear() - 50);
            mYearView.setMaxValue(today.getYear() + 50);
            mYearView.setValue(today.getYear());
            mMonthView.setMinValue(1);
            mMonthView.setMaxValue(12);
            mMonthView.setValue(today.getMonthOfYear());
            mDayView.setMinValue(1);
            // The day wheel starts with the length of the current month as its maximum, for
            // example 30 in April.
            mDayView.setMaxValue(today.dayOfMonth().getMaximumValue());
            mDayView.setValue(today.getDayOfMonth());
            mYearView.setOnValueChangedListener(this);
            mMonthView.setOnValueChangedListener(this);
            mDialog.findViewById(R.id.date_confirm).setOnClickListener(this);
            mDialog.findViewById(R.id.date_cancel).setOnClickListener(this);
        }

        public Builder setTitle(String title) {
            ((TextView) mDialog.findViewById(R.id.date_title)).setText(title);
            return this;
        }

        /**
         * The hidden wheel still supplies the day to onSelected: today's day, pulled down to the
         * chosen month's length if that month is shorter.
         */
        public Builder setIgnoreDay() {
            mDayView.setVisibility(View.GONE);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        public BaseDialog show() {
            mDialog.show();
            return mDialog;
        }

        /** Keeps the day within the chosen month. */
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Only the year and month wheels are listened to. The month length is taken from the
            // first day of the chosen month; for example, month 2 of a non-leap year gives 28, and
            // a picker showing 31 is clamped to 28.
            mDayView.setMaxValue(new LocalDate(mYearView.getValue(), mMonthView.getValue(), 1).dayOfMonth().getMaximumValue());
        }

        @Override
        public void onClick(View v) {
            // Both buttons dismiss. Only confirm with a listener set reports values, so cancel
            // closes silently.
            mDialog.dismiss();
            if (v.getId() == R.id.date_confirm && mListener != null) {
                mListener.onSelected(mDialog, mYearView.getValue(), mMonthView.getValue(), mDayView.getValue());
            }
        }
    }

    public interface OnListener {

        void onSelected(BaseDialog dialog, int year, int month, int day);
    }
}
