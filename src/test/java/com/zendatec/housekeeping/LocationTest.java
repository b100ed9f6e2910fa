/*
 * Exercises the screens driven by location against the test server and the simulated device from
 * LaunchApp. These are the home-address picker reached from MainActivity's label, the keyword
 * search it opens, and PointAddressActivity's re-locate button. Each step moves the device or
 * changes a permission, then polls until the labels and MyApplication.codeBean show the change.
 * open brings the home screen back and waits out the picker's repeated opening loads before a test
 * taps anything.
 */
package com.zendatec.housekeeping;

import android.Manifest;
import android.app.Activity;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendatec.housekeeping.activity.HomeSearchAddressActivity;
import com.zendatec.housekeeping.activity.MainActivity;
import com.zendatec.housekeeping.activity.PointAddressActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppTestBase {

    /**
     * Job 24: in Shanghai, the signed-in home label opens the picker with the saved addresses and the
     * nearby POIs; a saved Beijing address, a POI or a keyword search hit becomes the label and sets the
     * company; re-locate follows the device, and tapping the located address re-locates the home tab.
     * A failed POI search empties the nearby list.
     */
    @Test
    public void homeAddressPickerSetsLabelAndCompany() throws Exception {
        // Moving the device to Shanghai first makes the signed-in home resolve to area c2.
        LaunchApp.device(31.2397, 121.4997);
        signIn("13800000000");
        MainActivity main = start(MainActivity.class, null);
        TextView label = main.findViewById(R.id.address_tv);
        idleUntil(() -> MyApplication.userBean != null && MyApplication.codeBean != null);
        assertEquals("世纪大道1号", label.getText().toString());
        assertEquals("c2", MyApplication.codeBean.getId());

        // Row 1 of the saved addresses is the Beijing one. Tapping it closes the picker and sets
        // the label at once, while the area switches to c1 only after polling.
        Activity picker = open(main);
        RecyclerView saved = picker.findViewById(R.id.localaddress_rv), pois = picker.findViewById(R.id.poiaddress_rv);
        assertEquals("上海市", text(picker, R.id.city_tv));
        assertEquals("世纪大道1号", text(picker, R.id.addressname_tv));
        assertEquals("东方明珠", text(pois.getChildAt(0), R.id.add_content_tv));
        assertEquals("陆家嘴中心绿地", text(pois.getChildAt(1), R.id.add_content_tv));
        assertEquals(2, pois.getChildCount());
        saved.getChildAt(1).findViewById(R.id.address_lly).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("北京市朝阳区三里屯路19号三里屯太古里", label.getText().toString());
        idleUntil(() -> "c1".equals(MyApplication.codeBean.getId()));

        picker = open(main);
        ((RecyclerView) picker.findViewById(R.id.poiaddress_rv)).getChildAt(1).findViewById(R.id.add_content_tv).performClick();
        // A nearby POI sets the label to its own name and brings the area back to c2.
        assertEquals("陆家嘴中心绿地", label.getText().toString());
        idleUntil(() -> "c2".equals(MyApplication.codeBean.getId()));

        picker = open(main);
        // The search screen lists one hit for the keyword, and picking it finishes both the search
        // screen and the picker.
        picker.findViewById(R.id.search_tv).performClick();
        Activity search = next(picker);
        ((TextView) search.findViewById(R.id.search_et)).setText("三里屯");
        RecyclerView hits = search.findViewById(R.id.da_search_rv);
        idleUntil(() -> hits.getChildCount() == 1);
        hits.getChildAt(0).findViewById(R.id.poi_lly).performClick();
        assertTrue(search.isFinishing() && picker.isFinishing());
        assertEquals("三里屯太古里", label.getText().toString());
        idleUntil(() -> "c1".equals(MyApplication.codeBean.getId()));

        picker = open(main);
        // Moves the position within Shanghai before re-locating. The placeholder shows as soon as
        // the button is tapped, then the new street and its single POI arrive.
        LaunchApp.device(31.2304, 121.4737);
        picker.findViewById(R.id.dingwei_tv).performClick();
        assertEquals("定位中...", text(picker, R.id.addressname_tv));
        // picker is reassigned later, so effectively final copies are needed for the lambdas.
        Activity p = picker;
        RecyclerView near = p.findViewById(R.id.poiaddress_rv);
        idleUntil(() -> text(p, R.id.addressname_tv).equals("人民大道120号") && near.getChildCount() == 1
                && text(near.getChildAt(0), R.id.add_content_tv).equals("人民广场"));
        // Tapping the located address also carries it to the home label and the area.
        p.findViewById(R.id.addressname_tv).performClick();
        assertTrue(p.isFinishing());
        idleUntil(() -> label.getText().toString().equals("人民大道120号") && "c2".equals(MyApplication.codeBean.getId()));

        picker = open(main);
        // Without the permission, re-locating shows the failure text but keeps the previous nearby
        // list.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        picker.findViewById(R.id.dingwei_tv).performClick();
        Activity q = picker;
        idleUntil(() -> text(q, R.id.addressname_tv).equals("定位失败!"));
        assertEquals("人民广场", text(((RecyclerView) q.findViewById(R.id.poiaddress_rv)).getChildAt(0), R.id.add_content_tv));

        // The fix's address is on its way; the POI search that follows it fails and lists nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        q.findViewById(R.id.dingwei_tv).performClick();
        // Port 1 normally has no listener, so a connection to this address fails.
        System.setProperty("stubs.server", "http://127.0.0.1:1");
        idleUntil(() -> text(q, R.id.addressname_tv).equals("人民大道120号")
                && ((RecyclerView) q.findViewById(R.id.poiaddress_rv)).getChildCount() == 0);
    }

    /** Job 25 and the location error paths: the street and number, "定位失败!" without permission, GPS or a fix; redw_tv re-locates. */
    @Test
    public void pointAddressLocatesAndShowsFailures() throws Exception {
        // The first locate uses the device's current position; 39.9087, 116.4605 gives this same
        // street again further down.
        PointAddressActivity p = start(PointAddressActivity.class, null);
        TextView tv = p.findViewById(R.id.address_tv);
        idleUntil(() -> tv.getText().toString().equals("建国门外大街1号"));
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);

        // The failure cases come in turn: no last known position, GPS off and permission denied. A
        // good position comes between them, so each failure is seen against a normal result.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        relocate(p, "定位失败!");
        LaunchApp.device(39.9965, 116.4810);
        relocate(p, "阜通东大街6号");
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        relocate(p, "定位失败!");
        LaunchApp.device(39.9087, 116.4605);
        relocate(p, "建国门外大街1号");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        relocate(p, "定位失败!");
    }

    /**
     * The placeholder must show straight after the tap, with no idle in between; the final text is
     * then polled for.
     */
    private static void relocate(Activity p, String expected) throws InterruptedException {
        p.findViewById(R.id.redw_tv).performClick();
        assertEquals("定位中...", text(p, R.id.address_tv));
        idleUntil(() -> text(p, R.id.address_tv).equals(expected));
    }

    /** Resumes the home screen (as after the picker closes) and taps its address label. */
    private static Activity open(MainActivity main) throws InterruptedException {
        // The home screen is resumed before the tap, and the clock moves on two seconds between
        // taps on the label.
        resume(main);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        main.findViewById(R.id.address_tv).performClick();
        Activity picker = next(main);
        assertTrue(picker instanceof HomeSearchAddressActivity);
        RecyclerView saved = picker.findViewById(R.id.localaddress_rv), pois = picker.findViewById(R.id.poiaddress_rv);
        // Two saved addresses, at least one POI and a city name mark the first answers.
        idleUntil(() -> saved.getChildCount() == 2 && pois.getChildCount() > 0 && !text(picker, R.id.city_tv).isEmpty());
        // The picker locates and searches twice on opening (create and resume): let both answers land.
        long quiet = System.nanoTime() + 500_000_000L;
        // idleUntil keeps running the looper in 20 ms steps until 500 ms of wall time have passed.
        idleUntil(() -> System.nanoTime() > quiet);
        return picker;
    }
}
