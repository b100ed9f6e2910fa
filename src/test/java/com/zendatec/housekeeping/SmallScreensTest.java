/*
 * Robolectric tests for the QR scan screen, the feedback form, the FAQ list, the picture viewer
 * and the area check of the search screen. The scan test writes PNG files and names one through a
 * system property before the scan screen starts. noCamera clears that property after each test.
 * The feedback test reads the stub server's stored records through reflection. fromMeTab signs in
 * and opens an entry of the main screen's me tab. The local tap idles the main looper 1.5 s before
 * clicking, and shown reports the image requested for a pager's first visible child.
 */
package com.zendatec.housekeeping;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.ImageFetch;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.zendatec.housekeeping.activity.MainActivity;
import com.zendatec.housekeeping.activity.MyCommentActivity;
import com.zendatec.housekeeping.activity.PicLookActivity;
import com.zendatec.housekeeping.activity.QuestionActivity;
import com.zendatec.housekeeping.activity.SaoMaActivity;
import com.zendatec.housekeeping.activity.SearchActivity;
import com.zendatec.housekeeping.activity.YiJianActivity;

import org.junit.After;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 26–30: QR scan, feedback, FAQ, picture viewer and the region check of SearchActivity. */
public class SmallScreensTest extends AppTestBase {

    @After
    public void noCamera() {
        // Clearing the property keeps a frame path set by one test from reaching the next.
        System.clearProperty(CaptureFragment.FRAME_PROPERTY);
    }

    /** Job 26: home's saoma button; a frame without a code fails and stays, a QR code shows its text and closes. */
    @Test
    public void qrScan() throws Exception {
        File blank = File.createTempFile("frame", ".png"), qr = File.createTempFile("qrcode", ".png");
        // A fresh TYPE_INT_RGB image is all black, so this frame holds no code and the scan must
        // fail.
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", blank);
        BitMatrix m = new QRCodeWriter().encode("housekeeping:order/1001", BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // Each set module becomes a black pixel (0) and each unset one a white pixel
                // (0xFFFFFF), giving a 240×240 black-on-white code.
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(img, "png", qr);
        blank.deleteOnExit();
        qr.deleteOnExit();
        // The blank frame is set before the first screen starts, so the first scan sees no code.
        System.setProperty(CaptureFragment.FRAME_PROPERTY, blank.getPath());
        SaoMaActivity failed = start(SaoMaActivity.class, null);
        idleUntil(() -> "扫描失败！".equals(toast()));
        // On failure the screen must show the failure toast and stay open.
        assertFalse(failed.isFinishing());

        // The QR frame is set before the main screen's scan button is tapped, so the second scan
        // decodes "housekeeping:order/1001".
        System.setProperty(CaptureFragment.FRAME_PROPERTY, qr.getPath());
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.saoma).performClick();
        SaoMaActivity scan = (SaoMaActivity) next(main);
        // A successful scan toasts the decoded text and then finishes.
        idleUntil(() -> "housekeeping:order/1001".equals(toast()));
        assertTrue(scan.isFinishing());
    }

    /** Job 27 and its checks: each refusal sends nothing; a valid form, tapped twice quickly, stores text, phone, name and score once. */
    @Test
    public void feedback() throws Exception {
        YiJianActivity yj = (YiJianActivity) fromMeTab(R.id.yijian_tv);
        TextView content = yj.findViewById(R.id.yijian_et), phone = yj.findViewById(R.id.phone_et);
        View submit = yj.findViewById(R.id.out_tv);
        // Each row is content, phone and the expected toast. " " tests whitespace-only content, ""
        // an empty phone, "1381111222" a 10-digit number, and "12811112222" 11 digits that start
        // with 12.
        String[][] refusals = {{" ", "13811112222", "请填写意见内容!"}, {"上门晚了", "", "请填写下联系号码!"},
                {"上门晚了", "1381111222", "手机号码不正确!"}, {"上门晚了", "12811112222", "手机号码不正确!"}};
        for (String[] r : refusals) {
            content.setText(r[0]);
            phone.setText(r[1]);
            tap(submit);
            // After a refusal the form stays open, and the next row overwrites both fields.
            assertEquals(r[2], toast());
        }
        ((TextView) yj.findViewById(R.id.name_et)).setText("张三");
        phone.setText("13811112222");
        // Choosing rb_3 must store a score of 5, as the expected JSON below shows.
        yj.findViewById(R.id.rb_3).performClick();
        tap(submit);
        submit.performClick(); // a quick second tap sends nothing more
        idleUntil(() -> "提交成功！".equals(toast()));
        assertTrue(yj.isFinishing());
        // The server keeps its feedback list private, so the test reads it by reflection.
        Field f = server.getClass().getDeclaredField("feedback");
        f.setAccessible(true);
        List<?> stored = (List<?>) f.get(server);
        // Exactly one record proves the second, quick tap sent nothing.
        assertEquals(1, stored.size());
        assertEquals("{\"linkName\":\"张三\",\"linkTel\":\"13811112222\",\"evaluate\":\"上门晚了\",\"score\":5,\"_user\":\"u1\"}",
                stored.get(0).toString());
    }

    /** Job 28: ten questions, answers hidden; tapping a title opens it (arrow down), tapping again closes it (arrow up). */
    @Test
    public void faq() throws Exception {
        QuestionActivity q = (QuestionActivity) fromMeTab(R.id.wenti_tv);
        RecyclerView list = q.findViewById(R.id.qus_rv);
        // All ten questions are laid out as children at once, so rows 0 to 9 can be read by index.
        assertEquals(10, list.getChildCount());
        assertEquals("10.未从平台下单产生的售后问题如何处理？", ((TextView) list.getChildAt(9).findViewById(R.id.title_tv)).getText().toString());
        // The same title (row 2) is clicked twice: the first pass expects it open, the second
        // expects it closed again.
        for (boolean open : new boolean[]{true, false}) {
            ((TextView) list.getChildAt(2).findViewById(R.id.title_tv)).performClick();
            for (int i = 0; i < 10; i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.title_tv);
                // Only row 2 in the open pass may show its answer; every other row must stay
                // collapsed with the up arrow.
                boolean shown = open && i == 2;
                assertEquals(shown ? View.VISIBLE : View.GONE, list.getChildAt(i).findViewById(R.id.content_tv).getVisibility());
                assertEquals(shown ? R.drawable.layer_hui_down : R.drawable.layer_hui_up,
                        shadowOf(title.getCompoundDrawables()[2]).getCreatedFromResId());
            }
        }
        // After the loop the answer is hidden again, but its text is still set.
        assertTrue(((TextView) list.getChildAt(2).findViewById(R.id.content_tv)).getText().toString().startsWith("您可以在橙家APP-订单内"));
    }

    /** Job 29: a comment's second picture opens the viewer there; a swipe goes on to the third. */
    @Test
    public void pictureViewer() throws Exception {
        signIn("13800000000");
        // This posts an evaluation of order 1002 with three pictures, so the first row in the
        // comment list has p1 to p3.
        call("POST", "/api/order/user/eva", "{\"orderId\":\"1002\",\"attitudeScore\":5,\"timeScore\":5,\"qualityScore\":5,"
                + "\"content\":\"好\",\"pics\":[{\"name\":\"p1.png\"},{\"name\":\"p2.png\"},{\"name\":\"p3.png\"}]}");
        MyCommentActivity mine = start(MyCommentActivity.class, null);
        mine.findViewById(R.id.rb_2).performClick();
        RecyclerView rows = mine.findViewById(R.id.comment_rv);
        idleUntil(() -> rows.getChildCount() == 2);
        RecyclerView pics = rows.getChildAt(0).findViewById(R.id.com_pic_rv);
        // The second picture (index 1) is tapped, so the viewer must open on p2.
        pics.getChildAt(1).findViewById(R.id.pic_iv).performClick();
        PicLookActivity look = (PicLookActivity) next(mine);
        ViewPager pager = look.findViewById(R.id.pic_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(shown(pager).endsWith("/p2.png"));
        long t = SystemClock.uptimeMillis();
        // A leftward drag from x 600 through 300 to 100 at y 400 must move the pager on from p2 to
        // p3.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 100}}) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], 400, 0));
        }
        assertTrue(shown(pager).endsWith("/p3.png"));
    }

    /** Job 30: without an area id it says so and closes; with one it stays. */
    @Test
    public void searchNeedsRegion() {
        SearchActivity none = start(SearchActivity.class, null);
        // Started with no "id" extra, the screen toasts and finishes itself.
        assertEquals("未获得区域位置信息！", toast());
        assertTrue(none.isFinishing());
        assertFalse(start(SearchActivity.class, new Intent().putExtra("id", "c1")).isFinishing());
    }

    /** Signs in, opens the me tab of the main screen and taps the entry with the given id. */
    private Activity fromMeTab(int entry) throws Exception {
        signIn("13800000000");
        MainActivity main = start(MainActivity.class, null);
        // The test waits for the user data before tapping, so the me tab's entries act on a loaded
        // user.
        idleUntil(() -> MyApplication.userBean != null);
        main.findViewById(R.id.rb_4).performClick();
        main.findViewById(entry).performClick();
        return next(main);
    }

    private static void tap(View v) {
        // Advancing the main looper 1.5 s first keeps each tap apart from the one before, so a
        // guard against quick repeat taps does not swallow it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        v.performClick();
    }

    private static String shown(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
                // Returns what ImageFetch recorded as requested for the first visible child, or
                // null when no child is visible.
                return ImageFetch.requested((ImageView) pager.getChildAt(i));
            }
        }
        return null;
    }
}
