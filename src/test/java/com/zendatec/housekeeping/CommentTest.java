/*
 * Drives the order-rating screen and the my-comments list through the UI against the test server,
 * then checks what the server stored through direct API calls. The tests open tabs of the
 * signed-in main screen and tap rows to reach CommentActivity or MyCommentActivity. They read the
 * results back with myComments and unCommented. The paging test books 24 orders, rates 20 of them
 * by API, and then pages both tabs of MyCommentActivity with load-more and resume.
 */
package com.zendatec.housekeeping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zendatec.housekeeping.activity.CommentActivity;
import com.zendatec.housekeeping.activity.MyCommentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15 (comment an order) and 16 (my comments), with their paging. */
public class CommentTest extends SignedInMain {
    /** Taps star n of a rating bar and returns the score text beside it. */
    private static String rate(Activity a, int bar, int text, int n) {
        ((ViewGroup) a.findViewById(bar)).getChildAt(n - 1).performClick();
        // Star n is child n - 1 of the bar, so n runs from 1 to the bar's child count; n = 4 taps
        // index 3. The score label is read straight after the click, with no idle in between.
        return text(a, text);
    }

    /**
     * Asks for page 1 with size 10 and returns only its data object; the first test takes element
     * 0 of its list as the comment it has just submitted.
     */
    private JsonObject myComments() throws Exception {
        return call("GET", "/api/service/evaluate?page=1&size=10", null).getAsJsonObject("data");
    }

    /**
     * An empty lastId asks for the to-comment list from its start. The data comes back as raw JSON
     * text so a test can search it for an order id.
     */
    private String unCommented() throws Exception {
        return call("POST", "/api/order/user/list/eva", "{\"lastId\":\"\"}").get("data").toString();
    }

    @Test
    public void commentAnOrderWithStarsTextAndAPicture() throws Exception {
        // Tab rb_2 is page 1 of the main pager; its five orders must be listed before the rb_5
        // filter is tapped.
        View page = openTab(R.id.rb_2, 1);
        RecyclerView orders = page.findViewById(R.id.order_rv);
        idleUntil(() -> orders.getChildCount() == 5);
        // rb_5 narrows the list to finished orders; the wait expects exactly two rows, both
        // showing the finished state.
        page.findViewById(R.id.rb_5).performClick();
        waitFor("已完成 已完成", () -> rows(orders, R.id.state_tv));
        // The comment button of the first finished order starts CommentActivity, which the cast
        // below requires.
        orders.getChildAt(0).findViewById(R.id.comment_tv).performClick();
        CommentActivity comment = (CommentActivity) next(main.get());
        assertEquals("空调清洗", text(comment, R.id.service_name_tv));
        // Submitting before any star is rated must be refused with a toast asking for a rating,
        // and the screen must stay open.
        comment.findViewById(R.id.submit_tv).performClick();
        idleUntil(() -> "请为服务评分".equals(toast()));
        assertFalse(comment.isFinishing());

        // Each bar has its own score label: 4 stars gives the fairly-satisfied text, 5 the
        // very-satisfied text and 2 the fairly-dissatisfied text.
        assertEquals("比较满意", rate(comment, R.id.star1, R.id.star1_content_tv, 4));
        assertEquals("非常满意", rate(comment, R.id.star2, R.id.star2_content_tv, 5));
        assertEquals("比较不满意", rate(comment, R.id.star3, R.id.star3_content_tv, 2));
        ((EditText) comment.findViewById(R.id.comment_con_et)).setText("师傅很专业");

        // Writes a real 4x4 PNG into the shared Pictures directory so the album screen has a file
        // to list; mkdirs creates the directory on fresh emulated storage.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File photo = new File(dir, "kitchen.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The grid and its item view share the id pic_iv. The grid starts with one cell, the add
        // button, and holds two once a photo is picked.
        RecyclerView pics = comment.findViewById(R.id.pic_iv);
        pics.getChildAt(0).findViewById(R.id.pic_iv).performClick();
        // The test builds EasyPhotosActivity itself from the intent the add button sent. It taps
        // the photo, whose tag is its path, then the control tagged done, and hands the album's
        // result back to the comment screen.
        Intent pick = shadowOf(comment).getNextStartedActivity();
        Activity album = Robolectric.buildActivity(EasyPhotosActivity.class, pick).setup().get();
        album.getWindow().getDecorView().findViewWithTag(photo.getPath()).performClick();
        album.getWindow().getDecorView().findViewWithTag("done").performClick();
        shadowOf(comment).receiveResult(pick, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        idleUntil(() -> pics.getChildCount() == 2);

        // Moves the main looper's clock on two seconds before the second submit tap, as
        // HomeTest.click does before every tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        comment.findViewById(R.id.submit_tv).performClick();
        idleUntil(comment::isFinishing);
        assertEquals("提交成功！", toast());
        // Score 4 equals the first bar's rating, not the mean of 4, 5 and 2 (about 3.67); one
        // picture was stored with the comment.
        JsonObject mine = myComments().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("师傅很专业", mine.get("content").getAsString());
        assertEquals(4, mine.get("score").getAsInt());
        assertEquals(1, mine.getAsJsonArray("pics").size());
        // The order just rated, 1002, must have left the to-comment list.
        assertFalse(unCommented().contains("1002"));
    }

    @Test
    public void myCommentsListsOrdersToCommentAndTheUsersComments() throws Exception {
        // Tab rb_4 is page 3. The test builds MyCommentActivity itself from the intent its comment
        // entry started, so it can drive pause and resume.
        View me = openTab(R.id.rb_4, 3);
        me.findViewById(R.id.comment_tv).performClick();
        ActivityController<MyCommentActivity> my = Robolectric.buildActivity(MyCommentActivity.class, started()).setup();
        RecyclerView rv = my.get().findViewById(R.id.comment_rv);
        // The default tab lists the two orders still awaiting a comment. The same text is asserted
        // again after settle, so later answers cannot have added rows.
        waitFor("深度保洁 空调清洗", () -> rows(rv, R.id.name_tv));
        settle();
        assertEquals("深度保洁 空调清洗", rows(rv, R.id.name_tv));
        rv.getChildAt(0).findViewById(R.id.comment_tv).performClick();
        idleUntil(() -> shadowOf(my.get()).peekNextStartedActivity() != null);
        CommentActivity comment = (CommentActivity) next(my.get());
        assertEquals("深度保洁", text(comment, R.id.service_name_tv));
        // Taps the fifth star of all three bars, a full score.
        for (int bar : new int[]{R.id.star1, R.id.star2, R.id.star3}) {
            ((ViewGroup) comment.findViewById(bar)).getChildAt(4).performClick();
        }
        ((EditText) comment.findViewById(R.id.comment_con_et)).setText("干净");
        comment.findViewById(R.id.submit_tv).performClick();
        idleUntil(comment::isFinishing);

        // Resuming reloads the to-comment list, which now holds only the other order. rb_2 then
        // shows the user's comments, with the new text first.
        my.pause().resume();
        waitFor("空调清洗", () -> rows(rv, R.id.name_tv));
        my.get().findViewById(R.id.rb_2).performClick();
        waitFor("干净 非常满意，下次还约", () -> rows(rv, R.id.content_tv));
    }

    @Test
    public void myCommentsPageByLastIdAndByPage() throws Exception {
        // A separate account books 24 orders and passes each to backOffice with 50. The last 20
        // are then rated by API, leaving the first 4 unrated.
        signIn("13800000000");
        List<String> ids = book(24);
        for (String id : ids) {
            backOffice(id, 50);
        }
        for (String id : ids.subList(4, 24)) {
            call("POST", "/api/order/user/eva", "{\"orderId\":\"" + id + "\",\"attitudeScore\":5,\"timeScore\":5,\"qualityScore\":5,\"content\":\"好\"}");
        }
        View me = openTab(R.id.rb_4, 3);
        me.findViewById(R.id.comment_tv).performClick();
        ActivityController<MyCommentActivity> my = Robolectric.buildActivity(MyCommentActivity.class, started()).setup();
        RecyclerView rv = my.get().findViewById(R.id.comment_rv);
        SmartRefreshLayout srl = my.get().findViewById(R.id.aprv_srl);
        // The to-comment tab pages by lastId: the first answer gives these five names, and one
        // load-more appends exactly one more row.
        String firstPage = "日常保洁 日常保洁 日常保洁 日常保洁 深度保洁";
        waitFor(firstPage, () -> rows(rv, R.id.name_tv));
        settle();
        assertTrue(srl.autoLoadMore());
        waitFor(firstPage + " 空调清洗", () -> rows(rv, R.id.name_tv));

        // The comments tab pages by number: page 1 holds 20 rows and load-more adds a 21st. Its
        // text differs from the plain text used for the 20 ratings made here.
        my.get().findViewById(R.id.rb_2).performClick();
        idleUntil(() -> rv.getChildCount() == 20);
        assertTrue(srl.autoLoadMore());
        idleUntil(() -> rv.getChildCount() == 21);
        assertEquals("非常满意，下次还约", text(rv.getChildAt(20), R.id.content_tv));
        // Resuming reloads from page 1, so the list drops back to 20 rows.
        my.pause().resume();
        idleUntil(() -> rv.getChildCount() == 20);
        // Back on the to-comment tab, row 4 is the deep-cleaning order, and its button opens the
        // rating screen for that service.
        my.get().findViewById(R.id.rb_1).performClick();
        waitFor(firstPage, () -> rows(rv, R.id.name_tv));
        rv.getChildAt(4).findViewById(R.id.comment_tv).performClick();
        idleUntil(() -> shadowOf(my.get()).peekNextStartedActivity() != null);
        assertEquals("深度保洁", text(next(my.get()), R.id.service_name_tv));
    }
}
