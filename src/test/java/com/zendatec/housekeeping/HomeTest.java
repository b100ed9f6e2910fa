/*
 * Checks the home tab of MainActivity against the test server. The located area feeds the banner,
 * the promo images, the service grid and the recommended list; the tests check where each entry
 * navigates, the call dialog under each permission state, recommended paging and the
 * location-error bar. page reaches a tab's root view through the pager adapter, opened checks the
 * next started intent, and click moves the looper's clock before tapping. Image loads are checked
 * through the URLs recorded by ImageFetch.requested.
 */
package com.zendatec.housekeeping;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.ImageFetch;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.zendatec.housekeeping.activity.FunctionActivity;
import com.zendatec.housekeeping.activity.MainActivity;
import com.zendatec.housekeeping.activity.ServiceDetailActivity;
import com.zendatec.housekeeping.adapter.MainFragmentAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the home tab; home paging and the location-error bar. */
public class HomeTest extends AppTestBase {

    /**
     * Gets fragment i from the pager's adapter and returns its root view; the tests here use index
     * 0 for home.
     */
    static View page(MainActivity main, int i) {
        return ((MainFragmentAdapter) ((ViewPager) main.findViewById(R.id.container_vp)).getAdapter()).getItem(i).getView();
    }

    /**
     * Removes the next started intent from the queue and compares its action, where null expects
     * no action. Only when cls is given are the target class and the id extra checked as well.
     */
    static void opened(Activity from, String action, Class<?> cls, String id) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(action, i.getAction());
        if (cls != null) {
            assertEquals(cls.getName(), i.getComponent().getClassName());
            assertEquals(id, i.getStringExtra("id"));
        }
    }

    /**
     * Lets two seconds of main-looper time pass, then asserts that performClick returned true,
     * which happens only when a click listener ran.
     */
    static void click(View v) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(v.performClick());
    }

    @Test
    public void homeLocatesLoadsTheAreaAndOpensItsEntries() throws Exception {
        // setup runs the full start of the activity through resume, so the home tab locates and
        // loads on its own.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        View home = page(main, 0);
        RecyclerView grid = home.findViewById(R.id.gongn_rv), rec = home.findViewById(R.id.tj_content_rv);
        Banner banner = home.findViewById(R.id.banner);
        ImageView promo1 = home.findViewById(R.id.youhui1_sdv);
        // All five recommended rows, five grid cells, two banner pages and the first promo image
        // request must be in place before anything is read.
        idleUntil(() -> rec.getChildCount() == 5 && grid.getChildCount() == 5 && banner.getChildCount() == 2
                && ImageFetch.requested(promo1) != null);
        assertEquals("建国门外大街1号", text(home, R.id.address_tv));
        // The located area is kept as c1 in MyApplication.codeBean, and the grid's More entry
        // later opens for that id.
        assertEquals("c1", MyApplication.codeBean.getId());
        // Image URLs are built from the test server's base plus /pic/, so the requested URL alone
        // shows which image each slot got.
        String pic = server.url() + "/pic/";
        assertEquals(pic + "b2.png", ImageFetch.requested((ImageView) banner.getChildAt(1)));
        assertEquals(pic + "h1.png", ImageFetch.requested(promo1));
        assertEquals(pic + "h3.png", ImageFetch.requested(home.findViewById(R.id.youhui3_sdv)));
        assertEquals("日常保洁", text(grid.getChildAt(0), R.id.service_name_tv));
        assertEquals("更多", text(grid.getChildAt(4), R.id.service_name_tv));
        assertEquals("擦玻璃", text(rec.getChildAt(4), R.id.product_name_tv));

        // The fifth grid cell opens FunctionActivity for the area id, while the other entries open
        // ServiceDetailActivity for a service id. Pause and resume bring main back to the front
        // between taps, and the recommended list is awaited again before its rows are tapped.
        click(grid.getChildAt(4).findViewById(R.id.home_gn_lly));
        opened(main, null, FunctionActivity.class, "c1");
        c.pause().resume();
        idleUntil(() -> rec.getChildCount() == 5);
        click(grid.getChildAt(3).findViewById(R.id.home_gn_lly));
        opened(main, null, ServiceDetailActivity.class, "s5");
        c.pause().resume();
        click(banner.getChildAt(1));
        opened(main, null, ServiceDetailActivity.class, "s2");
        c.pause().resume();
        click(home.findViewById(R.id.youhui2_sdv));
        opened(main, null, ServiceDetailActivity.class, "s4");
        c.pause().resume();
        idleUntil(() -> rec.getChildCount() == 5);
        click(rec.getChildAt(4).findViewById(R.id.product_detail_lly));
        opened(main, null, ServiceDetailActivity.class, "s6");
        c.pause().resume();

        // the call dialog: cancel closes it, confirm dials the area's company (nothing without the call permission)
        click(home.findViewById(R.id.yuyue_iv));
        // getLatestDialog returns the dialog the tap just showed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("开始拨打客服服务电话?", text(d.getWindow().getDecorView(), R.id.content_et));
        // Cancel closes the dialog and starts nothing.
        d.findViewById(R.id.cancel_tv).performClick();
        assertFalse(d.isShowing());
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
        // With CALL_PHONE denied, confirming starts no activity; the check above already emptied
        // the queue, so this null comes from the confirm alone.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(home.findViewById(R.id.yuyue_iv));
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_tv).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(home.findViewById(R.id.yuyue_iv));
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.submit_tv).performClick();
        assertFalse(d.isShowing());
        // With the permission granted, confirming closes the dialog and sends ACTION_CALL with the
        // area's number as tel: data.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001001", call.getDataString());
    }

    @Test
    public void recommendedLoadMoreAppendsTheNextPageAndRefreshStartsAgain() throws Exception {
        // The seed JSON is a private field, so reflection is used to add 23 type-3 ads for company
        // c1 straight into the server's data.
        Field f = StubServer.class.getDeclaredField("seed");
        f.setAccessible(true);
        JsonArray ads = ((JsonObject) f.get(server)).getAsJsonArray("ads");
        for (int i = 0; i < 23; i++) { // 28 recommended in all: page 1 has 20, page 2 has 8
            JsonObject a = new JsonObject();
            a.addProperty("id", "x" + i);
            a.addProperty("company", "c1");
            a.addProperty("type", 3);
            // i % 6 + 1 cycles through s1 to s6: x0 gives s1, and x20 gives 20 % 6 + 1 = 3.
            a.addProperty("service", "s" + (i % 6 + 1));
            ads.add(a);
        }
        // The start locates twice (onViewCreated and onResume): both first pages come back, and the
        // next load-more still asks for page 2.
        View home = page(Robolectric.buildActivity(MainActivity.class).setup().get(), 0);
        RecyclerView rec = home.findViewById(R.id.tj_content_rv);
        SmartRefreshLayout srl = home.findViewById(R.id.aprv_srl);
        // Page 1 stops at 20 rows. settle lets both first-page answers land before autoLoadMore,
        // which returns true when it starts a load.
        idleUntil(() -> rec.getChildCount() == 20);
        settle();
        assertTrue(srl.autoLoadMore());
        idleUntil(() -> rec.getChildCount() == 28);
        // The five seeded rows come first, and x0 to x22 fill rows 5 to 27, so row 25 is x20.
        assertEquals("日常保洁", text(rec.getChildAt(0), R.id.product_name_tv));
        assertEquals("空调清洗", text(rec.getChildAt(25), R.id.product_name_tv)); // x20 -> s3
        // Refresh returns to a single page of 20 rows, and the next load-more again reaches 28, so
        // refresh resets the page counter.
        assertTrue(srl.autoRefresh());
        idleUntil(() -> rec.getChildCount() == 20);
        assertTrue(srl.autoLoadMore());
        idleUntil(() -> rec.getChildCount() == 28);
    }

    @Test
    public void locationErrorBarTellsGpsOffFromPermissionMissing() throws Exception {
        // GPS is turned off before the activity starts, so the first locate fails on the provider
        // check.
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        View home = page(main, 0), bar = home.findViewById(R.id.location_error_lly);
        // A single idle pass is enough here; the bar and its texts are asserted without polling.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // With GPS off, the bar shows the location-service-off text, the address keeps its
        // placeholder, and the bar's button opens the location source settings.
        assertEquals("定位服务未开启", text(home, R.id.dw_content_tv));
        assertEquals("定位中...", text(home, R.id.address_tv));
        click(home.findViewById(R.id.do_loc));
        opened(main, Settings.ACTION_LOCATION_SOURCE_SETTINGS, null, null);

        // With GPS on but fine location denied, the resume check switches the bar to the
        // permission text; its button now opens this app's details page.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        c.pause().resume();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("位置权限没有授权", text(home, R.id.dw_content_tv));
        click(home.findViewById(R.id.do_loc));
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:com.zendatec.housekeeping", i.getDataString());

        // Granting the permission and resuming hides the bar, and the normal locate fills in the
        // address.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        c.pause().resume();
        assertEquals(View.GONE, bar.getVisibility());
        idleUntil(() -> text(home, R.id.address_tv).equals("建国门外大街1号"));
    }
}
