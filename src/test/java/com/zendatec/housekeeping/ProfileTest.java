/*
 * Tests the profile screen reached from the me tab: changing the avatar, nickname, gender and
 * birthday updates the server's user record and both the info screen and the me tab. Each edit is
 * checked on screen with idleUntil and on the server through user(), which reads /api/user/info.
 * pickBirthday drives the date dialog, and the second test covers an account with no birthday set.
 */
package com.zendatec.housekeeping;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.ImageFetch;
import com.google.gson.JsonObject;
import com.zendatec.housekeeping.activity.InfoActivity;
import com.zendatec.housekeeping.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    /** Job 19: from the me tab, avatar, nickname, gender and birthday are saved on the server and shown. */
    @Test
    public void profileEditsAreSavedAndShown() throws Exception {
        signIn("13800000000");
        MainActivity main = start(MainActivity.class, null);
        // The avatar URL is built from picviewpath, so both the user record and that path must be
        // loaded first.
        idleUntil(() -> MyApplication.userBean != null && !MyApplication.picviewpath.isEmpty());
        main.findViewById(R.id.rb_4).performClick();
        // The me page is the pager's fourth child.
        View me = ((ViewGroup) main.findViewById(R.id.container_vp)).getChildAt(3);
        me.findViewById(R.id.info_lly).performClick();
        Activity info = next(main);
        TextView nick = info.findViewById(R.id.nickname_tv), sex = info.findViewById(R.id.sex_tv);
        assertEquals("张三", nick.getText().toString());
        assertEquals("男", sex.getText().toString());

        // The album screen finds the picture by its absolute path used as a view tag, so the file
        // must exist before the album opens.
        File pic = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png");
        pic.getParentFile().mkdirs();
        byte[] bytes = "avatar bytes".getBytes();
        Files.write(pic.toPath(), bytes);
        info.findViewById(R.id.head_lly).performClick();
        Activity album = next(info);
        album.getWindow().getDecorView().findViewWithTag(pic.getAbsolutePath()).performClick();
        album.getWindow().getDecorView().findViewWithTag("done").performClick();
        // Robolectric does not pass a result between activities by itself, so the album's result
        // is handed to the info screen by hand.
        shadowOf(info).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // The server stores the upload under a name ending in _me.png.
        idleUntil(() -> user().get("pic").getAsString().endsWith("_me.png"));
        String url = MyApplication.picviewpath + "/" + user().get("pic").getAsString();
        idleUntil(() -> url.equals(ImageFetch.requested(info.findViewById(R.id.head_sdw)))
                && url.equals(ImageFetch.requested((ImageView) me.findViewById(R.id.head_sdw))));
        // Downloading the stored URL returns the bytes written, so the upload carried the file's
        // content.
        assertArrayEquals(bytes, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());

        info.findViewById(R.id.nickname_lly).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.nickname_et)).setText("  ");
        d.findViewById(R.id.submit_tv).performClick();
        assertEquals("修改内容不能为空!", toast());
        ((TextView) d.findViewById(R.id.nickname_et)).setText("王五");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        d.findViewById(R.id.submit_tv).performClick();
        idleUntil(() -> nick.getText().toString().equals("王五")
                && ((TextView) me.findViewById(R.id.name_tv)).getText().toString().equals("王五"));
        assertEquals("王五", user().get("nickName").getAsString());

        info.findViewById(R.id.sex_lly).performClick();
        d = ShadowDialog.getLatestDialog();
        // rd_2 selects 女, stored on the server as gender 2.
        d.findViewById(R.id.rd_2).performClick();
        d.findViewById(R.id.submit_tv).performClick();
        idleUntil(() -> sex.getText().toString().equals("女"));
        assertEquals(2, user().get("gender").getAsInt());

        // Months count from 0, so 5 is June and the screen shows 1995-06-15.
        pickBirthday(info, 1995, 5, 15);
        TextView birthday = info.findViewById(R.id.birthday_tv);
        idleUntil(() -> birthday.getText().toString().equals("1995-06-15"));
        // The server keeps the birthday in seconds, hence the multiplication by 1000 before
        // formatting.
        assertEquals("1995-06-15", new java.text.SimpleDateFormat("yyyy-MM-dd")
                .format(new java.util.Date(user().get("birthday").getAsLong() * 1000)));
    }

    /** A new account has no birthday: the profile shows it unset and the picker still opens and saves one. */
    @Test
    public void unsetBirthdayShowsAndCanBePicked() throws Exception {
        signIn("13700000000");
        start(MainActivity.class, null);
        idleUntil(() -> MyApplication.userBean != null);
        InfoActivity info = start(InfoActivity.class, null);
        TextView birthday = info.findViewById(R.id.birthday_tv);
        assertEquals("未设置", birthday.getText().toString());
        // Month 0 is January, so the screen shows 2000-01-02.
        pickBirthday(info, 2000, 0, 2);
        idleUntil(() -> birthday.getText().toString().equals("2000-01-02"));
    }

    /** Opens the birthday picker and confirms the given date (month from 0). */
    private static void pickBirthday(Activity info, int year, int month, int day) {
        info.findViewById(R.id.birthday_lly).performClick();
        // The dialog's content holds one container whose first child is the DatePicker and second
        // the confirm view.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((DatePicker) picker.getChildAt(0)).updateDate(year, month, day);
        picker.getChildAt(1).performClick();
    }

    private JsonObject user() {
        try {
            return call("GET", "/api/user/info", null).getAsJsonObject("data");
        } catch (Exception e) {
            // Checked exceptions are wrapped so user() can be called inside idleUntil lambdas.
            throw new AssertionError(e);
        }
    }
}
