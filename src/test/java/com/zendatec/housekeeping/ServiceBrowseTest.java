/*
 * Tests browsing services against the stub server: the category screen from the home grid, keyword
 * search with its stored history, the service detail, its price layout for each charge method, and
 * paged comments. Each test starts the screen it needs, waits with idleUntil for the data to bind,
 * and compares rows as joined strings built by rows, groups and shown. click moves the clock
 * before each tap, and the history tests read the stored history as a JSON array in preferences.
 */
package com.zendatec.housekeeping;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.ImageFetch;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.zendatec.housekeeping.activity.AllCommentActivity;
import com.zendatec.housekeeping.activity.FunctionActivity;
import com.zendatec.housekeeping.activity.LoginActivity;
import com.zendatec.housekeeping.activity.MainActivity;
import com.zendatec.housekeeping.activity.SearchServiceActivity;
import com.zendatec.housekeeping.activity.ServiceDetailActivity;
import com.zendatec.housekeeping.activity.SubmitServiceActivity;
import com.zendatec.housekeeping.bean.ServiceDetailBean;
import com.zendatec.housekeeping.bean.UserBean;
import com.zendatec.housekeeping.util.Constants;
import com.zendatec.housekeeping.util.Sp_Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8–11: service categories, search with history, detail by charge method, all comments. */
public class ServiceBrowseTest extends AppTestBase {

    /** Job 8: home "更多" opens the categories; a left row switches the right; a service opens its detail. */
    @Test
    public void categoriesSwitchAndOpenService() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        RecyclerView grid = main.findViewById(R.id.gongn_rv);
        // The home grid has five entries and the fifth, index 4, opens the categories.
        idleUntil(() -> grid.getChildCount() == 5);
        click(grid.getChildAt(4));
        Activity fn = next(main);
        assertEquals(FunctionActivity.class, fn.getClass());
        RecyclerView left = fn.findViewById(R.id.product_left_slhlv), right = fn.findViewById(R.id.right_fuction_rv);
        idleUntil(() -> left.getChildCount() == 2);
        assertEquals("保洁清洗", text(left.getChildAt(0), R.id.product_type_tv));
        // groups yields "title services" per group, groups split by " | ".
        assertEquals("日常保洁 日常保洁,深度保洁,擦玻璃 | 家电清洗 空调清洗,油烟机清洗", groups(right));
        click(left.getChildAt(1));
        // An always-true condition only lets queued work run before the right list is read.
        idleUntil(() -> true);
        assertEquals("水电维修 水电维修", groups(right));
        // The selected left row turns orange.
        assertEquals(fn.getResources().getColor(R.color.orange), ((TextView) left.getChildAt(1).findViewById(R.id.product_type_tv)).getCurrentTextColor());
        View service = ((RecyclerView) right.getChildAt(0).findViewById(R.id.child_rv)).getChildAt(0);
        assertEquals("上门定价", text(service, R.id.product_price_tv));
        click(service);
        Intent detail = shadowOf(fn).getNextStartedActivity();
        assertEquals(ServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("s5", detail.getStringExtra("id"));
    }

    /** Job 9: a keyword search shows results; the stored history labels repeat a search on tap; clear empties it. */
    @Test
    public void searchWithHistory() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        idleUntil(() -> MyApplication.codeBean != null);
        click(main.findViewById(R.id.search_tv));
        Activity search = next(main);
        // With no stored history the empty hint is shown.
        assertEquals(View.VISIBLE, search.findViewById(R.id.nodate_tv).getVisibility());
        search(search, "保洁");
        RecyclerView results = search.findViewById(R.id.service_rv);
        idleUntil(() -> results.getChildCount() == 2);
        assertEquals("日常保洁", text(results.getChildAt(0), R.id.name_tv));
        assertEquals("/小时起", text(results.getChildAt(0), R.id.end_content_tv));
        // The history block is hidden while results are shown.
        assertEquals(View.GONE, search.findViewById(R.id.history_lly).getVisibility());
        search(search, "空调");
        idleUntil(() -> results.getChildCount() == 1);
        click(results.getChildAt(0).findViewById(R.id.ss_lly));
        assertEquals("s3", shadowOf(search).getNextStartedActivity().getStringExtra("id"));
        // Newest first: 空调 was searched after 保洁.
        assertEquals("[\"空调\",\"保洁\"]", Sp_Utils.getLocalSettingString(Constants.SP_SEARCH_HISTORY));

        // A new search screen reads the stored history, so both words return as labels and index 1
        // is 保洁.
        Activity again = start(SearchServiceActivity.class, new Intent().putExtra("id", "c1"));
        LabelsView labels = again.findViewById(R.id.search_labels);
        assertEquals(2, labels.getChildCount());
        assertEquals("保洁", ((TextView) labels.getChildAt(1)).getText().toString());
        // Tapping a label copies its word into the field and searches it.
        labels.getChildAt(1).performClick();
        RecyclerView results2 = again.findViewById(R.id.service_rv);
        idleUntil(() -> results2.getChildCount() == 2);
        assertEquals("保洁", ((EditText) again.findViewById(R.id.search_et)).getText().toString());
        // Clearing empties the labels and stores an empty string.
        click(again.findViewById(R.id.delete_iv));
        assertEquals(0, labels.getChildCount());
        assertEquals(View.VISIBLE, again.findViewById(R.id.nodate_tv).getVisibility());
        assertEquals("", Sp_Utils.getLocalSettingString(Constants.SP_SEARCH_HISTORY));
    }

    /** History: a repeated word moves to the front once; the keyboard's search stores it too and its labels follow; an empty search only shows it. */
    @Test
    public void searchHistoryOrder() throws Exception {
        Activity a = start(SearchServiceActivity.class, new Intent().putExtra("id", "c1"));
        RecyclerView results = a.findViewById(R.id.service_rv);
        for (String w : new String[]{"保洁", "空调", "保洁"}) {
            search(a, w);
            // 空调 matches one service and 保洁 two.
            idleUntil(() -> results.getChildCount() == (w.equals("空调") ? 1 : 2));
        }
        // The repeated 保洁 moves to the front without a second entry.
        assertEquals("[\"保洁\",\"空调\"]", Sp_Utils.getLocalSettingString(Constants.SP_SEARCH_HISTORY));
        EditText et = a.findViewById(R.id.search_et);
        et.setText("玻璃");
        // The keyboard's search action searches and stores just like the button.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> results.getChildCount() == 1 && text(results.getChildAt(0), R.id.name_tv).equals("擦玻璃"));
        assertEquals("[\"玻璃\",\"保洁\",\"空调\"]", Sp_Utils.getLocalSettingString(Constants.SP_SEARCH_HISTORY));
        LabelsView labels = a.findViewById(R.id.search_labels);
        assertEquals("玻璃", ((TextView) labels.getChildAt(0)).getText().toString());
        search(a, "沙发");
        // A word with no match shows a toast and the history, and is still stored.
        idleUntil(() -> "没有搜到内容~~~".equals(toast()));
        assertEquals(0, results.getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.history_lly).getVisibility());
        // An empty search stores nothing, so the history keeps four words.
        search(a, "");
        assertEquals("[\"沙发\",\"玻璃\",\"保洁\",\"空调\"]", Sp_Utils.getLocalSettingString(Constants.SP_SEARCH_HISTORY));
        assertEquals(4, labels.getChildCount());
    }

    /** Job 10: a recommended service opens its detail; booking opens login signed out, the booking with the chosen area price signed in. */
    @Test
    public void detailOnToBookingLoginGated() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        RecyclerView recommended = main.findViewById(R.id.tj_content_rv);
        idleUntil(() -> recommended.getChildCount() == 5);
        click(recommended.getChildAt(1));
        // Built with its controller so it can be paused and resumed later.
        ActivityController<ServiceDetailActivity> ctl = Robolectric.buildActivity(ServiceDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ServiceDetailActivity detail = ctl.get();
        RecyclerView areas = detail.findViewById(R.id.area_rv), comments = detail.findViewById(R.id.comments_tv);
        // Service s2 has three area prices and one comment.
        idleUntil(() -> areas.getChildCount() == 3 && comments.getChildCount() == 1);
        Banner banner = detail.findViewById(R.id.banner);
        assertEquals(server.url() + "/pic/s2a.png", ImageFetch.requested((ImageView) banner.getChildAt(0)));
        assertEquals("深度保洁60㎡以下 299.0|深度保洁60-90㎡ 399.0|深度保洁90-120㎡ 499.0", rows(areas, R.id.content_tv, R.id.product_price_tv));
        assertEquals("(1)", text(detail.getWindow().getDecorView(), R.id.number_tv));
        assertEquals("深度保洁很彻底", text(comments.getChildAt(0), R.id.content_tv));
        click(detail.findViewById(R.id.share_iv));
        // Sharing goes through a chooser, so the share intent is its EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " 深度保洁", share.getAction() + " " + share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(detail.isFinishing());
        // Resuming after the chooser brings the detail back to the foreground.
        ctl.pause().resume();
        // The third area is picked, so the booking gets pricebean 2.
        click(areas.getChildAt(2).findViewById(R.id.area_lly));
        click(detail.findViewById(R.id.submit_tv));
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        signIn("13800000000");
        // Setting userBean directly lets the detail see a signed-in user without the login screen.
        MyApplication.userBean = new Gson().fromJson(call("GET", "/api/user/info", null).get("data"), UserBean.class);
        ctl.pause().resume();
        click(detail.findViewById(R.id.submit_tv));
        Intent booking = shadowOf(detail).getNextStartedActivity();
        assertEquals(SubmitServiceActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("s2", ((ServiceDetailBean) booking.getSerializableExtra("serviceDetailBean")).getId());
        assertEquals(2, booking.getIntExtra("pricebean", -1));
    }

    /** The detail's price display for charge methods 1, 3 and 4 (method 2 is above). */
    @Test
    public void detailPriceByChargeMethod() throws Exception {
        // Each string is the shown ids then texts: s1 shows a price with its unit, s3 a price
        // without one, s5 no price but the type name.
        assertEquals("price_lly end_content_tv service_name_tv 50.0 /小时起 日常保洁", shown(detail("s1")));
        assertEquals("price_lly service_name_tv 80.0 空调清洗", shown(detail("s3")));
        assertEquals("service_name_tv type_name_tv 水电维修", shown(detail("s5")));
    }

    /** Job 11: the detail shows the total and the first three comments; all comments come 20 a page: load-more appends the next page, refresh starts over. */
    @Test
    public void allCommentsWithPaging() throws Exception {
        // Twenty comments for s1 are added straight into the stub's list; with its three own this
        // gives the total (23).
        Field f = StubServer.class.getDeclaredField("comments");
        f.setAccessible(true);
        @SuppressWarnings("unchecked") List<JsonObject> stored = (List<JsonObject>) f.get(server);
        for (int i = 0; i < 20; i++) {
            // Times rise with i, so c0 is the oldest.
            stored.add(JsonParser.parseString("{\"_service\":\"s1\",\"_user\":\"u2\",\"score\":3,\"time\":" + (1700000000 + i)
                    + ",\"content\":\"c" + i + "\",\"pics\":[]}").getAsJsonObject());
        }
        ServiceDetailActivity detail = detail("s1");
        RecyclerView first = detail.findViewById(R.id.comments_tv);
        idleUntil(() -> first.getChildCount() == 3);
        assertEquals("(23)", text(detail.getWindow().getDecorView(), R.id.number_tv));
        click(detail.findViewById(R.id.all_comment_lly));
        Activity all = next(detail);
        assertEquals(AllCommentActivity.class, all.getClass());
        RecyclerView list = all.findViewById(R.id.comment_rv);
        idleUntil(() -> list.getChildCount() == 20);
        assertEquals("日常保洁", text(all.getWindow().getDecorView(), R.id.sname_tv));
        assertEquals("非常满意，下次还约", text(list.getChildAt(0), R.id.content_tv));
        SmartRefreshLayout srl = all.findViewById(R.id.aprv_srl);
        srl.autoLoadMore();
        idleUntil(() -> list.getChildCount() == 23);
        // Newest first, so c0 is the last row, index 22.
        assertEquals("c0", text(list.getChildAt(22), R.id.content_tv));
        // pics is the picture list in row 2's view; row 2 has one picture before the refresh.
        RecyclerView pics = list.getChildAt(2).findViewById(R.id.com_pic_rv);
        assertEquals(1, pics.getChildCount());
        stored.add(JsonParser.parseString("{\"_service\":\"s1\",\"_user\":\"u2\",\"score\":5,\"time\":1740000000,"
                + "\"content\":\"新\",\"pics\":[]}").getAsJsonObject());
        srl.autoRefresh();
        // The added comment is the newest, so it leads the refreshed page of 20, and one more load
        // gives 24.
        idleUntil(() -> list.getChildCount() == 20 && text(list.getChildAt(0), R.id.content_tv).equals("新"));
        assertEquals("准时上门，服务不错", text(list.getChildAt(2), R.id.content_tv));
        // After the refresh the same row view holds a comment without pictures.
        assertEquals(0, pics.getChildCount());
        srl.autoLoadMore();
        idleUntil(() -> list.getChildCount() == 24);

        // Opened before the detail arrived: no extra, so refresh and load-more fetch nothing.
        SmartRefreshLayout bare = start(AllCommentActivity.class, null).findViewById(R.id.aprv_srl);
        assertTrue(bare.autoRefresh() && bare.autoLoadMore());
    }

    private ServiceDetailActivity detail(String id) throws Exception {
        ServiceDetailActivity a = start(ServiceDetailActivity.class, new Intent().putExtra("id", id));
        // A non-empty name marks the detail as bound.
        idleUntil(() -> ((TextView) a.findViewById(R.id.service_name_tv)).length() > 0);
        return a;
    }

    /** The ids of the visible price views of the detail, then their texts. */
    private static String shown(Activity a) {
        // Ids of visible views come first in a fixed order, then the texts; isShown is false when
        // any ancestor is hidden, so a price inside a hidden price_lly is skipped.
        StringBuilder ids = new StringBuilder(), texts = new StringBuilder();
        for (int id : new int[]{R.id.price_lly, R.id.end_content_tv, R.id.mianji_rly, R.id.service_name_tv, R.id.type_name_tv}) {
            View v = a.findViewById(id);
            if (v.isShown()) {
                ids.append(a.getResources().getResourceEntryName(id)).append(' ');
            }
        }
        for (int id : new int[]{R.id.product_price_tv, R.id.end_content_tv, R.id.service_name_tv}) {
            if (a.findViewById(id).isShown()) {
                texts.append(text(a.getWindow().getDecorView(), id)).append(' ');
            }
        }
        return (ids.toString() + texts).trim();
    }

    /**
     * Joins two texts per row, rows split by "|", e.g. "a 1.0|b 2.0".
     */
    private static String rows(RecyclerView rv, int id1, int id2) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            s.append(i > 0 ? "|" : "").append(text(rv.getChildAt(i), id1)).append(' ').append(text(rv.getChildAt(i), id2));
        }
        return s.toString();
    }

    private static void search(Activity a, String word) {
        ((EditText) a.findViewById(R.id.search_et)).setText(word);
        click(a.findViewById(R.id.search_tv));
    }

    static void click(View v) {
        // Sets the clock ahead of uptime before clicking; assertTrue fails the test when the view
        // has no click listener.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        assertTrue(v.performClick());
    }

    /** The right list as "group service,service | group ...". */
    private static String groups(RecyclerView right) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < right.getChildCount(); i++) {
            RecyclerView items = right.getChildAt(i).findViewById(R.id.child_rv);
            // Each group adds its title, then its service names split by commas.
            s.append(i > 0 ? " | " : "").append(text(right.getChildAt(i), R.id.title_tv)).append(' ');
            for (int j = 0; j < items.getChildCount(); j++) {
                s.append(j > 0 ? "," : "").append(text(items.getChildAt(j), R.id.name_tv));
            }
        }
        return s.toString();
    }
}
