package com.zendatec.housekeeping;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zendatec.housekeeping.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Base of the order, comment and message tests: the main screen, signed in as the seed's 张三. */
abstract class SignedInMain extends AppTestBase {
    protected ActivityController<MainActivity> main;

    /** Signs in, starts the main screen, taps its bottom tab rb (rb_2..rb_4) and returns that tab's page. */
    protected View openTab(int rb, int index) throws Exception {
        signIn("13800000000");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> MyApplication.userBean != null && MyApplication.codeBean != null
                && !MyApplication.picviewpath.isEmpty());
        ViewGroup pager = main.get().findViewById(R.id.container_vp);
        ((ViewGroup) pager.getParent()).getChildAt(2).findViewById(rb).performClick();
        return pager.getChildAt(index);
    }

    /** What the main screen started. */
    protected Intent started() {
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /** The text of view id in each row of a list, space-separated. */
    protected static String rows(RecyclerView rv, int id) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            s.append(i == 0 ? "" : " ").append(text(rv.getChildAt(i), id));
        }
        return s.toString();
    }

    /** Idles until got() gives want; fails showing what it gave instead. */
    protected static void waitFor(String want, Supplier<String> got) throws InterruptedException {
        try {
            idleUntil(() -> want.equals(got.get()));
        } catch (AssertionError e) {
            assertEquals(want, got.get());
        }
    }

    /** Whether the list's refresh layout was told there is no more data (the stand-in keeps that private). */
    protected static boolean noMoreData(SmartRefreshLayout srl) {
        try {
            Field f = SmartRefreshLayout.class.getDeclaredField("mNoMoreData");
            f.setAccessible(true);
            return f.getBoolean(srl);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The company's back office moves an order to a state (no call of the app does that). */
    @SuppressWarnings("unchecked")
    protected void backOffice(String id, int state) throws Exception {
        Field orders = StubServer.class.getDeclaredField("orders");
        orders.setAccessible(true);
        Method set = StubServer.class.getDeclaredMethod("setState", JsonObject.class, int.class, long.class);
        set.setAccessible(true);
        for (JsonObject o : (List<JsonObject>) orders.get(server)) {
            if (o.get("id").getAsString().equals(id)) {
                set.invoke(null, o, state, System.currentTimeMillis() / 1000);
            }
        }
    }

    /** Books n orders for the signed-in 张三 as the booking screen would; returns their ids. */
    protected List<String> book(int n) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            ids.add(call("POST", "/api/order/user", "{\"shopId\":\"c1\",\"address\":{\"userAddressId\":\"a1\"},"
                    + "\"details\":[{\"id\":\"p1\",\"count\":1}],\"serviceTime\":1893456000}").get("data").getAsString());
        }
        return ids;
    }
}
