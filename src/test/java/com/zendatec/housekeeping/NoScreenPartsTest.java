/*
 * Tests ApiControl calls that no screen makes, ProductShopItemAdapter and ToastUtils' custom
 * toasts, without driving a screen. Answer collects the single result of an ApiControl callback
 * and waits for it with idleUntil. The version test runs a second JDK HttpServer as the version
 * host, chosen through a system property. It checks that only the version request reaches that
 * host, while the user request goes to the test server.
 */
package com.zendatec.housekeeping;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.zendatec.housekeeping.activity.ServiceDetailActivity;
import com.zendatec.housekeeping.adapter.ProductShopItemAdapter;
import com.zendatec.housekeeping.bean.ShelvesClass;
import com.zendatec.housekeeping.bean.TokenBean;
import com.zendatec.housekeeping.bean.UserBean;
import com.zendatec.housekeeping.bean.VersionBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpDataBean;
import com.zendatec.housekeeping.util.Constants;
import com.zendatec.housekeeping.util.Sp_Utils;
import com.zendatec.housekeeping.util.ToastUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 32 (ApiControl calls no screen makes) and 33 (ProductShopItemAdapter, ToastUtils' custom toasts). */
public class NoScreenPartsTest extends AppTestBase {

    /** Collects the one answer (bean or error) of an ApiControl call. */
    static class Answer<T> implements OnResultClick<T> {
        /**
         * volatile, so a value stored by a callback on any thread is seen by the polling loop in
         * get.
         */
        volatile Object got;

        @Override
        public void success(T t) {
            got = t;
        }

        @Override
        public void fail(Throwable e) {
            got = e;
        }

        @SuppressWarnings("unchecked")
        T get() throws InterruptedException {
            // Waits until success or fail has stored a value, whichever runs first.
            idleUntil(() -> got != null);
            return (T) got;
        }
    }

    @Test
    public void versionComesFromTheVersionHostAndTheNextRequestFromTheGateway() throws Exception {
        String answer = "{\"status\":0,\"msg\":\"ok\",\"data\":{\"versionCode\":7,\"versionName\":\"2.1.0\"}}";
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
        HttpServer ver = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // Records each request path and answers every request with the fixed version JSON.
        ver.createContext("/", ex -> {
            seen.add(ex.getRequestURI().getPath());
            byte[] b = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        ver.start();
        try {
            // Set before any call, so that getVersion is sent to this server under the /ver/
            // prefix.
            System.setProperty("housekeeping.version.server", "http://127.0.0.1:" + ver.getAddress().getPort() + "/ver/");
            signIn("13800000000");
            Answer<Object> version = new Answer<>(), user = new Answer<>();
            // Raw casts let one Answer<Object> type serve both typed callbacks.
            MyApplication.apiControl.getVersion("housekeeping", (OnResultClick) version);
            MyApplication.apiControl.getUserInfo((OnResultClick) user);
            BaseHttpDataBean<VersionBean> v = (BaseHttpDataBean<VersionBean>) version.get();
            assertEquals("0 ok 7 2.1.0", v.getStatus() + " " + v.getMsg() + " " + v.getData().getVersionCode() + " " + v.getData().getVersionName());
            assertEquals("张三", ((BaseHttpBean<UserBean>) user.get()).getData().getNickName());
            // Exactly one request reached the version host, at /ver/api/appversion/housekeeping,
            // so the user request sent right after it did not.
            assertEquals(Collections.singletonList("/ver/api/appversion/housekeeping"), seen);
        } finally {
            ver.stop(0);
        }
    }

    @Test
    public void refreshTokenIssuesAWorkingTokenOnce() throws Exception {
        // Logs in through the API directly to obtain a refresh token.
        JsonObject t = call("POST", "/api/user/pub/login", "{\"mobile\":\"13800000000\",\"password\":\"abc123456\",\"loginType\":1,\"client\":1}")
                .getAsJsonObject("data");
        String refresh = t.get("refreshToken").getAsString();
        Answer<BaseHttpBean<TokenBean>> a = new Answer<>();
        MyApplication.apiControl.refreshToken(refresh, a);
        TokenBean fresh = a.get().getData();
        // Stores the new access token, so that call authenticates with it.
        Sp_Utils.setLocalSettingString(Constants.SP_LOGIN_TOKEN, fresh.getAccessToken());
        assertEquals("u1", call("GET", "/api/user/info", null).getAsJsonObject("data").get("userId").getAsString());
        Answer<BaseHttpBean<TokenBean>> again = new Answer<>();
        // Reusing the same refresh token brings back the server's message with null data, so a
        // refresh token works once.
        MyApplication.apiControl.refreshToken(refresh, again);
        assertEquals("登录已过期，请重新登录", again.get().getMessage());
        assertNull(again.get().getData());
    }

    @Test
    public void shopItemAdapterBindsGroupsAndChildrenAndOpensServiceDetail() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandableListView list = new ExpandableListView(a);
        a.setContentView(list);
        Gson gson = new Gson();
        // The key list ends with null, to check that a group with no key shows "无".
        List<ShelvesClass> keys = gson.fromJson("[{\"name\":\"保洁清洗\"},null]", new TypeToken<List<ShelvesClass>>() { }.getType());
        List<List<ShelvesClass>> connects = gson.fromJson("[[{\"name\":\"日常保洁\",\"value\":\"s1\"}],[{\"name\":\"水电维修\"},{\"name\":\"擦玻璃\"}]]",
                new TypeToken<List<List<ShelvesClass>>>() { }.getType());
        ProductShopItemAdapter adapter = new ProductShopItemAdapter(a, keys, connects);
        list.setAdapter(adapter);
        assertEquals(2, adapter.getGroupCount());
        assertEquals(2, adapter.getChildrenCount(1));
        assertEquals("水电维修", adapter.getChild(1, 0).getName());
        View head = adapter.getGroupView(0, true, null, list);
        assertEquals("保洁清洗", text(head, R.id.product_item_head_tv));
        // Passing head as the recycled view returns that same view, rebound to the second group's
        // null key.
        assertEquals(head, adapter.getGroupView(1, true, head, list)); // recycled row, null key
        assertEquals("无", text(head, R.id.product_item_head_tv));
        View child = adapter.getChildView(0, 0, true, null, list);
        RecyclerView services = child.findViewById(R.id.service_iv);
        // The first group's child row holds a RecyclerView of 4 items, and the fourth is named
        // 服务名称.
        assertEquals(4, services.getChildCount());
        assertEquals("服务名称", text(services.getChildAt(3), R.id.service_name_tv));
        // Tapping an item's product_detail_lly starts ServiceDetailActivity.
        services.getChildAt(3).findViewById(R.id.product_detail_lly).performClick();
        assertEquals(ServiceDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customToastsShowTheirMessage() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Each helper shows a toast whose custom view puts the message in tv_message, and three
        // toasts are shown in all.
        ToastUtils.showSuccessImageToas(a, "保存成功");
        assertEquals("保存成功", text(ShadowToast.getLatestToast().getView(), R.id.tv_message));
        ToastUtils.showFailImageToas(a, "保存失败");
        assertEquals("保存失败", text(ShadowToast.getLatestToast().getView(), R.id.tv_message));
        ToastUtils.showTextToas(a, "请输入手机号");
        assertEquals("请输入手机号", text(ShadowToast.getLatestToast().getView(), R.id.tv_message));
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
