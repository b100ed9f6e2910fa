/*
 * Robolectric tests of two flows. The first opens the user agreement and privacy pages from the
 * login screen's text links and from two settings rows. The second covers the settings screen's
 * rows, the about page and the logout confirmation. The private helper open pauses and resumes a
 * screen, taps a view on it and returns the activity it started. assertPage then checks that
 * page's title and body against a string resource. Sign-in, main screen and tab navigation come
 * from AppTestBase and LoginTest.
 */
package com.zendatec.housekeeping;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.zendatec.housekeeping.activity.AboutActivity;
import com.zendatec.housekeeping.activity.FegetPwdActivity;
import com.zendatec.housekeeping.activity.InfoActivity;
import com.zendatec.housekeeping.activity.LoginActivity;
import com.zendatec.housekeeping.activity.MainActivity;
import com.zendatec.housekeeping.activity.SettingActivity;
import com.zendatec.housekeeping.util.Constants;
import com.zendatec.housekeeping.util.Sp_Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.zendatec.housekeeping.LoginTest.meTab;
import static com.zendatec.housekeeping.LoginTest.tab;
import static com.zendatec.housekeeping.LoginTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 (agreement and privacy pages) and 20 (settings, logout, about). */
public class SettingsTest extends AppTestBase {

    @Test
    public void agreementPagesFromLoginAndSettings() {
        // setup() takes the login screen through create, start and resume, so its views and the
        // spans in content_tv exist before they are read.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        TextView content = login.get().findViewById(R.id.content_tv);
        Spanned text = (Spanned) content.getText();
        // The test expects the first span to be the agreement link and the second the privacy
        // link, and the two asserts below check that order.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("用户协议", linkText(text, links[0]));
        assertEquals("隐私条款", linkText(text, links[1]));
        // The span's onClick is called directly with the TextView as its widget, so no touch event
        // is routed.
        links[0].onClick(content);
        assertPage(next(login.get()), "用户协议", R.string.xieyi_user);
        // Pausing and resuming brings the login screen back to the front before the second link is
        // clicked, as open does for taps.
        login.pause().resume();
        links[1].onClick(content);
        assertPage(next(login.get()), "隐私条款", R.string.xieyi_privacy);
        // A tap on the whole content view, not on one of its spans, is expected to open the
        // agreement page.
        assertPage(open(login, R.id.content_tv), "用户协议", R.string.xieyi_user);
        // Both settings rows open the page without the extra: the agreement.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        assertPage(open(settings, R.id.xieyi1_tv), "用户协议", R.string.xieyi_user);
        assertPage(open(settings, R.id.xieyi2_tv), "隐私条款", R.string.xieyi_privacy);
    }

    @Test
    public void settingsRowsAboutAndLogout() throws Exception {
        // Signing in stores a login token, and the logout checks below read that token.
        signIn("13800000000");
        MainActivity main = start(MainActivity.class, null);
        // The me tab's user data is loaded asynchronously, so the test idles until
        // MyApplication.userBean is set.
        idleUntil(() -> MyApplication.userBean != null);
        tab(main, R.id.rb_4);
        meTab(main).findViewById(R.id.setting_iv).performClick();
        // The settings screen is built from the exact Intent the main screen started, so any
        // extras it carries reach SettingActivity.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        Activity setting = settings.get();
        assertEquals("设置", text(setting, R.id.tv_title));
        assertTrue(open(settings, R.id.info_lly) instanceof InfoActivity);
        assertTrue(open(settings, R.id.updatepwd_tv) instanceof FegetPwdActivity);
        // The GPS and camera rows are expected to do the same thing, and the screen is resumed
        // before each tap.
        for (int row : new int[]{R.id.gps_lly, R.id.xiangji_lly}) {
            settings.pause().resume();
            tap(setting, row);
            Intent intent = shadowOf(setting).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
            // The URI is "package:" followed by the app's package name, which points the system
            // screen at this app.
            assertEquals("package:com.zendatec.housekeeping", intent.getDataString());
        }
        Activity about = open(settings, R.id.about_tv);
        assertTrue(about instanceof AboutActivity);
        assertEquals("关于", text(about, R.id.tv_title));
        // The about text is trimmed first, so leading whitespace in the resource does not break
        // the prefix check.
        assertTrue(text(about, R.id.content_tv).trim().startsWith("悦邻是一家专业的家庭服务预订平台。"));

        // Logout asks first; cancelling keeps the user signed in.
        settings.pause().resume();
        tap(setting, R.id.logout_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出吗?", ((TextView) dialog.findViewById(R.id.content_et)).getText().toString());
        // Cancel only closes the dialog; the stored token must still be there.
        dialog.findViewById(R.id.cancel_tv).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(Sp_Utils.getLocalSettingString(Constants.SP_LOGIN_TOKEN).isEmpty());
        tap(setting, R.id.logout_tv);
        dialog = ShadowDialog.getLatestDialog();
        // Confirm must clear the token and userBean, finish both the main and settings screens,
        // and start LoginActivity.
        dialog.findViewById(R.id.submit_tv).performClick();
        assertTrue(Sp_Utils.getLocalSettingString(Constants.SP_LOGIN_TOKEN).isEmpty());
        assertNull(MyApplication.userBean);
        assertTrue(main.isFinishing() && setting.isFinishing());
        assertTrue(next(setting) instanceof LoginActivity);
        // The last broadcast the application sent must carry event "alias" with no alias extra.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent alias = sent.get(sent.size() - 1);
        assertEquals("alias", alias.getStringExtra("event"));
        assertNull(alias.getStringExtra("alias"));
    }

    /**
     * Returns the text the span covers, trimmed, so spaces around a link in the sentence do not
     * affect the comparison.
     */
    private static String linkText(Spanned text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().trim();
    }

    /** Taps a row once the screen is back in front and starts what it opens. */
    private static Activity open(ActivityController<?> screen, int id) {
        // Resuming first puts the screen back in front after an earlier call started another page
        // from it.
        screen.pause().resume();
        tap(screen.get(), id);
        return next(screen.get());
    }

    private static void assertPage(Activity page, String title, int textId) {
        assertEquals(title, text(page, R.id.tv_title));
        // The body must match the whole string resource, not only a prefix.
        assertEquals(page.getString(textId), text(page, R.id.content_tv));
    }
}
