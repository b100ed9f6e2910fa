/*
 * Drives the orders tab and the order-detail screen of a signed-in main screen against the stub
 * server, checking the list per state tab, paging, the action buttons for each state, and cancel,
 * pay, call, comment and reorder. The private helpers share the page and rv fields: ordersTab sets
 * them, and tap, waitRows, resumeMain and the row lookups read them, so ordersTab must run first
 * in every test. Rows are compared as space-joined state labels through waitFor, which polls until
 * the list matches. Server-side order state is read back through state() to prove that an action
 * changed more than the screen.
 */
package com.zendatec.housekeeping;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.ImageFetch;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zendatec.housekeeping.activity.CommentActivity;
import com.zendatec.housekeeping.activity.OrderDetailActivity;
import com.zendatec.housekeeping.activity.ServiceDetailActivity;
import com.zendatec.housekeeping.bean.OrderBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 (orders tab) and 14 (order detail): paging, buttons by state, cancel rules. */
public class OrderTest extends SignedInMain {
    /**
     * The state labels of the first page in row order; the trailing comment gives their ids, so
     * row i holds order 1007 - i (row 0 is 1007, row 4 is 1003).
     */
    private static final String FIRST_PAGE = "待确认 已取消 待服务 待付款 待付款"; // 1007 .. 1003
    /**
     * The orders page inside the main pager, set by ordersTab; the tab buttons, the refresh layout
     * and the empty placeholder are looked up from it.
     */
    private View page;
    /**
     * The order list on that page; a tab click refills this same RecyclerView, so it stays valid
     * across tab switches.
     */
    private RecyclerView rv;

    private void ordersTab() throws Exception {
        ordersTab(FIRST_PAGE);
    }

    /**
     * Opens the orders tab and blocks until the state labels equal firstPage; a test that books an
     * order beforehand passes the longer page it expects.
     */
    private void ordersTab(String firstPage) throws Exception {
        page = openTab(R.id.rb_2, 1);
        rv = page.findViewById(R.id.order_rv);
        waitRows(firstPage);
    }

    private void waitRows(String want) throws InterruptedException {
        // Polls the state_tv texts of all child rows until they join to want, so an asynchronous
        // reload is awaited without sleeping.
        waitFor(want, () -> rows(rv, R.id.state_tv));
    }

    private void tap(int row, int id) {
        // row is a child index of rv, so only rows that are laid out can be addressed.
        rv.getChildAt(row).findViewById(id).performClick();
    }

    /** The labels of the visible action buttons. */
    private static String buttons(View v) {
        // Checks the four buttons in a fixed order so the result can be compared as a string, e.g.
        // "支付 评价"; hidden buttons are skipped, so a row with none gives the empty string.
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.cancel_tv, R.id.pay_tv, R.id.comment_tv, R.id.again_tv}) {
            if (v.findViewById(id).getVisibility() == View.VISIBLE) {
                s.append(text(v, id)).append(' ');
            }
        }
        // trim drops the space left after the last label.
        return s.toString().trim();
    }

    /** Resumes the main screen (so it may start another screen) and waits until the list is reloaded. */
    private void resumeMain() throws InterruptedException {
        // Blanking the first row's label makes a marker that turns non-empty only when the list is
        // rebound after the resume, so idleUntil cannot pass on stale rows.
        TextView first = rv.getChildAt(0).findViewById(R.id.state_tv);
        first.setText("");
        // Pausing and resuming brings the main screen back to the foreground after another screen
        // was started from it, which reloads the list.
        main.pause().resume();
        idleUntil(() -> first.length() > 0);
    }

    /**
     * Reads data.state as an int from the order endpoint for one order id.
     */
    private int state(String id) throws Exception {
        return call("GET", "/api/order/user?orderid=" + id, null).getAsJsonObject("data").get("state").getAsInt();
    }

    @Test
    public void ordersTabListsTheOrdersOfEachStateTab() throws Exception {
        ordersTab();
        assertEquals("空调清洗", text(rv.getChildAt(0), R.id.name_tv));
        // Each tab filters the same list; rb_1 returns to the full first page, so the row tapped
        // afterwards is from the unfiltered list.
        int[] tabs = {R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5, R.id.rb_1};
        String[] want = {"待确认", "待服务", "待付款 待付款", "已完成 已完成", FIRST_PAGE};
        for (int i = 0; i < tabs.length; i++) {
            page.findViewById(tabs[i]).performClick();
            waitRows(want[i]);
        }
        // Row 4 of the full list is order 1003 by the FIRST_PAGE ordering.
        tap(4, R.id.order_lly);
        Intent detail = started();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1003", detail.getStringExtra("oid"));
    }

    @Test
    public void orderDetailShowsTheOrderItsRecordAndCancelsIt() throws Exception {
        ordersTab();
        // The list row's image request is captured so the detail's header image can be checked
        // against the same URL.
        String picture = ImageFetch.requested(rv.getChildAt(0).findViewById(R.id.pic_sdw));
        tap(0, R.id.order_lly);
        OrderDetailActivity detail = (OrderDetailActivity) next(main.get());
        View screen = detail.getWindow().getDecorView();
        RecyclerView record = detail.findViewById(R.id.time_rv);
        // The record list gets one row per event; two rows (order number and order time) show the
        // detail has been bound.
        idleUntil(() -> record.getChildCount() == 2);
        assertEquals("待确认", text(screen, R.id.state_tv));
        assertEquals("空调清洗", text(screen, R.id.name_tv));
        assertTrue(picture.startsWith(server.url() + "/pic/"));
        assertEquals(picture, ImageFetch.requested(detail.findViewById(R.id.head_sdw)));
        assertEquals("￥80.0", text(screen, R.id.pay_price_tv));
        assertTrue(text(screen, R.id.content_tv).contains("尾号0000"));
        assertEquals("订单编号:", text(record.getChildAt(0), R.id.ordername_rv));
        assertEquals("下单时间:", text(record.getChildAt(1), R.id.ordername_rv));
        detail.findViewById(R.id.call_tv).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001001", call.getDataString());

        detail.findViewById(R.id.cancel_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_tv).performClick();
        // The cancel adds a third record row, the cancel time, which signals that the server reply
        // was applied.
        idleUntil(() -> record.getChildCount() == 3);
        assertEquals("取消成功!", toast());
        assertEquals("已取消", text(screen, R.id.state_tv));
        assertEquals("", buttons(screen));
        assertEquals("取消时间:", text(record.getChildAt(2), R.id.ordername_rv));
        assertEquals(2, state("1007"));
        // The list behind the detail is reloaded as well, so its row 0 now reads 已取消.
        waitRows("已取消 已取消 待服务 待付款 待付款");

        // Order 1004 is an unpaid order; its detail's pay dialog shows the amount, and confirming
        // opens the server's /pay/1004 page and moves the order to state 40.
        OrderDetailActivity unpaid = start(OrderDetailActivity.class, new Intent().putExtra("oid", "1004"));
        RecyclerView record4 = unpaid.findViewById(R.id.time_rv);
        idleUntil(() -> record4.getChildCount() > 0);
        unpaid.findViewById(R.id.pay_tv).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("120.0", text(pay.getWindow().getDecorView(), R.id.dj_price_tv));
        pay.findViewById(R.id.login_tv).performClick();
        // The pay page starts only after a server round trip, so the next started activity is
        // polled with peek before it is taken.
        idleUntil(() -> shadowOf(unpaid).peekNextStartedActivity() != null);
        assertEquals(server.url() + "/pay/1004", shadowOf(unpaid).getNextStartedActivity().getDataString());
        assertEquals(40, state("1004"));
    }

    @Test
    public void ordersPageByLastIdUntilNoMoreData() throws Exception {
        ordersTab();
        SmartRefreshLayout srl = page.findViewById(R.id.aprv_srl);
        // autoLoadMore returns true when it starts a load; the first load appends the two finished
        // orders, giving seven rows.
        assertTrue(srl.autoLoadMore());
        waitRows(FIRST_PAGE + " 已完成 已完成");
        assertTrue(srl.autoLoadMore());
        // The next load brings nothing, after which the layout marks no more data and autoLoadMore
        // returns false.
        idleUntil(() -> noMoreData(srl));
        assertFalse(srl.autoLoadMore());
        assertEquals(7, rv.getChildCount());
        assertEquals(View.GONE, page.findViewById(R.id.no_data_lly).getVisibility());
        // A refresh starts over from the first page and clears the no-more-data mark, so loading
        // more works again.
        srl.autoRefresh();
        waitRows(FIRST_PAGE);
        assertTrue(srl.autoLoadMore());
        waitRows(FIRST_PAGE + " 已完成 已完成");
        assertTrue(srl.autoLoadMore());
        idleUntil(() -> noMoreData(srl));
        // Switching tabs after the end was reached also lets load-more start again.
        page.findViewById(R.id.rb_4).performClick();
        waitRows("待付款 待付款");
        assertTrue(srl.autoLoadMore());
    }

    @Test
    public void buttonsFollowTheOrderStateInListAndDetail() throws Exception {
        ordersTab();
        ((SmartRefreshLayout) page.findViewById(R.id.aprv_srl)).autoLoadMore();
        waitRows(FIRST_PAGE + " 已完成 已完成");
        // Index i pairs list row i with order 1007 - i; the list and the detail label the same
        // actions differently, and rows 1 and 2 (已取消, 待服务) show no buttons.
        String[] list = {"取消", "", "", "支付", "支付 评价", "评价 再次下单"};
        String[] detail = {"取消订单", "", "", "去支付", "去支付 去评价", "去评价 再来一单"};
        for (int i = 0; i < list.length; i++) {
            assertEquals(list[i], buttons(rv.getChildAt(i)));
            OrderDetailActivity d = start(OrderDetailActivity.class, new Intent().putExtra("oid", "100" + (7 - i)));
            RecyclerView record = d.findViewById(R.id.time_rv);
            // The record rows are awaited so the detail has bound its order before its buttons are
            // read.
            idleUntil(() -> record.getChildCount() > 0);
            assertEquals(detail[i], buttons(d.getWindow().getDecorView()));
        }
    }

    @Test
    public void callPayAgainAndCommentFromTheList() throws Exception {
        ordersTab();
        // With CALL_PHONE denied, confirming the call dialog starts nothing; once granted, the
        // same dialog starts an ACTION_CALL to the service number.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        tap(0, R.id.kefu_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_tv).performClick();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(0, R.id.kefu_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("开始拨打客服服务电话?", text(dialog.getWindow().getDecorView(), R.id.content_et));
        dialog.findViewById(R.id.submit_tv).performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001001", call.getDataString());

        resumeMain();
        // Row 3 is order 1004, the unpaid one, so its pay dialog names 油烟机清洗 and opens /pay/1004
        // with ACTION_VIEW.
        tap(3, R.id.pay_tv);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("120.0", text(dialog.getWindow().getDecorView(), R.id.dj_price_tv));
        assertEquals("油烟机清洗", text(dialog.getWindow().getDecorView(), R.id.sname_tv));
        dialog.findViewById(R.id.login_tv).performClick();
        idleUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent pay = started();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals(server.url() + "/pay/1004", pay.getDataString());
        assertEquals(40, state("1004"));

        resumeMain();
        page.findViewById(R.id.rb_5).performClick();
        waitRows("已完成 已完成");
        // In the finished tab row 0 is order 1002 with service s3; reorder opens that service's
        // detail and rate passes the whole order bean.
        tap(0, R.id.again_tv);
        Intent again = started();
        assertEquals(ServiceDetailActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("s3", again.getStringExtra("id"));
        resumeMain();
        tap(0, R.id.comment_tv);
        Intent comment = started();
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("1002", ((OrderBean) comment.getSerializableExtra("orderbean")).getId());
    }

    @Test
    public void cancelOnlyBeforeConfirmationAndItWritesAMessage() throws Exception {
        signIn("13800000000");
        // Booking as the signed-in user puts a new 待确认 row on top, so the first page has one more
        // 待确认 row.
        String booked = book(1).get(0);
        ordersTab("待确认 待确认 已取消 待服务 待付款");
        tap(0, R.id.cancel_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要取消这个服务吗?", text(dialog.getWindow().getDecorView(), R.id.content_et));
        // The dialog's own cancel_tv only closes it; nothing is sent.
        dialog.findViewById(R.id.cancel_tv).performClick();
        assertFalse(dialog.isShowing());
        // With the booked order set to state 10 while the list still offers cancel, the server
        // refuses the cancel with a toast and the state stays 10.
        backOffice(booked, 10);
        tap(0, R.id.cancel_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_tv).performClick();
        idleUntil(() -> "订单已确认，无法取消".equals(toast()));
        assertEquals(10, state(booked));

        // Row 1 is order 1007; after its cancel the list reloads and the booked order reads 待服务 in
        // row 0.
        tap(1, R.id.cancel_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_tv).performClick();
        waitRows("待服务 已取消 已取消 待服务 待付款");
        assertEquals("取消成功!", toast());
        assertEquals(2, state("1007"));
        // Neither order is in the rb_2 tab any more, so the list is empty and the placeholder
        // shows.
        page.findViewById(R.id.rb_2).performClick();
        idleUntil(() -> page.findViewById(R.id.no_data_lly).getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getChildCount());

        // The messages tab button is found under the pager's parent, and the messages page is the
        // pager's child at index 2.
        ViewGroup pager = (ViewGroup) page.getParent();
        ((ViewGroup) pager.getParent()).getChildAt(2).findViewById(R.id.rb_3).performClick();
        RecyclerView messages = pager.getChildAt(2).findViewById(R.id.message_rv);
        // Newest message first: the cancel just made writes 订单已取消 at the top.
        waitFor("订单已取消 订单已提交 订单已确认 订单已上门 欢迎使用", () -> rows(messages, R.id.message_type));
        messages.getChildAt(0).findViewById(R.id.order_tv).performClick();
        assertEquals("1007", started().getStringExtra("oid"));
    }
}
