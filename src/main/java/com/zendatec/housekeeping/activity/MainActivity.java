/*
 * Hosts four fragments in a NoScrollViewPager driven by a RadioGroup. Tabs past the first need
 * MyApplication.userBean; without it the group bounces back to tab one and opens LoginActivity. On
 * creation it registers with EventBus, requests runtime permissions and fetches the picture path.
 * When a login token is stored, it also loads the profile into MyApplication.userBean and sets the
 * push alias. The RadioGroup and pager listeners keep each other in sync, and back must be pressed
 * twice within two seconds to end the process.
 */
package com.zendatec.housekeeping.activity;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.UI.NoScrollViewPager;
import com.zendatec.housekeeping.adapter.MainFragmentAdapter;
import com.zendatec.housekeeping.bean.EventBusObejctBean;
import com.zendatec.housekeeping.bean.PathBean;
import com.zendatec.housekeeping.bean.UserBean;
import com.zendatec.housekeeping.fragment.HomeFragment;
import com.zendatec.housekeeping.fragment.MessageFragment;
import com.zendatec.housekeeping.fragment.MyFragment;
import com.zendatec.housekeeping.fragment.OrderFragment;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.ALog;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.Constants;
import com.zendatec.housekeeping.util.Sp_Utils;
import com.zendatec.housekeeping.util.StatusBarColor;
import com.zendatec.housekeeping.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    private RadioGroup radioGroup;
    private RadioButton rd1;
    private RadioButton rd2;
    private RadioButton rd3;
    private RadioButton rd4;
    private NoScrollViewPager container_vp;
    private MainFragmentAdapter mainFragmentAdapter;
    /**
     * List order fixes the page indexes: 0 HomeFragment, 1 OrderFragment, 2 MessageFragment, 3
     * MyFragment, matching rb_1 to rb_4 in initClick.
     */
    private List<Fragment> fgs = new ArrayList<>();
    /**
     * Time of the last prompting back press in milliseconds. It starts at 0, so the first press is
     * always more than 2000 ms later and only shows the prompt.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        StatusBarColor.setAndroidNativeLightStatusBar(this,true);
        // Registering here delivers any sticky EventBusObejctBean already posted to onEvent
        // straight away.
        EventBus.getDefault().register(this);

        initPermission();
        initUI();
        initClick();
        initData();
        // LoginActivity and SmsActivity finish this instance through this reference after a
        // successful login, and SettingActivity on logout.
        MyApplication.mainActivity = this;
        // Resets the launcher badge count through JPush each time this screen is created.
        JPushInterface.setBadgeNumber(this, 0);
    }

    private void initPermission() {

        // For this combined request RxPermissions emits a single Boolean, true only when every
        // listed permission is granted. The event is posted only then, and a partial grant takes
        // the else branch.
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission
                .request(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 已经获取权限
                            ALog.e("开启了所以");
                            EventBus.getDefault().post(new EventBusObejctBean("dingwei", 0));//获取定位

                        } else {
                            // 未获取权限
                            ALog.e("开启了所以");
                        }
                    }
                });
    }

    private void initUI() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup_id);
        rd1 = (RadioButton) findViewById(R.id.rb_1);
        rd2 = (RadioButton) findViewById(R.id.rb_2);
        rd3 = (RadioButton) findViewById(R.id.rb_3);
        rd4 = (RadioButton) findViewById(R.id.rb_4);
        container_vp = (NoScrollViewPager) findViewById(R.id.container_vp);
        fgs.add(new HomeFragment());
        fgs.add(new OrderFragment());
        fgs.add(new MessageFragment());
        fgs.add(new MyFragment());
        mainFragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager(), fgs);
        container_vp.setAdapter(mainFragmentAdapter);
        // With four pages, a limit of 3 keeps every other page alive, so no fragment is torn down
        // when switching tabs.
        container_vp.setOffscreenPageLimit(3);
    }

    private void initClick() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checked ids map to pages 0 to 3. For tabs 2 to 4 without a user, clicking rd1
                // re-checks the first tab, which re-enters this listener with rb_1 and shows page
                // 0 before LoginActivity opens.
                switch (checkedId) {
                    case R.id.rb_1:
                        container_vp.setCurrentItem(0);
                        break;
                    case R.id.rb_2:
                        //如果未登陆，则掉登陆页面
                        if (MyApplication.userBean != null) {
                            container_vp.setCurrentItem(1);
                        } else {
                            rd1.performClick();
                            ActivityStartTool.actionStart(MainActivity.this, LoginActivity.class);
                        }

                        break;
                    case R.id.rb_3:
                        if (MyApplication.userBean != null) {
                            container_vp.setCurrentItem(2);
                        } else {
                            rd1.performClick();
                            ActivityStartTool.actionStart(MainActivity.this, LoginActivity.class);
                        }
                        break;
                    case R.id.rb_4:
                        if (MyApplication.userBean != null) {
                            container_vp.setCurrentItem(3);
                        } else {
                            rd1.performClick();
                            ActivityStartTool.actionStart(MainActivity.this, LoginActivity.class);
                        }
                        break;
                }
            }
        });

        // Mirrors page changes back onto the radio buttons without looping, because clicking an
        // already checked RadioButton neither toggles it nor fires the group listener.
        container_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        rd1.performClick();
                        break;
                    case 1:
                        rd2.performClick();
                        break;
                    case 2:
                        rd3.performClick();
                        break;
                    case 3:
                        rd4.performClick();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {

        // Stores the path in MyApplication.picviewpath only on code 0, and only logs a failure.
        MyApplication.apiControl.getPicPath(new OnResultClick<BaseHttpBean<PathBean>>() {
            @Override
            public void success(BaseHttpBean<PathBean> bean) {
                if (bean.getCode() == 0) {
                    MyApplication.picviewpath = bean.getData().getPath();
                }
            }

            @Override
            public void fail(Throwable e) {
                ALog.e(e.getMessage());
            }
        });
        // Fetches the profile only when a token is stored. Otherwise userBean keeps its value, and
        // while it is null the tabs past the first keep redirecting to login.
        if (!TextUtils.isEmpty(Sp_Utils.getLocalSettingString(Constants.SP_LOGIN_TOKEN))) {
            findUserInfo();
        }
    }

    private void findUserInfo() {
        MyApplication.apiControl.getUserInfo(new OnResultClick<BaseHttpBean<UserBean>>() {
            @Override
            public void success(BaseHttpBean<UserBean> userBeanBaseHttpBean){
                // On code 0, a null profile shows a message and finishes this activity. Otherwise
                // the user id becomes the JPush alias, with 1 as the sequence number.
                if (userBeanBaseHttpBean.getCode() == 0) {
                    MyApplication.userBean = userBeanBaseHttpBean.getData();
                    if (MyApplication.userBean == null) {
                        ToastUtils.showShort(MainActivity.this, "没有获得用户信息，请重新登录！");
                        MainActivity.this.finish();
                    } else {
                        //登录推送接口
                        JPushInterface.setAlias(MainActivity.this, 1, MyApplication.userBean.getUserId());
                    }
                } else {
                    // Non-zero codes and failures only show a message, and userBean keeps its
                    // previous value.
                    ToastUtils.showShort(MainActivity.this, userBeanBaseHttpBean.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                ToastUtils.showShort(MainActivity.this, e.getMessage());
            }
        });
    }

    /**
     * 双击返回键退出应用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first event of a held back key counts; auto-repeats have a repeat count above 0
        // and pass to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {

        // Example: a press at t shows the prompt and records t. A second press at t plus 1500 ms
        // exits, while one at t plus 2500 ms prompts again and restarts the window. System.exit
        // after finish ends the whole process, not just this activity.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            ToastUtils.showShort(this, "再按一次退出APP");
            mExitTime = System.currentTimeMillis();
        } else {
            this.finish();
            System.exit(0);
        }
    }

    /**
     * Because of sticky = true, the latest sticky event of this type is delivered at registration
     * as well as on later posts. Only type xiadan is acted on, returning to the first tab, and
     * other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(EventBusObejctBean objectBean) {
        switch (objectBean.getType()) {
            case "xiadan":
                rd1.performClick();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears JPush notifications and unregisters from EventBus, so the destroyed instance
        // receives no further events.
        JPushInterface.clearAllNotifications(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isImmersionBar() {
        return true;
    }
}
