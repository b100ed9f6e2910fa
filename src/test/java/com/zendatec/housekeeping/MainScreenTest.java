/*
 * Exercises the main screen against the local test server from AppTestBase. The tests cover the
 * start-up requests and the push alias broadcast, signed-out tab taps opening login, double back
 * to exit, and the me tab's rows. They also cover opening the screen from a push notification and
 * how server errors and a refused connection surface as toasts. signIn stores a token before an
 * activity starts, so the start-up requests carry it. Because MyApplication's static userBean,
 * codeBean and picviewpath are filled asynchronously, tests poll them with idleUntil rather than
 * asserting right after the start.
 */
package com.zendatec.housekeeping;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.ImageFetch;
import com.zendatec.housekeeping.activity.AddressActivity;
import com.zendatec.housekeeping.activity.InfoActivity;
import com.zendatec.housekeeping.activity.LoginActivity;
import com.zendatec.housekeeping.activity.MainActivity;
import com.zendatec.housekeeping.activity.MyCommentActivity;
import com.zendatec.housekeeping.activity.QuestionActivity;
import com.zendatec.housekeeping.activity.SettingActivity;
import com.zendatec.housekeeping.activity.YiJianActivity;
import com.zendatec.housekeeping.bean.UserBean;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.Constants;
import com.zendatec.housekeeping.util.Sp_Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import cn.jpush.android.service.JPushMessageReceiver;

import static android.os.Looper.getMainLooper;
import static com.zendatec.housekeeping.HomeTest.click;
import static com.zendatec.housekeeping.HomeTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 3, 18, 31; the token header, the server's message and a refused connection on the start. */
public class MainScreenTest extends AppTestBase {
    /**
     * The Robolectric application, used for the launch intent, the broadcasts sent and the
     * activities started outside a screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The tab bar (the orders tab has a RadioGroup with the same ids inside the pager). */
    static RadioGroup tabs(MainActivity main) {
        // The tab bar is taken by position, as the third child of the pager's parent, because the
        // orders tab has a RadioGroup with the same ids inside the pager.
        return (RadioGroup) ((ViewGroup) main.findViewById(R.id.container_vp).getParent()).getChildAt(2);
    }

    @Test
    public void startLoadsPicturePathAndTheStoredUserAndSetsThePushAlias() throws Exception {
        // The package's launcher intent must resolve to MainActivity, and the test starts the main
        // screen with that intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        signIn("13800000000");
        MainActivity main = start(MainActivity.class, launch);
        idleUntil(() -> MyApplication.userBean != null && !MyApplication.picviewpath.isEmpty());
        // The picture path is the server's url plus "/pic".
        assertEquals(server.url() + "/pic", MyApplication.picviewpath);
        assertEquals("u1", MyApplication.userBean.getUserId());
        assertEquals("张三", MyApplication.userBean.getNickName());
        // Scans every broadcast sent so far for one whose extras carry event "alias" and alias
        // "u1", the stored user's id.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                "alias".equals(i.getStringExtra("event")) && "u1".equals(i.getStringExtra("alias"))));
        assertEquals(R.id.rb_1, tabs(main).getCheckedRadioButtonId());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.container_vp)).getCurrentItem());
    }

    @Test
    public void signedOutTabsOpenLoginAndDoubleBackExits() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        RadioGroup tabs = tabs(main);
        // While signed out, each of the other three tabs leaves tab one checked and page 0 shown,
        // and it opens LoginActivity instead.
        for (int id : new int[]{R.id.rb_2, R.id.rb_3, R.id.rb_4}) {
            tabs.findViewById(id).performClick();
            assertEquals(R.id.rb_1, tabs.getCheckedRadioButtonId());
            assertEquals(0, ((ViewPager) main.findViewById(R.id.container_vp)).getCurrentItem());
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // Pausing and resuming between taps returns the main screen to the foreground, as
            // coming back from the login screen would.
            c.pause().resume();
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出APP", toast());
        Thread.sleep(2100); // the window is on the wall clock; a press after 2 s only shows the toast again
        ShadowToast.reset();
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出APP", toast());
        assertFalse(main.isFinishing());
        // Holds the status passed to System.exit; -1 means exit was not called.
        int[] exit = {-1};
        SecurityManager none = System.getSecurityManager();
        // This SecurityManager allows everything except exit. On exit it records the status and
        // throws, so the test JVM keeps running, and finally restores the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            main.dispatchKeyEvent(back);
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            System.setSecurityManager(none);
        }
        // The third press within the window finishes the activity and calls System.exit with
        // status 0.
        assertTrue(main.isFinishing());
        assertEquals(0, exit[0]);
    }

    @Test
    public void meTabShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
        signIn("13800000000");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // codeBean is awaited along with the user and the picture path, so every start-up request
        // has finished before the tab is opened.
        idleUntil(() -> MyApplication.userBean != null && MyApplication.codeBean != null
                && !MyApplication.picviewpath.isEmpty());
        tabs(main).findViewById(R.id.rb_4).performClick();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.container_vp)).getCurrentItem());
        // Signed in, the me tab switches the pager to page 3 and starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        View me = page(main, 3);
        assertEquals("张三", text(me, R.id.name_tv));
        assertEquals("138****0000", text(me, R.id.account_tv));
        // The avatar is requested from the picture path plus the user's file name avatar1.png.
        assertEquals(server.url() + "/pic/avatar1.png", ImageFetch.requested(me.findViewById(R.id.head_sdw)));
        // rows and screens are parallel arrays: clicking rows[i] must start screens[i].
        int[] rows = {R.id.setting_iv, R.id.info_lly, R.id.comment_tv, R.id.address_tv, R.id.yijian_tv, R.id.wenti_tv};
        Class<?>[] screens = {SettingActivity.class, InfoActivity.class, MyCommentActivity.class, AddressActivity.class,
                YiJianActivity.class, QuestionActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(me.findViewById(rows[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            c.pause().resume();
        }
        // Without the CALL_PHONE permission the kefu row starts nothing. With the permission
        // granted it starts ACTION_CALL to tel:4008001001.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(me.findViewById(R.id.kefu_tv));
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(me.findViewById(R.id.kefu_tv));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001001", call.getDataString());
    }

    @Test
    public void tappingAPushNotificationOpensTheMainScreen() throws Exception {
        // The broadcast carries the action, category, package and extras of a JPush receiver event
        // for an opened notification. The notification's extras JSON must come back as the "data"
        // extra of the started MainActivity.
        app.sendBroadcast(new Intent(JPushMessageReceiver.ACTION).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("event", "notification_opened")
                .putExtra("title", "订单已确认").putExtra("content", "您的订单已确认").putExtra("extras", "{\"orderId\":\"1005\"}"));
        shadowOf(getMainLooper()).idle();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("{\"orderId\":\"1005\"}", i.getStringExtra("data"));
        // The flags must be exactly CLEAR_TOP combined with NEW_TASK, with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags());
        MainActivity main = start(MainActivity.class, i);
        // Starting the main screen with that intent loads the home page, whose address row shows
        // the server's address.
        idleUntil(() -> text(page(main, 0), R.id.address_tv).equals("建国门外大街1号"));
    }

    @Test
    public void tokenHeaderServerMessageAndRefusedConnection() throws Exception {
        Object[] got = new Object[1];
        // Without a stored token the server still answers: success receives a bean carrying the
        // server's message, not an error.
        MyApplication.apiControl.getUserInfo(new OnResultClick<BaseHttpBean<UserBean>>() {
            @Override
            public void success(BaseHttpBean<UserBean> bean) {
                got[0] = bean;
            }

            @Override
            public void fail(Throwable e) {
                got[0] = e;
            }
        });
        idleUntil(() -> got[0] != null);
        assertEquals("请先登录", ((BaseHttpBean<?>) got[0]).getMessage());

        // With a token the server does not know, the start-up request shows the server's message
        // as a toast and leaves userBean null.
        Sp_Utils.setLocalSettingString(Constants.SP_LOGIN_TOKEN, "no-such-token");
        start(MainActivity.class, null);
        idleUntil(() -> "请先登录".equals(toast()));
        assertNull(MyApplication.userBean);

        server.stop();
        start(MainActivity.class, null);
        idleUntil(() -> ("Failed to connect to /" + server.url().substring(7)).equals(toast()));
    }
}
