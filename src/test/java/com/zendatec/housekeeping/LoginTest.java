/*
 * Drives the login screens through Robolectric, using AppTestBase helpers to start activities,
 * follow the activity each one starts and poll with idleUntil until the local test server has
 * answered. The two login tests begin on the main screen's fourth tab while signed out. They
 * switch mode or enter a number, accept the agreement, and then check that the earlier screens
 * finish, that a token is stored and that a new MainActivity loads the user. The other two tests
 * check the SMS screen's countdown and the login button's rules in both modes. The static helpers
 * type, tab, meTab and tap are package-visible and are reused by other tests.
 */
package com.zendatec.housekeeping;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zendatec.housekeeping.activity.LoginActivity;
import com.zendatec.housekeeping.activity.MainActivity;
import com.zendatec.housekeeping.activity.SmsActivity;
import com.zendatec.housekeeping.util.Constants;
import com.zendatec.housekeeping.util.Sp_Utils;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 (password login) and 5 (SMS-code login), with the login screen's rules. */
public class LoginTest extends AppTestBase {

    /**
     * Signed out, the me tab opens the login screen, and qiehuan_tv switches it from code mode to
     * password mode before the credentials are typed.
     */
    @Test
    public void passwordLoginRestartsMainWithTheUser() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        tab(main, R.id.rb_4);
        Activity login = next(main);
        tap(login, R.id.qiehuan_tv);
        type(login, R.id.phonenumber_et, "13800000000");
        type(login, R.id.password_et, "abc123456");
        tap(login, R.id.tongyi_cb);
        tap(login, R.id.login_tv);
        // The login screen finishing is the sign that the server answered. Only then can the test
        // check that the old main screen was closed too and that next(login) is a new
        // MainActivity.
        idleUntil(login::isFinishing);
        assertTrue(main.isFinishing());
        assertFalse(token().isEmpty());
        assertTrue(next(login) instanceof MainActivity);
        // The user is loaded by a later request of the new main screen, so it is awaited on its
        // own rather than asserted right after the start.
        idleUntil(() -> MyApplication.userBean != null);
        assertEquals("张三", MyApplication.userBean.getNickName());
    }

    /**
     * In code mode, login_tv does not log in; it opens SmsActivity, where the code the server sent
     * is typed.
     */
    @Test
    public void smsLoginShowsTheUserOnTheMeTab() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        tab(main, R.id.rb_4);
        Activity login = next(main);
        type(login, R.id.phonenumber_et, "13900000000");
        tap(login, R.id.tongyi_cb);
        tap(login, R.id.login_tv);
        Activity sms = next(login);
        // The test server records the last code it sent per number. Waiting first covers the send
        // request still being in flight when the SMS screen opens.
        idleUntil(() -> server.lastSmsCode("13900000000") != null);
        type(sms, R.id.code_et, server.lastSmsCode("13900000000"));
        tap(sms, R.id.login_tv);
        idleUntil(sms::isFinishing);
        assertTrue(main.isFinishing() && login.isFinishing());
        MainActivity again = (MainActivity) next(sms);
        idleUntil(() -> MyApplication.userBean != null);
        tab(again, R.id.rb_4);
        // meTab finds the me tab's page, and the name and masked number are read from there.
        View me = meTab(again);
        assertEquals("李四", ((TextView) me.findViewById(R.id.name_tv)).getText().toString());
        // The account line masks the middle four digits: 13900000000 shows as 139****0000.
        assertEquals("139****0000", ((TextView) me.findViewById(R.id.account_tv)).getText().toString());
    }

    /**
     * Opens SmsActivity directly with the same extras the login screen passes in code mode (type
     * "2" and the number), as the last test in this class checks.
     */
    @Test
    public void smsScreenChecksTheCodeAndCountsDownTheResend() throws Exception {
        Intent intent = new Intent().putExtra("type", "2").putExtra("phonenumber", "13900000000");
        Activity sms = start(SmsActivity.class, intent);
        View send = sms.findViewById(R.id.send_tv);
        // The screen sends a code on opening, since the server holds one below without any tap, so
        // the resend button starts disabled and counting down.
        assertFalse(send.isEnabled());
        idleUntil(() -> text(sms, R.id.send_tv).endsWith("秒后重新发送"));
        String code = server.lastSmsCode("13900000000");
        tap(sms, R.id.login_tv);
        assertEquals("请输入验证码", toast());
        // Types a code that surely differs from the sent one: 000001 if the server sent 000000,
        // otherwise 000000.
        type(sms, R.id.code_et, code.equals("000000") ? "000001" : "000000");
        tap(sms, R.id.login_tv);
        idleUntil(() -> "验证码错误".equals(toast()));
        assertFalse(sms.isFinishing());
        assertTrue(token().isEmpty());
        // These two steps bracket the end of the countdown: the button is still disabled after 50
        // s more of idling and enabled after 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(send.isEnabled());
        assertEquals("重新发送", text(sms, R.id.send_tv));
        // Resending disables the button and restarts the countdown, and the new code is read back
        // from the server.
        tap(sms, R.id.send_tv);
        assertFalse(send.isEnabled());
        idleUntil(() -> text(sms, R.id.send_tv).endsWith("秒后重新发送"));
        // The resent code logs in.
        type(sms, R.id.code_et, server.lastSmsCode("13900000000"));
        tap(sms, R.id.login_tv);
        idleUntil(sms::isFinishing);
        assertFalse(token().isEmpty());
    }

    /**
     * The login button and the cover view zhegai_view must follow the number check, the agreement
     * and, in password mode only, the password check.
     */
    @Test
    public void loginButtonFollowsTheRulesOfBothModes() throws Exception {
        Activity login = start(LoginActivity.class, null);
        View cover = login.findViewById(R.id.zhegai_view);
        View button = login.findViewById(R.id.login_tv);
        CheckBox agree = login.findViewById(R.id.tongyi_cb);
        // Code mode: a valid number and the agreement.
        type(login, R.id.phonenumber_et, "12800000000");
        tap(login, R.id.tongyi_cb);
        assertEnabled(false, cover, button);
        type(login, R.id.phonenumber_et, "13800000000");
        assertEnabled(true, cover, button);
        tap(login, R.id.tongyi_cb);
        assertEnabled(false, cover, button);
        tap(login, R.id.tongyi_cb);
        assertEnabled(true, cover, button);
        // Password mode starts with an empty password.
        tap(login, R.id.qiehuan_tv);
        assertEquals("登录", text(login, R.id.login_tv));
        assertEquals(View.VISIBLE, login.findViewById(R.id.password_lly).getVisibility());
        assertEnabled(false, cover, button);
        // The refused passwords are too short, letters only, digits only, containing an
        // underscore, and 17 characters long; abc123456 below passes.
        for (String bad : new String[]{"abc12", "abcdefgh", "12345678", "abc_12345", "abc12345678901234"}) {
            type(login, R.id.password_et, bad);
            assertEnabled(false, cover, button);
        }
        type(login, R.id.password_et, "abc123456");
        assertEnabled(true, cover, button);
        // setChecked is called without a click here, to show that the state follows the checkbox's
        // checked change and not only its tap.
        agree.setChecked(false);
        assertEnabled(false, cover, button);
        agree.setChecked(true);
        assertEnabled(true, cover, button);
        // A 10-digit number disables the button again.
        type(login, R.id.phonenumber_et, "1380000000");
        assertEnabled(false, cover, button);
        type(login, R.id.phonenumber_et, "13800000000");
        assertEnabled(true, cover, button);
        // A wrong password shows the server's message and stores nothing.
        type(login, R.id.password_et, "abc1234567");
        tap(login, R.id.login_tv);
        idleUntil(() -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertTrue(token().isEmpty());
        // Back in code mode the password no longer counts.
        type(login, R.id.password_et, "");
        tap(login, R.id.qiehuan_tv);
        assertEquals("获取验证码", text(login, R.id.login_tv));
        assertEquals(View.GONE, login.findViewById(R.id.password_lly).getVisibility());
        assertEnabled(true, cover, button);
        tap(login, R.id.login_tv);
        // getNextStartedActivity only reads the intent the login screen started; the SMS screen is
        // not run here.
        Intent sms = shadowOf(login).getNextStartedActivity();
        assertEquals(SmsActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("2", sms.getStringExtra("type"));
        assertEquals("13800000000", sms.getStringExtra("phonenumber"));
    }

    /**
     * The cover is GONE exactly when the button is enabled and VISIBLE when it is disabled, so
     * each check covers both views.
     */
    private static void assertEnabled(boolean enabled, View cover, View button) {
        assertEquals(enabled, button.isEnabled());
        assertEquals(enabled ? View.GONE : View.VISIBLE, cover.getVisibility());
    }

    /**
     * Reads the stored login token; the tests treat an empty string as no login stored.
     */
    private static String token() {
        return Sp_Utils.getLocalSettingString(Constants.SP_LOGIN_TOKEN);
    }

    /**
     * setText fires the TextView's text watchers, so the screen reacts as if the text had been
     * typed.
     */
    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Taps a button of the main screen's bottom bar (the order tab has buttons with the same ids). */
    static void tab(MainActivity main, int id) {
        // The first child of the content view is the screen's root. Its last child is taken as the
        // bottom bar, because the order tab holds buttons with the same ids.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // Idles 1.1 s before the click, as tap does, so the click is spaced from earlier taps and
        // pending posted work runs first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        root.getChildAt(root.getChildCount() - 1).findViewById(id).performClick();
    }

    /** The me tab's page. */
    static View meTab(MainActivity main) {
        // Walks up the parents from setting_iv until the parent is the pager; the view reached is
        // the me tab's page within the pager.
        View pager = main.findViewById(R.id.container_vp), v = main.findViewById(R.id.setting_iv);
        while (v.getParent() != pager) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps a view a little over a second after the last tap, as a user would. */
    static void tap(Activity a, int id) {
        // Advancing the main looper's clock also runs posted work due in that time, such as
        // delivered server replies, before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        a.findViewById(id).performClick();
    }
}
