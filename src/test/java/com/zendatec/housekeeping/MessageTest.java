/*
 * Checks the messages tab of a signed-in main screen, using SignedInMain for the activity
 * controller main, openTab, rows, waitFor, settle, call and book. Rows are turned into
 * space-joined strings of titles or marks, and then compared whole. serverStates reads each
 * message's state back through the API, so a tap on the screen can be checked against what the
 * server stored.
 */
package com.zendatec.housekeeping;

import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zendatec.housekeeping.activity.MessageDetailActivity;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 17: the messages tab, its paging and the read state of a message. */
public class MessageTest extends SignedInMain {
    private View page;
    private SwipeRecyclerView rv;

    /**
     * Opens the third tab, pager page 2, and waits until the rows show the given titles.
     */
    private void messagesTab(String titles) throws Exception {
        page = openTab(R.id.rb_3, 2);
        rv = page.findViewById(R.id.message_rv);
        waitFor(titles, this::titles);
    }

    private String titles() {
        return rows(rv, R.id.message_type);
    }

    /** For each row: whether the unread mark and the order link show (1) or not (0). */
    private String marks() {
        // Two digits per row, so "11 11 00" means the first two rows show both marks and the last
        // shows neither.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            s.append(row.findViewById(R.id.weidu_iv).getVisibility() == View.VISIBLE ? 1 : 0)
                    .append(row.findViewById(R.id.order_tv).getVisibility() == View.VISIBLE ? 1 : 0).append(' ');
        }
        return s.toString().trim();
    }

    private String serverStates() throws Exception {
        StringBuilder s = new StringBuilder();
        // Concatenates the state of each message on the server's first page of up to 20, giving
        // for example "212".
        call("GET", "/api/user/msg/list?page=1&size=20", null).getAsJsonArray("data")
                .forEach(m -> s.append(m.getAsJsonObject().get("state").getAsInt()));
        return s.toString();
    }

    @Test
    public void messagesTabReadsDeletesAndClears() throws Exception {
        messagesTab("订单已确认 订单已上门 欢迎使用");
        main.pause().resume().pause().resume(); // two reloads on their way at once
        // After both reloads settle, the rows are not duplicated: the same three titles remain.
        settle();
        assertEquals("订单已确认 订单已上门 欢迎使用", titles());
        assertEquals("11 11 00", marks());
        rv.getChildAt(0).findViewById(R.id.message_lly).performClick();
        MessageDetailActivity detail = (MessageDetailActivity) next(main.get());
        assertEquals("订单已确认", text(detail.getWindow().getDecorView(), R.id.title_tv));
        assertEquals("您的订单已确认，请保持手机通畅", text(detail.getWindow().getDecorView(), R.id.content_tv));
        // Opening the first message removes its unread mark, and the server's states then read
        // "212".
        waitFor("01 11 00", this::marks);
        assertEquals("212", serverStates());

        // Swiping the third row and clicking menu item 0 deletes that message.
        rv.swipeAndClickMenu(2, 0);
        waitFor("订单已确认 订单已上门", this::titles);
        assertEquals("删除成功！", toast());
        page.findViewById(R.id.clear_tv).performClick();
        idleUntil(() -> "清理完成！".equals(toast()));
        assertEquals("", serverStates());
        idleUntil(() -> page.findViewById(R.id.no_data_lly).getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getChildCount());
    }

    @Test
    public void messagesPageByPageUntilNoMoreData() throws Exception {
        signIn("13800000000");
        book(20);
        // book(20) makes 20 messages titled 订单已提交 that come before the three older ones, so the
        // first page of 20 shows only them.
        messagesTab(String.join(" ", Collections.nCopies(20, "订单已提交")));
        SmartRefreshLayout srl = page.findViewById(R.id.aprv_srl);
        assertTrue(srl.autoLoadMore());
        // The first load-more appends the remaining three for 23 rows. The second finds none and
        // sets no-more-data, and a refresh reloads only the first 20.
        idleUntil(() -> rv.getChildCount() == 23);
        assertTrue(titles().endsWith("订单已提交 订单已确认 订单已上门 欢迎使用"));
        assertTrue(srl.autoLoadMore());
        idleUntil(() -> noMoreData(srl));
        assertFalse(srl.autoLoadMore());
        assertEquals(23, rv.getChildCount());
        srl.autoRefresh();
        idleUntil(() -> rv.getChildCount() == 20);
    }
}
