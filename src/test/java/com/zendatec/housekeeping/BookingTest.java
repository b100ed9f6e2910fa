/*
 * Robolectric tests of booking a service on SubmitServiceActivity against the stub server. They
 * cover choosing an address, picking a day and time slot, adding a remark, changing the quantity,
 * attaching on-site pictures, the submit checks, and the order the server then holds. The local
 * clock is steered by swapping the default time zone in clock(). It is set to 12:00 before each
 * test and restored after, and every time-slot expectation depends on it. booking() opens the
 * screen directly with a service fetched from the stub, while bookFromHomeToOrder reaches it from
 * the home list. pickTime() and submit() drive the time dialog and read the order back through
 * call().
 */
package com.zendatec.housekeeping;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.ImageFetch;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zendatec.housekeeping.activity.MainActivity;
import com.zendatec.housekeeping.activity.OrderDetailActivity;
import com.zendatec.housekeeping.activity.SubmitServiceActivity;
import com.zendatec.housekeeping.activity.SuccessActivity;
import com.zendatec.housekeeping.bean.CodeBean;
import com.zendatec.housekeeping.bean.ServiceDetailBean;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.zendatec.housekeeping.ServiceBrowseTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: booking a service (address, time slot, remark, quantity, on-site pictures, checks, submit). */
public class BookingTest extends AppTestBase {
    /**
     * Captured when the test object is built, before noon() changes the zone, so restoreZone can
     * put the real zone back for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Controller of the screen booking() last built; onSitePicturesUpload needs it to pause and
     * resume around delivering the album result.
     */
    private ActivityController<SubmitServiceActivity> ctl;

    @Before
    public void noon() {
        // Local time reads 12:00:01 unless a test calls clock() again.
        clock("12:00");
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Job 12: from home through the detail: chosen address, tomorrow 10:00, a remark, two units; the order reaches the server. */
    @Test
    public void bookFromHomeToOrder() throws Exception {
        signIn("13800000000");
        MainActivity main = start(MainActivity.class, null);
        RecyclerView recommended = main.findViewById(R.id.tj_content_rv);
        // Waits for the five recommended services and for the user profile; the third service is
        // 空调清洗.
        idleUntil(() -> recommended.getChildCount() == 5 && MyApplication.userBean != null);
        click(recommended.getChildAt(2));
        Activity detail = next(main);
        idleUntil(() -> text(detail, R.id.service_name_tv).equals("空调清洗"));
        click(detail.findViewById(R.id.submit_tv));
        Activity a = next(detail);
        assertEquals(SubmitServiceActivity.class, a.getClass());
        // The name row joins consignee, the gender word and mobile, and the default address is
        // preselected.
        idleUntil(() -> text(a, R.id.name_tv).equals("张三 先生 13800000000"));
        assertEquals("北京市朝阳区建国门外大街1号国贸大厦", text(a, R.id.address_tv));

        click(a.findViewById(R.id.address_tv));
        RecyclerView addresses = ShadowDialog.getLatestDialog().findViewById(R.id.address_rv);
        // In the address dialog the current first address is marked, and tapping the second one
        // replaces the choice at once.
        assertEquals(View.VISIBLE, addresses.getChildAt(0).findViewById(R.id.select_iv).getVisibility());
        addresses.getChildAt(1).performClick();
        assertEquals("北京市朝阳区三里屯路19号三里屯太古里", text(a, R.id.address_tv));
        // settle lets any reload triggered by resuming arrive; the chosen address must not fall
        // back to the default.
        resume(a); // back from another screen: the choice stays
        settle();
        assertEquals("北京市朝阳区三里屯路19号三里屯太古里", text(a, R.id.address_tv));

        long at = pickTime(a, 1, "10:00");
        // For a day after today the label is month and day, then weekday, then slot.
        assertEquals(new SimpleDateFormat("M月d日").format(at) + weekday(at) + "10:00", text(a, R.id.service_tv));
        click(a.findViewById(R.id.remark_tv));
        Dialog remark = ShadowDialog.getLatestDialog();
        ((RecyclerView) remark.findViewById(R.id.remark_rv)).getChildAt(0).findViewById(R.id.content_tv).performClick();
        assertEquals("5/100", text(remark.getWindow().getDecorView(), R.id.tsize_num_tv));
        click(remark.findViewById(R.id.submit_tv));
        assertEquals("携带工具 ", text(a, R.id.remark_tv));
        a.findViewById(R.id.add_iv).performClick();
        // One tap takes the quantity to 2, so 160.0 means this service's unit price is 80.0.
        assertEquals("160.0", text(a, R.id.all_price_tv));

        click(a.findViewById(R.id.submit_tv));
        // Submitting is asynchronous, so the test waits until the success screen's intent is
        // queued.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Activity success = next(a);
        assertEquals(SuccessActivity.class, success.getClass());
        assertTrue(text(success, R.id.content_tv), text(success, R.id.content_tv).matches(".*空调清洗.*13800000000.*"));
        click(success.findViewById(R.id.look_tv));
        // The look button starts OrderDetailActivity with the order id in "oid"; the test reads
        // that order straight from the stub instead of opening the screen.
        Intent look = shadowOf(success).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), look.getComponent().getClassName());
        JsonObject order = call("GET", "/api/order/user?orderid=" + look.getStringExtra("oid"), null).getAsJsonObject("data");
        assertEquals(160.0, order.get("amount").getAsDouble(), 0);
        assertEquals(2, order.getAsJsonArray("details").get(0).getAsJsonObject().get("count").getAsInt());
        assertEquals("携带工具", order.get("remark").getAsString());
        // The server keeps serviceTime in seconds, hence the division of the picked milliseconds
        // by 1000.
        assertEquals(at / 1000, order.get("serviceTime").getAsLong());
        assertTrue(order.getAsJsonObject("address").get("address").getAsString().contains("三里屯"));
    }

    /** Checks: no time, then no address, are refused with a toast and nothing is sent; quantity stays in 1..99 and prices the total. */
    @Test
    public void checksAndQuantity() throws Exception {
        // This mobile signs in by SMS code as a user with no address; s1 costs 50.0 per unit, and
        // minus at 1 leaves it at 1.
        SubmitServiceActivity a = booking("13900000000", "s1", 0);
        View minus = a.findViewById(R.id.jian_iv), plus = a.findViewById(R.id.add_iv);
        minus.performClick();
        assertEquals("1 50.0", text(a, R.id.number_tv) + " " + text(a, R.id.all_price_tv));
        for (int i = 0; i < 3; i++) {
            plus.performClick();
        }
        minus.performClick();
        // Three taps of plus give 4 and one minus gives 3, which is 3 × 50.0 = 150.0.
        assertEquals("3 150.0", text(a, R.id.number_tv) + " " + text(a, R.id.all_price_tv));
        for (int i = 0; i < 100; i++) {
            plus.performClick();
        }
        // A hundred more taps stop at 99, which is 99 × 50.0 = 4950.0.
        assertEquals("99 4950.0", text(a, R.id.number_tv) + " " + text(a, R.id.all_price_tv));
        click(a.findViewById(R.id.submit_tv));
        // The missing time is reported first; once 08:00 tomorrow is picked, the missing address
        // is reported, and the server holds no order.
        assertEquals("请选择预约时间!", toast());
        pickTime(a, 1, "08:00");
        click(a.findViewById(R.id.submit_tv));
        assertEquals("请选择地址!", toast());
        assertEquals(0, call("POST", "/api/order/user/list", "{\"state\":0}").getAsJsonArray("data").size());
    }

    /** Charge method 2 books the area price chosen on the detail (index 1: 60-90㎡, 399.0), one unit. */
    @Test
    public void areaPriceForMethod2() throws Exception {
        // Charge method 2 with price index 1 takes the 60-90㎡ tier: the total equals the tier
        // price and the quantity row is hidden.
        SubmitServiceActivity a = booking("13800000000", "s2", 1);
        assertEquals("399.0 深度保洁60-90㎡ 399.0", text(a, R.id.product_price_tv) + " " + text(a, R.id.pb_content_tv) + " " + text(a, R.id.all_price_tv));
        assertEquals(View.GONE, a.findViewById(R.id.number_lly).getVisibility());
        JsonObject d = submit(a, 2, "20:00").getAsJsonArray("details").get(0).getAsJsonObject();
        // The order detail carries the tier's price and its size label as remark.
        assertEquals("399.0 60-90㎡", d.get("price").getAsDouble() + " " + d.get("remark").getAsString());
    }

    /** Time slots: today hourly from an hour after now up to closing (08:00–20:00), later days the whole window; none today after closing. */
    @Test
    public void timeSlotsTodayAndLaterDays() throws Exception {
        // The whole window is 13 hourly slots, 08:00 to 20:00.
        List<String> all = hours("08:00", 13);
        clock("10:30");
        SubmitServiceActivity a = booking("13800000000", "s1", 0);
        click(a.findViewById(R.id.service_tv));
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView days = d.findViewById(R.id.day_rv);
        assertEquals(14, days.getChildCount());
        assertTrue(text(days.getChildAt(0), R.id.content_tv).startsWith("今天"));
        assertTrue(text(days.getChildAt(1), R.id.content_tv).startsWith("明天"));
        // At 10:30 today's slots start an hour later at 11:30 and keep the minutes, so nine fit
        // before closing: 11:30 to 19:30.
        assertEquals(hours("11:30", 9), slots(d));
        // The last of the 14 days offers the whole window, and going back to today restores the
        // shifted list.
        days.getChildAt(13).performClick();
        assertEquals(all, slots(d));
        days.getChildAt(0).performClick();
        assertEquals(hours("11:30", 9), slots(d));
        // Closing the dialog chooses nothing; submit then picks today 11:30, and the label uses 今天
        // in place of the date.
        d.findViewById(R.id.close_iv).performClick();
        assertEquals(pickTimeAt(0, "11:30") / 1000, submit(a, 0, "11:30").get("serviceTime").getAsLong());
        assertEquals("今天11:30", text(a, R.id.service_tv));

        // At 06:15 an hour later is still before opening, so today offers the whole window.
        clock("06:15");
        click(booking("13800000000", "s1", 0).findViewById(R.id.service_tv));
        assertEquals(all, slots(ShadowDialog.getLatestDialog()));
        // At 21:00 today offers nothing, while tomorrow offers the whole window.
        clock("21:00");
        click(booking("13800000000", "s1", 0).findViewById(R.id.service_tv));
        d = ShadowDialog.getLatestDialog();
        assertEquals(0, slots(d).size());
        ((RecyclerView) d.findViewById(R.id.day_rv)).getChildAt(1).performClick();
        assertEquals(all, slots(d));
    }

    /** Charge method 4: an album picture is uploaded, shows in the grid, and goes with the order (priced on site). */
    @Test
    public void onSitePicturesUpload() throws Exception {
        // Writes a file into the emulated public Pictures folder so the album lists it; its bytes
        // are plain text, and the test later expects the same bytes back from the server.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File photo = new File(dir, "leak.png");
        byte[] bytes = "not really a png".getBytes();
        Files.write(photo.toPath(), bytes);
        SubmitServiceActivity a = booking("13800000000", "s5", 0);
        // Charge method 4 is priced on site: the price reads 上门定价, the total is hidden, and the
        // grid holds only the add cell.
        assertEquals("上门定价", text(a, R.id.product_price_tv));
        assertEquals(View.GONE, a.findViewById(R.id.all_price_tv).getVisibility());
        RecyclerView grid = a.findViewById(R.id.pic_iv);
        assertEquals(1, grid.getChildCount());
        click(grid.getChildAt(0).findViewById(R.id.pic_iv));
        Intent request = shadowOf(a).peekNextStartedActivityForResult().intent;
        // The album is asked for at most 5 pictures.
        assertEquals(5, request.getIntExtra("count", 0));
        Activity album = next(a);
        // The album's views carry the file path and "done" as tags, which is how the test taps
        // them.
        album.getWindow().getDecorView().findViewWithTag(photo.getAbsolutePath()).performClick();
        album.getWindow().getDecorView().findViewWithTag("done").performClick();
        // Pause, deliver, resume mirrors how the system hands a result back to a screen below.
        ctl.pause();
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        ctl.resume();
        // Two cells are the uploaded picture plus the add cell; the picture loads from the stub
        // under /pic/up and shows its delete icon.
        idleUntil(() -> grid.getChildCount() == 2);
        String url = ImageFetch.requested((ImageView) grid.getChildAt(0).findViewById(R.id.pic_iv));
        assertTrue(url, url.startsWith(server.url() + "/pic/up"));
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.delete_pic_iv).getVisibility());
        // Fetching that URL returns the written bytes unchanged.
        assertEquals(new String(bytes), new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string());
        JsonObject order = submit(a, 1, "09:00");
        // The order names the picture by the URL's last path segment, and its amount is 0 since
        // pricing happens on site.
        assertEquals(url.substring(url.lastIndexOf('/') + 1), order.getAsJsonArray("pic").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(0.0, order.get("amount").getAsDouble(), 0);
    }

    /** The booking screen as the detail opens it, signed in, with the company the home screen found. */
    private SubmitServiceActivity booking(String mobile, String sid, int price) throws Exception {
        signIn(mobile);
        // Sets the company as the home screen would, from the stub's company info for adcode
        // 110105.
        MyApplication.codeBean = new Gson().fromJson(call("GET", "/api/company/pub/info?code=110105", null).get("data"), CodeBean.class);
        MyApplication.companyid = MyApplication.codeBean.getId();
        ServiceDetailBean bean = new Gson().fromJson(call("GET", "/api/service/pub/service/" + sid, null).get("data"), ServiceDetailBean.class);
        // Supplies the two extras the detail screen passes: the service bean and the chosen price
        // index.
        ctl = Robolectric.buildActivity(SubmitServiceActivity.class, new Intent().putExtra("serviceDetailBean", bean).putExtra("pricebean", price));
        return ctl.setup().get();
    }

    /** Picks a time, submits once the address is in, and returns the order the server then holds. */
    private JsonObject submit(Activity a, int day, String slot) throws Exception {
        pickTime(a, day, slot);
        // A non-empty name row means the default address has loaded, which the submit check needs.
        idleUntil(() -> text(a, R.id.name_tv).length() > 0);
        click(a.findViewById(R.id.submit_tv));
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The success screen gets the new order's id in "orderid".
        String oid = shadowOf(a).getNextStartedActivity().getStringExtra("orderid");
        return call("GET", "/api/order/user?orderid=" + oid, null).getAsJsonObject("data");
    }

    /** Sets the default time zone so that the local time now reads hh:mm (and a second). */
    private static void clock(String hhmm) {
        // Milliseconds since midnight plus one second; for example "10:30" gives 10×3,600,000 +
        // 30×60,000 + 1,000 = 37,801,000.
        long target = Integer.parseInt(hhmm.substring(0, 2)) * 3_600_000L + Integer.parseInt(hhmm.substring(3)) * 60_000L + 1000;
        // now mod one day is the UTC time of day, so a zone whose raw offset is the difference
        // makes local time of day equal the target; the offset may be negative.
        TimeZone.setDefault(new SimpleTimeZone((int) (target - System.currentTimeMillis() % 86_400_000L), "T"));
    }

    private static List<String> hours(String from, int n) {
        List<String> s = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Consecutive hours that keep the minutes, for example "11:30" with 3 gives 11:30,
            // 12:30, 13:30; nothing wraps past 23.
            s.add(String.format("%02d", Integer.parseInt(from.substring(0, 2)) + i) + from.substring(2));
        }
        return s;
    }

    /** Picks day (0 today) and slot in the time dialog; returns the chosen moment (ms). */
    private static long pickTime(Activity a, int day, String slot) throws Exception {
        click(a.findViewById(R.id.service_tv));
        Dialog d = ShadowDialog.getLatestDialog();
        if (day > 0) {
            ((RecyclerView) d.findViewById(R.id.day_rv)).getChildAt(day).performClick();
        }
        List<String> slots = slots(d);
        ((RecyclerView) d.findViewById(R.id.time_rv)).getChildAt(slots.indexOf(slot)).performClick();
        // Choosing a slot closes the dialog.
        assertTrue(!d.isShowing());
        return pickTimeAt(day, slot);
    }

    /** The moment of that slot on that day (0 today), in ms. */
    private static long pickTimeAt(int day, String slot) throws Exception {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, day);
        // Joins that day's local date with the slot text in the current default zone, dropping the
        // seconds clock() added.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(new SimpleDateFormat("yyyy-MM-dd ").format(c.getTime()) + slot).getTime();
    }

    private static List<String> slots(Dialog d) {
        RecyclerView times = d.findViewById(R.id.time_rv);
        List<String> s = new ArrayList<>();
        for (int i = 0; i < times.getChildCount(); i++) {
            // Collects the texts of the time list's current rows in order.
            s.add(text(times.getChildAt(i), R.id.content_tv));
        }
        return s;
    }

    private static String weekday(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        // DAY_OF_WEEK runs from 1 for Sunday, so index 0 of the string is 日, the same order as
        // MyUtils' week names.
        return "周" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
    }
}
