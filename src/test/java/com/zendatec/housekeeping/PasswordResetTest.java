/*
 * Tests the forgot-password flow end to end and the input rules of its screens, using the SMS
 * codes the stub server records. The first test walks from login through the slide check, the SMS
 * code and the new password, then logs in with it; the second starts each screen directly to check
 * the number, slider and password rules and the failure paths. tap and type are shared from
 * LoginTest.
 */
package com.zendatec.housekeeping;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.zendatec.housekeeping.activity.FegetPwdActivity;
import com.zendatec.housekeeping.activity.LoginActivity;
import com.zendatec.housekeeping.activity.SetPwdActivity;
import com.zendatec.housekeeping.util.Constants;
import com.zendatec.housekeeping.util.Sp_Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.zendatec.housekeeping.LoginTest.tap;
import static com.zendatec.housekeeping.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: reset password (slide check, SMS code, new password), with its screens' rules. */
public class PasswordResetTest extends AppTestBase {

    @Test
    public void resetPasswordThenLogInWithIt() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity login = controller.get();
        tap(login, R.id.qiehuan_tv);
        tap(login, R.id.find_pwd_tv);
        Activity feget = next(login);
        type(feget, R.id.phonenumber_et, "13800000000");
        tap(feget, R.id.login_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.nur_reader_controller_seek_bar)).setProgress(100);
        assertTrue(feget.isFinishing());
        assertFalse(dialog.isShowing());
        Activity sms = next(feget);
        assertEquals("下一步", text(sms, R.id.login_tv));
        // The code arrives through a server call, so the test waits until the stub has recorded
        // one for this number.
        idleUntil(() -> server.lastSmsCode("13800000000") != null);
        type(sms, R.id.code_et, server.lastSmsCode("13800000000"));
        tap(sms, R.id.login_tv);
        Activity set = next(sms);
        assertTrue(sms.isFinishing());
        type(set, R.id.password_et1, "new12345");
        tap(set, R.id.login_tv);
        // The set-password screen finishes only after the server accepts the reset.
        idleUntil(set::isFinishing);
        assertEquals("重置密码成功!", toast());
        // Back on the login screen the new password logs in.
        controller.pause().resume();
        type(login, R.id.phonenumber_et, "13800000000");
        type(login, R.id.password_et, "new12345");
        tap(login, R.id.tongyi_cb);
        tap(login, R.id.login_tv);
        idleUntil(login::isFinishing);
        // A non-empty stored token shows that the login with the new password succeeded.
        assertFalse(Sp_Utils.getLocalSettingString(Constants.SP_LOGIN_TOKEN).isEmpty());
    }

    @Test
    public void resetScreensCheckNumberSlideAndPassword() throws Exception {
        Activity feget = start(FegetPwdActivity.class, null);
        View button = feget.findViewById(R.id.login_tv), cover = feget.findViewById(R.id.zhegai_view);
        // Ten digits keep the button disabled and the cover shown; the eleven-digit number enables
        // it and hides the cover.
        type(feget, R.id.phonenumber_et, "1380000000");
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, cover.getVisibility());
        type(feget, R.id.phonenumber_et, "13800000000");
        assertTrue(button.isEnabled());
        assertEquals(View.GONE, cover.getVisibility());
        // Letting go of the slider short of the end snaps it back and opens nothing.
        tap(feget, R.id.login_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.nur_reader_controller_seek_bar);
        bar.setProgress(99);
        // setProgress does not call onStopTrackingTouch, so the release is sent by hand; the bar
        // snaps back to 2.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(2, bar.getProgress());
        assertNull(shadowOf(feget).getNextStartedActivity());
        dialog.findViewById(R.id.close_iv).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(feget.isFinishing());

        // The new password must be 6-16 letters and digits with both; a wrong code gets the server's message.
        call("POST", "/api/user/pub/sms?type=1&mobile=13800000000&worker=false", null);
        String code = server.lastSmsCode("13800000000");
        Intent intent = new Intent().putExtra("phonenumber", "13800000000")
                .putExtra("code", code.equals("000000") ? "000001" : "000000");
        Activity set = start(SetPwdActivity.class, intent);
        assertEquals("请为你的账号 13800000000 设置新密码", text(set, R.id.title_tv));
        button = set.findViewById(R.id.login_tv);
        cover = set.findViewById(R.id.zhegai_view);
        // Rejected in turn: five characters, letters only, digits only, a space, and seventeen
        // characters, one over the limit.
        for (String bad : new String[]{"ab123", "abcdefgh", "12345678", "abc 12345", "abcd1234567890123"}) {
            type(set, R.id.password_et1, bad);
            assertFalse(bad, button.isEnabled());
            assertEquals(View.VISIBLE, cover.getVisibility());
        }
        type(set, R.id.password_et1, "abc123");
        assertTrue(button.isEnabled());
        assertEquals(View.GONE, cover.getVisibility());
        tap(set, R.id.login_tv);
        idleUntil(() -> "验证码错误".equals(toast()));
        assertFalse(set.isFinishing());
        // The earlier password abc123456 still logs in with code 0, so the failed reset changed
        // nothing.
        assertEquals(0, call("POST", "/api/user/pub/login",
                "{\"mobile\":\"13800000000\",\"password\":\"abc123456\",\"loginType\":1,\"client\":1}").get("code").getAsInt());
        // Without a code the screen closes.
        assertTrue(start(SetPwdActivity.class, new Intent().putExtra("phonenumber", "13800000000")).isFinishing());
    }
}
