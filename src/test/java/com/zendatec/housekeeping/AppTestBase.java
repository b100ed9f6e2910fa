package com.zendatec.housekeeping;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendatec.housekeeping.network.RxHttp.RxRetrofit;
import com.zendatec.housekeeping.util.Constants;
import com.zendatec.housekeeping.util.Sp_Utils;
import com.zendatec.housekeeping.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh server replacement, a device with a GPS fix at the seed's 国贸大厦 (Beijing,
 * adcode 110105), and a process whose static state is as after a cold start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void freshStart() throws Exception {
        server = StubServer.start();
        server.useForApp();
        RxRetrofit.apiPath();
        // Pictures the code names on outside hosts go to the server replacement, not out.
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", server.url().substring(server.url().lastIndexOf(':') + 1));
        }
        MyApplication.userBean = null;
        MyApplication.codeBean = null;
        MyApplication.mainActivity = null;
        MyApplication.loginActivity = null;
        MyApplication.picviewpath = "";
        ToastUtils.mToast = null;
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        LaunchApp.device(39.9087, 116.4605);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        LaunchApp.idleUntil(condition);
    }

    /** Idles half a second of real time, so that answers still on their way arrive. */
    protected static void settle() throws InterruptedException {
        long end = System.nanoTime() + 500_000_000L;
        idleUntil(() -> System.nanoTime() > end);
    }

    /** Calls the server replacement directly (not through the app) and returns the answer. */
    protected JsonObject call(String method, String path, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(server.url() + path);
        String token = Sp_Utils.getLocalSettingString(Constants.SP_LOGIN_TOKEN);
        if (!token.isEmpty()) {
            request.header("Authorization", token);
        }
        request.method(method, json == null ? (method.equals("GET") ? null : RequestBody.create(null, new byte[0]))
                : RequestBody.create(MediaType.parse("application/json"), json));
        String body = new OkHttpClient().newCall(request.build()).execute().body().string();
        return JsonParser.parseString(body).getAsJsonObject();
    }

    /** Signs in as the seed's user with a password (or any mobile by SMS code) and stores the token as the app does. */
    protected void signIn(String mobile) throws Exception {
        String json;
        if (mobile.equals("13800000000")) {
            json = "{\"mobile\":\"13800000000\",\"password\":\"abc123456\",\"loginType\":1,\"client\":1}";
        } else {
            call("POST", "/api/user/pub/sms?type=2&mobile=" + mobile + "&worker=false", null);
            json = "{\"mobile\":\"" + mobile + "\",\"code\":\"" + server.lastSmsCode(mobile) + "\",\"loginType\":2,\"client\":1}";
        }
        JsonObject data = call("POST", "/api/user/pub/login", json).getAsJsonObject("data");
        Sp_Utils.setLocalSettingString(Constants.SP_LOGIN_TOKEN, data.get("accessToken").getAsString());
    }

    /** Builds and resumes an activity with the given intent (null for none). */
    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts, the way the system would, the activity that `from` last asked for. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Resumes an activity as when the screen above it closes. */
    protected static void resume(Activity a) {
        new Instrumentation().callActivityOnResume(a);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }
}
