/*
 * Robolectric tests of settlement merging: listing unsettled trades with a total of the chosen
 * ones, switching batch settlement with an SMS code, committing chosen trades as a batch and
 * browsing batch history by date. openMerge logs in, starts MergeActivity, sets the merge and rows
 * fields and waits for the expected row count. click idles the main looper before and after each
 * click so queued work runs on both sides. The h1200dp qualifier gives a tall screen, so more rows
 * are laid out as RecyclerView children at once for the child-count checks.
 */
package com.mk.jiujpayclientmid.merge;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mk.jiujpayclientmid.AppTestBase;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.ui.home.merge.MergeActivity;
import com.mk.jiujpayclientmid.ui.home.merge.MergeCommitActivity;
import com.mk.jiujpayclientmid.ui.home.merge.MergeHistoryListActivity;
import com.mk.jiujpayclientmid.ui.home.merge.MergeTradeListActivity;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.widget.CalendarDialog;
import com.mk.jiujpayclientmid.widget.MergeDialog;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settlement merges. */
@Config(qualifiers = "h1200dp")
public class MergeTest extends AppTestBase {

    private MergeActivity merge;
    private RecyclerView rows;

    /**
     * count is compared with laid-out children, not adapter items, so it equals the list size only
     * when every row fits on screen.
     */
    private void openMerge(int count) throws Exception {
        login();
        merge = start(MergeActivity.class);
        rows = merge.findViewById(R.id.recyclerview);
        waitFor(() -> rows.getChildCount() == count);
    }

    /**
     * Returns the texts of the whole window holding the view, not only of the view itself.
     */
    private static String shown(View v) {
        return text(v.getRootView());
    }

    /** The row (or view) under root whose texts contain the given one. */
    private static View row(ViewGroup list, String content) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(content)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + content + " in " + text(list));
    }

    private void click(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsUnsettledOrdersAndSelectedTotal() throws Exception {
        openMerge(3);
        // Selecting the 1000.00 and 250.50 rows gives 1250.50; select-all adds the 88.00 row for
        // 1338.50.
        assertEquals("¥ 1330.46", ((TextView) merge.findViewById(R.id.merge_trade_money_tv)).getText().toString());
        click(row(rows, "¥ 1000.00"));
        click(row(rows, "¥ 250.50"));
        TextView count = merge.findViewById(R.id.merge_count_tv);
        assertEquals("一共2笔，总交易额为1250.50元", count.getText().toString());
        click(merge.findViewById(R.id.checkbox_merge_all));
        assertEquals("一共3笔，总交易额为1338.50元", count.getText().toString());
        // Marking T3 settled on the server removes its 88.00 row after the refresh, and the header
        // then reads 1242.99.
        server.get("trades", "T3").addProperty("settleStatus", "1");
        pullToRefresh(merge.findViewById(R.id.merge_smartlayout));
        waitFor(() -> rows.getChildCount() == 2 && shown(rows).contains("¥ 1242.99"));
        assertFalse(shown(rows).contains("¥ 88.00"));
    }

    @Test
    public void batchSwitchChangesWithSmsCode() throws Exception {
        openMerge(3);
        TextView status = merge.findViewById(R.id.merge_btn_status);
        assertEquals("开", status.getText().toString());
        click(merge.findViewById(R.id.merge_btn));
        // The cast requires the switch click to have shown a MergeDialog.
        MergeDialog d = (MergeDialog) dialog();
        click(d.findViewById(R.id.merge_countdown));
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        ((EditText) d.findViewById(R.id.merge_code)).setText(server.lastSmsCode(PHONE));
        click(d.findViewById(R.id.merge_confirm));
        waitFor(() -> !d.isShowing());
        assertEquals("关", status.getText().toString());
        assertEquals("合并到账已关闭", toast());
        assertFalse(((CompoundButton) merge.findViewById(R.id.merge_btn)).isChecked());
        assertFalse(server.get("merchants", "1001").get("batchSwitch").getAsBoolean());
    }

    @Test
    public void wrongCodeOrCancelLeavesBatchSwitch() throws Exception {
        openMerge(3);
        CompoundButton button = merge.findViewById(R.id.merge_btn);
        click(button);
        MergeDialog d = (MergeDialog) dialog();
        click(d.findViewById(R.id.merge_countdown));
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        // Picks a code certain to differ from the one sent: 111111 when the real one is 000000,
        // otherwise 000000.
        String wrong = server.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000";
        ((EditText) d.findViewById(R.id.merge_code)).setText(wrong);
        click(d.findViewById(R.id.merge_confirm));
        waitFor(() -> "验证码错误".equals(toast()));
        assertTrue(d.isShowing());
        assertTrue(server.get("merchants", "1001").get("batchSwitch").getAsBoolean());
        click(d.findViewById(R.id.merge_cancel));
        assertFalse(d.isShowing());
        // Cancelling leaves the switch checked and its status text unchanged.
        assertTrue(button.isChecked());
        assertEquals("开", ((TextView) merge.findViewById(R.id.merge_btn_status)).getText().toString());
    }

    @Test
    public void committedOrdersLeaveListAndFormBatch() throws Exception {
        openMerge(3);
        // Next with nothing selected only toasts.
        click(merge.findViewById(R.id.btn_merge_next));
        assertEquals("请勾选交易条目", toast());
        click(row(rows, "¥ 1000.00"));
        click(row(rows, "¥ 250.50"));
        click(merge.findViewById(R.id.btn_merge_next));
        Intent request = shadowOf(merge).getNextStartedActivityForResult().intent;
        // Robolectric records started intents without launching them, so the request is replayed
        // into a separately started MergeCommitActivity.
        MergeCommitActivity commit = start(MergeCommitActivity.class, new Intent(request));
        // The commit screen shows 1242.99 for the two chosen trades, not their 1250.50 row sum.
        assertEquals("1242.99", ((TextView) commit.findViewById(R.id.merge_commit_all_money)).getText().toString());
        click(commit.findViewById(R.id.merge_commit_trade_list));
        MergeTradeListActivity trades = next(commit, MergeTradeListActivity.class);
        waitFor(() -> ((RecyclerView) trades.findViewById(R.id.recyclerview)).getChildCount() == 2);
        assertTrue(shown(trades.findViewById(R.id.recyclerview)).contains("¥ 250.50"));
        TextView submit = commit.findViewById(R.id.btn_merge_commit_btn);
        click(submit);
        waitFor(() -> "提交成功".equals(toast()));
        assertEquals("已提交", submit.getText().toString());
        assertFalse(submit.isEnabled());
        assertEquals("1", server.get("trades", "T1").get("settleStatus").getAsString());
        // Hands the commit screen's result code back to merge against the original request; merge
        // then reloads to the single 88.00 row with its selection cleared.
        shadowOf(merge).receiveResult(request, shadowOf(commit).getResultCode(), null);
        waitFor(() -> rows.getChildCount() == 1 && shown(rows).contains("¥ 88.00"));
        assertEquals("一共0笔，总交易额为0.00元", ((TextView) merge.findViewById(R.id.merge_count_tv)).getText().toString());
        // A page size of 1 makes the history load one batch per page, so scrollUntil has to scroll
        // to reach both batches.
        Constant.pageSize = "1";
        click(merge.findViewById(R.id.tb_right));
        MergeHistoryListActivity history = next(merge, MergeHistoryListActivity.class);
        RecyclerView batches = history.findViewById(R.id.recyclerview);
        scrollUntil(batches, () -> shown(batches).contains("2笔交易\n¥ 1242.99") && shown(batches).contains("1笔交易\n¥ 497.00"));
        click(row(batches, "¥ 1242.99"));
        MergeTradeListActivity items = next(history, MergeTradeListActivity.class);
        RecyclerView itemRows = items.findViewById(R.id.recyclerview);
        scrollUntil(itemRows, () -> shown(itemRows).contains("¥ 1000.00") && shown(itemRows).contains("¥ 250.50"));
    }

    @Test
    public void historyListsBatchesInChosenRange() throws Exception {
        login();
        MergeHistoryListActivity history = start(MergeHistoryListActivity.class);
        RecyclerView list = history.findViewById(R.id.recyclerview);
        waitFor(() -> shown(list).contains("¥ 497.00"));
        // A start date after today drops the 497.00 batch; the first of this month brings it back.
        pick(history, R.id.query_time_start, LocalDate.now().plusDays(1));
        waitFor(() -> !shown(list).contains("¥ 497.00"));
        pick(history, R.id.query_time_start, LocalDate.now().withDayOfMonth(1));
        waitFor(() -> shown(list).contains("1笔交易\n¥ 497.00"));
        click(row(list, "¥ 497.00"));
        MergeTradeListActivity trades = next(history, MergeTradeListActivity.class);
        waitFor(() -> shown(trades.findViewById(R.id.recyclerview)).contains("¥ 500.00"));
    }

    /**
     * Opens the calendar for the field, selects the day cell whose tag equals the date, confirms,
     * and checks the field shows LocalDate's yyyy-MM-dd text.
     */
    private void pick(MergeHistoryListActivity history, int field, LocalDate date) {
        click(history.findViewById(field));
        CalendarDialog calendar = (CalendarDialog) dialog();
        // Only one step forward is taken, so the date must fall in this month or the next;
        // plusDays(1) on a month's last day is the case that needs it.
        if (date.getMonthOfYear() != LocalDate.now().getMonthOfYear()) {
            click(calendar.findViewById(R.id.calendar_next));
        }
        ViewGroup days = calendar.findViewById(R.id.calendar_days);
        View day = null;
        // Walks the grid as rows of seven, with index i at row i / 7 and column i % 7 (i = 9 is
        // row 1, column 2); day stays null if no tag matches, and click(day) then throws.
        for (int i = 0; i < days.getChildCount() * 7; i++) {
            View v = ((ViewGroup) days.getChildAt(i / 7)).getChildAt(i % 7);
            day = date.equals(v.getTag()) ? v : day;
        }
        click(day);
        click(calendar.findViewById(R.id.calendar_ok));
        assertEquals(date.toString(), ((TextView) history.findViewById(field)).getText().toString());
    }
}
