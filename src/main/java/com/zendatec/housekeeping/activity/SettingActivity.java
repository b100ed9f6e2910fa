/*
 * Settings screen. Each row either opens another activity or, for the location and camera rows,
 * the app's system settings through PermissionUtil.GoToSetting. Logout goes through a confirmation
 * dialog built from the item_input_dialog layout, shown full-size at the bottom of a transparent
 * window. Confirming closes the main activity and this one, clears the local settings and the
 * in-memory user, deletes the JPush alias, and opens LoginActivity.
 */
package com.zendatec.housekeeping.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.NoDoubleClickListener;
import com.zendatec.housekeeping.util.PermissionUtil;

//设置界面
public class SettingActivity extends BaseActivity {

    LinearLayout info_lly;

    TextView updatepwd_tv;

    LinearLayout message_lly, gps_lly, xiangji_lly;

    TextView xieyi1_tv, xieyi2_tv;

    TextView about_tv, logout_tv;

    /**
     * Holds the dialog most recently built, so its buttons can dismiss it. Each logout tap builds
     * and assigns a new one.
     */
    Dialog confmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initTitleO(true, "设置", false, "");
        initUI();
        initClick();
        initData();
    }

    private void initUI() {
        info_lly = (LinearLayout) findViewById(R.id.info_lly);
        updatepwd_tv = (TextView) findViewById(R.id.updatepwd_tv);

        message_lly = (LinearLayout) findViewById(R.id.message_lly);
        gps_lly = (LinearLayout) findViewById(R.id.gps_lly);
        xiangji_lly = (LinearLayout) findViewById(R.id.xiangji_lly);
        xieyi1_tv = (TextView) findViewById(R.id.xieyi1_tv);
        xieyi2_tv = (TextView) findViewById(R.id.xieyi2_tv);

        about_tv = (TextView) findViewById(R.id.about_tv);
        logout_tv = (TextView) findViewById(R.id.logout_tv);

    }

    private void initClick() {
        info_lly.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ActivityStartTool.actionStart(SettingActivity.this, InfoActivity.class);
            }
        });
        updatepwd_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Changing the password goes through FegetPwdActivity rather than a separate
                // screen.
                ActivityStartTool.actionStart(SettingActivity.this, FegetPwdActivity.class);
            }
        });
        message_lly.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
            }
        });
        gps_lly.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The location and camera rows both open the same settings page.
                PermissionUtil.GoToSetting(SettingActivity.this);
            }
        });
        xiangji_lly.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                PermissionUtil.GoToSetting(SettingActivity.this);
            }
        });
        // The first agreement row opens the user agreement, the second the privacy terms.
        xieyi1_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ActivityStartTool.actionStart(SettingActivity.this, XieyiActivity.class);
            }
        });
        // Unlike the first row, this one passes the extra "type" set to 2.
        xieyi2_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ActivityStartTool.actionStartInt(SettingActivity.this, XieyiActivity.class, "type", 2);
            }
        });
        about_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ActivityStartTool.actionStart(SettingActivity.this, AboutActivity.class);
            }
        });
        logout_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showconfirmDialog();
            }
        });
    }

    private void showconfirmDialog() {
        confmDialog = new Dialog(SettingActivity.this, R.style.Theme_AppCompat_Dialog);
        View view = LayoutInflater.from(SettingActivity.this).inflate(R.layout.item_input_dialog, null);
        confmDialog.setContentView(view);
        Window window = confmDialog.getWindow();
        // Zero padding, a transparent background and MATCH_PARENT sizes let the inflated layout
        // cover the whole window, with no default dialog frame around it.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);//可设置dialog的位置

        // title_tv is looked up but never set, so it keeps its layout text. Only the message line
        // is replaced.
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        TextView content_et = (TextView) view.findViewById(R.id.content_et);
        TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
        TextView submit_tv = (TextView) view.findViewById(R.id.submit_tv);

        content_et.setText("确定要退出吗?");

        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confmDialog.dismiss();
                // MyApplication.mainActivity must be non-null here. Closing it along with this
                // activity leaves LoginActivity as the only one of these screens still running.
                MyApplication.mainActivity.finish();//关闭主页面
                MyApplication.mk_LocalSetting.clearAll();
                // Clearing userBean makes screens that check it, such as the service detail
                // submit, send the user to login.
                MyApplication.userBean = null;
                // The 1 is the sequence number that JPush passes back in its alias-operation
                // callback.
                JPushInterface.deleteAlias(SettingActivity.this, 1);
                finish();
                // Starting an activity after finish() still works, because this context stays
                // valid until the activity is destroyed.
                ActivityStartTool.actionStart(SettingActivity.this, LoginActivity.class);
            }
        });

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confmDialog.dismiss();
            }
        });
        confmDialog.show();
    }

    private void initData() {

    }
}
