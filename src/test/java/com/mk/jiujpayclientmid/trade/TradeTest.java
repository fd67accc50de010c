/*
 * Robolectric tests of the trade query: the month's list with its paged loading and total, the
 * search screen's type and date filters, and a trade's detail and receipt screens, all against the
 * server's trade data. The list screen shows the total in its header and the trades in a recycler
 * view; the search screen finishes and the list reloads with the filter. pickDay() sets a date by
 * opening the calendar dialog, switching it to the right month through the month dialog and
 * tapping the day's cell.
 */
package com.mk.jiujpayclientmid.trade;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mk.jiujpayclientmid.AppTestBase;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.ui.home.swipe.SignedOrderActivity;
import com.mk.jiujpayclientmid.ui.mine.tradequery.TradeDetailActivity;
import com.mk.jiujpayclientmid.ui.mine.tradequery.TradeListActivity;
import com.mk.jiujpayclientmid.ui.mine.tradequery.TradeSearchActivity;
import com.mk.jiujpayclientmid.user.Constant;

import org.joda.time.LocalDate;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Trade query. */
public class TradeTest extends AppTestBase {

    private static RecyclerView list(TradeListActivity a) {
        return a.findViewById(R.id.recyclerview);
    }

    private static String header(TradeListActivity a) {
        return ((TextView) a.findViewById(R.id.tradequery_header_tv)).getText().toString();
    }

    /** Picks a day in the calendar that `field` opens, choosing its month in the month dialog first. */
    private static void pickDay(TradeSearchActivity search, int field, LocalDate day) {
        waitFor(() -> true);
        search.findViewById(field).performClick();
        // Tapping the calendar title opens the month dialog, which then replaces it as the current
        // dialog.
        dialog().findViewById(R.id.calendar_title).performClick();
        Dialog month = dialog();
        ((NumberPicker) month.findViewById(R.id.date_year)).setValue(day.getYear());
        ((NumberPicker) month.findViewById(R.id.date_month)).setValue(day.getMonthOfYear());
        month.findViewById(R.id.date_confirm).performClick();
        Dialog calendar = dialog();
        // Day cells are tagged with their LocalDate, so the cell can be found by the date itself.
        calendar.getWindow().getDecorView().findViewWithTag(day).performClick();
        calendar.findViewById(R.id.calendar_ok).performClick();
    }

    @Test
    public void listShowsThisMonthPageByPageWithSum() throws Exception {
        login();
        // Two trades per page, so the list needs several loads to reach all seven entries.
        Constant.pageSize = "2";
        TradeListActivity trades = start(TradeListActivity.class);
        // The header carries the month's total before any scrolling.
        waitFor(() -> "1838.50".equals(header(trades)) && text(list(trades)).contains("H - 消费S0\n¥1000.00"));
        // Scrolls until all seven entries have loaded and the end-of-data row appears.
        scrollUntil(list(trades), () -> list(trades).getAdapter().getItemCount() == 7 && text(list(trades)).contains("没有更多数据了"));
        String shown = text(list(trades));
        assertTrue(shown, shown.contains("H - 消费S0\n¥500.00") && shown.contains("失败"));
    }

    @Test
    public void searchByTypeAndDaysFiltersListAndSum() throws Exception {
        login();
        TradeListActivity trades = start(TradeListActivity.class);
        waitFor(() -> "1838.50".equals(header(trades)));
        trades.findViewById(R.id.tb_right).performClick();
        TradeSearchActivity search = next(trades, TradeSearchActivity.class);
        RecyclerView types = search.findViewById(R.id.recyclerview);
        // Waits for the four trade types; the entry at index 2 is the one picked.
        waitFor(() -> types.getChildCount() == 4);
        types.getChildAt(2).performClick();
        LocalDate today = LocalDate.now();
        // The range runs from the first of this month to today.
        pickDay(search, R.id.layout_date_start, today.withDayOfMonth(1));
        pickDay(search, R.id.layout_date_end, today);
        waitFor(() -> true);
        search.findViewById(R.id.trade_query_ok).performClick();
        // A valid query finishes the search screen at once.
        assertTrue(search.isFinishing());
        // The filter drops the total to 88.00, with three list entries.
        waitFor(() -> "88.00".equals(header(trades)) && list(trades).getAdapter().getItemCount() == 3);
        String shown = text(list(trades));
        // The range label joins the two dates in yyyy-MM-dd form.
        assertTrue(shown, shown.contains(today.withDayOfMonth(1) + "至" + today + "累计交易") && shown.contains("扫码消费\n¥88.00"));
        // The 1000.00 trade has a different type, so it is gone from the list.
        assertFalse(shown, shown.contains("¥1000.00"));
    }

    @Test
    public void searchRefusesMoreThan31DaysAndNoStart() throws Exception {
        login();
        TradeSearchActivity search = start(TradeSearchActivity.class);
        search.findViewById(R.id.trade_query_ok).performClick();
        // A query with no start date is refused.
        assertEquals("请选择开始时间", toast());
        LocalDate today = LocalDate.now();
        // From the first of the month two months back up to today is always more than 31 days.
        pickDay(search, R.id.layout_date_start, today.minusMonths(2).withDayOfMonth(1));
        pickDay(search, R.id.layout_date_end, today);
        waitFor(() -> true);
        search.findViewById(R.id.trade_query_ok).performClick();
        assertEquals("只能查看31天内的数据", toast());
        assertFalse(search.isFinishing());
    }

    @Test
    public void detailAndReceiptOfATrade() throws Exception {
        login();
        TradeListActivity trades = start(TradeListActivity.class);
        // Waits for all seven entries, then for more than one visible row, so row 1 exists before
        // it is tapped.
        waitFor(() -> list(trades).getAdapter().getItemCount() == 7);
        waitFor(() -> list(trades).getChildCount() > 1);
        list(trades).getChildAt(1).performClick();
        TradeDetailActivity detail = next(trades, TradeDetailActivity.class);
        waitFor(() -> text(detail.getWindow().getDecorView()).contains("交易成功"));
        String shown = text(detail.getWindow().getDecorView());
        // The card number is shown masked, with only its first three and last three digits
        // visible.
        assertTrue(shown, shown.contains("1000.00") && shown.contains("994.00") && shown.contains("622**********009")
                && shown.contains("T00000001") && shown.contains("000101") && shown.contains("未清算") && shown.contains("消费D0"));
        detail.findViewById(R.id.btn_goto_signorder).performClick();
        SignedOrderActivity receipt = next(detail, SignedOrderActivity.class);
        ImageView sign = receipt.findViewById(R.id.signedorder_imageview);
        // Waits for both the signature image and the receipt text before reading them.
        waitFor(() -> sign.getDrawable() != null && text(receipt.getWindow().getDecorView()).contains("P20240001"));
        shown = text(receipt.getWindow().getDecorView());
        assertTrue(shown, shown.contains("张三") && shown.contains("M1001") && shown.contains("T00000001")
                && shown.contains("622**********009") && shown.contains("消费D0") && shown.contains("1000.00"));
        assertNotNull(sign.getDrawable());
    }
}
