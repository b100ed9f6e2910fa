/*
 * Provides the shared test setup: a test server started on first use with the app's HTTP layer
 * pointed at it, and a simulated device with permissions, GPS on and a set position. It also
 * offers idleUntil, a polling wait that the other tests use. The start test combines these, waits
 * for the recommended list, then walks the view tree and prints visible texts, banner image URLs
 * and list sizes.
 */
package com.zendatec.housekeeping;

import android.Manifest;
import android.app.Application;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.ImageFetch;
import com.youth.banner.Banner;
import com.zendatec.housekeeping.activity.MainActivity;
import com.zendatec.housekeeping.network.RxHttp.RxRetrofit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the server replacement, gives the device what a phone would, starts the launcher
 * screen and prints what it shows. Run it with `mvn -q test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    /**
     * device grants these together; tests that need a denial revoke one afterwards, as HomeTest
     * and LocationTest do.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Held in a static field, so later calls to server return the same instance instead of
     * starting another.
     */
    private static StubServer server;

    /** Starts the server once per run and points the app at it. */
    public static StubServer server() throws Exception {
        // useForApp and then apiPath run only on the first call, the one that starts the server.
        if (server == null) {
            server = StubServer.start();
            server.useForApp();
            RxRetrofit.apiPath();
        }
        return server;
    }

    /** Permissions granted, GPS on, and a fix at the given place. */
    public static void device(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        // grantPermissions takes the whole array in one call.
        shadowOf(app).grantPermissions(PERMISSIONS);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // setLastKnownLocation replaces any earlier position, so calling device again moves the
        // device, as LocationTest does.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline lies ten seconds ahead in nanoseconds (10_000_000_000 ns = 10 s). nanoTime
        // does not jump with changes to the wall clock.
        long end = System.nanoTime() + 10_000_000_000L;
        do {
            // The looper is idled before each check, and the 20 ms sleep gives work on other
            // threads time to post results. The condition is checked at least once even when the
            // deadline has already passed.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.nanoTime() < end);
        throw new AssertionError("timed out waiting for the screen");
    }

    @Test
    public void start() throws Exception {
        server();
        device(39.9087, 116.4605);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView recommended = main.findViewById(R.id.tj_content_rv);
        // At least one recommended row must be present before the screen is printed.
        idleUntil(() -> recommended.getChildCount() > 0);
        System.out.println("== " + main.getClass().getSimpleName() + " ==");
        print(main.getWindow().getDecorView(), main.getResources());
    }

    /** Prints the visible texts and lists of the screen, by view id. */
    static void print(View view, Resources res) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with no id, such as View.NO_ID (-1), print with an empty name.
        String name = view.getId() > 0 ? res.getResourceEntryName(view.getId()) : "";
        // Empty TextViews print nothing. The Banner branch prints one requested URL per page.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(name + ": " + ((TextView) view).getText());
        } else if (view instanceof Banner) {
            for (int i = 0; i < ((Banner) view).getChildCount(); i++) {
                System.out.println(name + ": " + ImageFetch.requested((ImageView) ((Banner) view).getChildAt(i)));
            }
        } else if (view instanceof RecyclerView) {
            // The adapter's item count can be larger than the number of rows laid out.
            System.out.println(name + ": " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
        }
        // Children are visited after the view's own line, including those of a Banner or
        // RecyclerView; the visibility check above cuts off any GONE or INVISIBLE subtree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), res);
            }
        }
    }
}
