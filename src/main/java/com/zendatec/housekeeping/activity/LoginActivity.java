/*
 * Runs a phone-number login screen with two modes held in type. In mode 1 the main button passes
 * the number to SmsActivity. In mode 2 it posts the number and password as JSON through
 * MyApplication.apiControl.login. Four listeners (the phone watcher, the mode toggle, the password
 * watcher and the agreement checkbox) each recompute the same gate: the button is enabled and the
 * zhegai_view overlay hidden only when the phone passes MyUtils.isValidPhoneNumber, tongyi_cb is
 * checked and, in mode 2, the password passes MyUtils.getZzFol. A successful password login stores
 * both tokens, replaces any registered MainActivity and closes this screen, and the instance sits
 * in MyApplication.loginActivity for its lifetime.
 */
package com.zendatec.housekeeping.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.bean.LoginBean;
import com.zendatec.housekeeping.bean.TokenBean;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.Constants;
import com.zendatec.housekeeping.util.MyUtils;
import com.zendatec.housekeeping.util.NoDoubleClickListener;
import com.zendatec.housekeeping.util.Sp_Utils;
import com.zendatec.housekeeping.util.ToastUtils;

public class LoginActivity extends BaseActivity {


    ImageView close_iv;
    EditText phonenumber_et;
    ImageView clear_phone;
    TextView phonetishi_tv;
    LinearLayout password_lly;
    EditText password_et;
    ImageView clear_pwd;
    CheckBox show_pwd_cb;
    View pwd_line_v;
    TextView qiehuan_tv;
    TextView find_pwd_tv;
    CheckBox tongyi_cb;
    TextView content_tv;
    TextView login_tv;
    View zhegai_view;
    ImageView weichat_iv;

    /**
     * Every listener reads this to pick which gate rule applies, and only the qiehuan_tv toggle
     * changes it, flipping between the two values.
     */
    int type=1;//1是验证码登录  2是密码登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window so the focused field stays above the soft keyboard, rather than resizing
        // the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_login);
        // initUI must run before initClick, because every listener is attached to a field that
        // initUI assigns.
        initUI();
        initClick();
        initData();
        // Publishes this instance in a static field, which onDestroy clears again.
        MyApplication.loginActivity=this;
    }
    private void initUI() {
        close_iv = (ImageView) findViewById(R.id.close_iv);
        phonenumber_et = (EditText) findViewById(R.id.phonenumber_et);
        clear_phone = (ImageView) findViewById(R.id.clear_phone);
        phonetishi_tv = (TextView) findViewById(R.id.phonetishi_tv);
        password_lly = (LinearLayout) findViewById(R.id.password_lly);
        password_et = (EditText) findViewById(R.id.password_et);
        clear_pwd = (ImageView) findViewById(R.id.clear_pwd);
        show_pwd_cb = (CheckBox) findViewById(R.id.show_pwd_cb);
        pwd_line_v = findViewById(R.id.pwd_line_v);
        qiehuan_tv = (TextView) findViewById(R.id.qiehuan_tv);
        find_pwd_tv = (TextView) findViewById(R.id.find_pwd_tv);
        tongyi_cb = (CheckBox) findViewById(R.id.tongyi_cb);
        content_tv = (TextView) findViewById(R.id.content_tv);
        // Span offsets count characters of this literal. 8 to 13 covers indices 8 through 12, the
        // first link text plus the space after it. 15 to 19 covers indices 15 through 18, the
        // second link text. Changing the wording means recounting both pairs.
        SpannableString builder = new SpannableString("我已阅读和同意 用户协议 和 隐私条款");
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 15, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        //new一个超链接Span
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            // Opens XieyiActivity with int extra type 1, while the second span passes 2, so the
            // two links differ only in that extra.
            @Override
            public void onClick(View widget) {
                ActivityStartTool.actionStartInt(LoginActivity.this, XieyiActivity.class,"type",1);
            }
            // Skips the superclass call, so the span is drawn black without the default link
            // colour and underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.black));
            }
        };
        //设置点击事件
        builder.setSpan(clickableSpan1, 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same as the first span, but it passes type 2 and covers the second link range.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityStartTool.actionStartInt(LoginActivity.this, XieyiActivity.class,"type",2);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.black));
            }
        };
        //设置点击事件
        builder.setSpan(clickableSpan2, 15, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content_tv.setText(builder);
        content_tv.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        login_tv = (TextView) findViewById(R.id.login_tv);
        zhegai_view = findViewById(R.id.zhegai_view);
        weichat_iv = (ImageView) findViewById(R.id.weichat_iv);
    }
    private void initClick() {
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On every edit, recomputes the login gate for the current mode, then shows the clear icon
        // only while the field is non-empty.
        phonenumber_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mode 1 ignores the password, while mode 2 also needs getZzFol to accept it.
                // Example: a valid number with the box ticked enables the button in mode 1 even
                // with an empty password field, but not in mode 2.
                if (type==1){
                    if (MyUtils.isValidPhoneNumber(s.toString())&&tongyi_cb.isChecked()){
                        zhegai_view.setVisibility(View.GONE);
                        login_tv.setEnabled(true);
                    }else {
                        zhegai_view.setVisibility(View.VISIBLE);
                        login_tv.setEnabled(false);
                    }
                }else {
                    if (MyUtils.isValidPhoneNumber(s.toString())&&MyUtils.getZzFol(password_et.getText().toString())&&tongyi_cb.isChecked()){
                        zhegai_view.setVisibility(View.GONE);
                        login_tv.setEnabled(true);
                    }else {
                        zhegai_view.setVisibility(View.VISIBLE);
                        login_tv.setEnabled(false);
                    }
                }


                if (s.toString().isEmpty()){
                    clear_phone.setVisibility(View.GONE);
                }else {
                    clear_phone.setVisibility(View.VISIBLE);
                }
            }
        });
        clear_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher above, which hides this icon and disables
                // the button.
                phonenumber_et.setText("");
            }
        });



        // Flips type and swaps which rows are visible, then re-evaluates the gate under the new
        // rule, because switching modes alone changes which inputs the gate depends on.
        qiehuan_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type==1){
                    type=2;
                    // Both labels are rewritten on each switch, so the toggle always names the
                    // other mode.
                    qiehuan_tv.setText("验证码登录");
                    login_tv.setText("登录");
                    // Clearing the password fires the password watcher, which by now sees type 2.
                    // If show_pwd_cb was checked, unchecking it runs its listener and returns the
                    // field to masked input.
                    password_et.setText("");
                    show_pwd_cb.setChecked(false);
                    phonetishi_tv.setVisibility(View.GONE);
                    password_lly.setVisibility(View.VISIBLE);
                    find_pwd_tv.setVisibility(View.VISIBLE);
                    pwd_line_v.setVisibility(View.VISIBLE);

                    if (MyUtils.isValidPhoneNumber(phonenumber_et.getText().toString())&&MyUtils.getZzFol(password_et.getText().toString())&&tongyi_cb.isChecked()){
                        zhegai_view.setVisibility(View.GONE);
                        login_tv.setEnabled(true);
                    }else {
                        zhegai_view.setVisibility(View.VISIBLE);
                        login_tv.setEnabled(false);
                    }
                }else {
                    // Returning to mode 1 keeps any typed password, but its row is hidden and the
                    // mode 1 gate ignores it.
                    type=1;
                    qiehuan_tv.setText("密码登录");
                    login_tv.setText("获取验证码");
                    phonetishi_tv.setVisibility(View.VISIBLE);
                    password_lly.setVisibility(View.GONE);
                    find_pwd_tv.setVisibility(View.GONE);
                    pwd_line_v.setVisibility(View.GONE);

                    if (MyUtils.isValidPhoneNumber(phonenumber_et.getText().toString())&&tongyi_cb.isChecked()){
                        zhegai_view.setVisibility(View.GONE);
                        login_tv.setEnabled(true);
                    }else {
                        zhegai_view.setVisibility(View.VISIBLE);
                        login_tv.setEnabled(false);
                    }
                }

            }
        });


        // Reads the mode at click time. Mode 1 forwards the trimmed number to SmsActivity with
        // string extras type "2" and phonenumber, while mode 2 builds the login request here.
        login_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (type==1){
                    String phone=phonenumber_et.getText().toString().trim();
                    ActivityStartTool.actionStartString(LoginActivity.this, SmsActivity.class,"type","2","phonenumber",phone);
                }else {
                    String phone=phonenumber_et.getText().toString().trim();
                    String password=password_et.getText().toString().trim();
                    // The payload is a LoginBean with an empty third field, MyApplication.deviceid
                    // and two constant 1 values. Gson serializes it, so pwdLogin only sends a JSON
                    // string.
                    LoginBean loginBean=new LoginBean(phone,password,"",MyApplication.deviceid,1,1);
                    String paramsStr = new Gson().toJson(loginBean);
                    pwdLogin(paramsStr);
                }
            }
        });


        // Always applies the mode 2 rule. Whichever mode is active, the next phone edit, toggle or
        // checkbox change recomputes the gate with that mode's own rule.
        password_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows clear_pwd only while the password has text.
                if (s.length()>0){
                    clear_pwd.setVisibility(View.VISIBLE);
                }else {
                    clear_pwd.setVisibility(View.GONE);
                }
                if (MyUtils.isValidPhoneNumber(phonenumber_et.getText().toString())&&MyUtils.getZzFol(password_et.getText().toString())&&tongyi_cb.isChecked()){
                    zhegai_view.setVisibility(View.GONE);
                    login_tv.setEnabled(true);
                }else {
                    zhegai_view.setVisibility(View.VISIBLE);
                    login_tv.setEnabled(false);
                }
            }
        });
        clear_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires the password watcher, which hides clear_pwd and closes the gate.
                password_et.setText("");
            }
        });
        // Unticking always closes the gate. Ticking re-checks the number and, in mode 2, the
        // password, because the other listeners run only when their own input changes.
        tongyi_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    String phone=phonenumber_et.getText().toString().trim();
                    if (type==1){
                        if (MyUtils.isValidPhoneNumber(phone)){
                            zhegai_view.setVisibility(View.GONE);
                            login_tv.setEnabled(true);
                        }else {
                            zhegai_view.setVisibility(View.VISIBLE);
                            login_tv.setEnabled(false);
                        }

                    }else {
                        if (MyUtils.isValidPhoneNumber(phone)&&MyUtils.getZzFol(password_et.getText().toString())){
                            zhegai_view.setVisibility(View.GONE);
                            login_tv.setEnabled(true);
                        }else {
                            zhegai_view.setVisibility(View.VISIBLE);
                            login_tv.setEnabled(false);
                        }
                    }
                }else {
                    zhegai_view.setVisibility(View.VISIBLE);
                    login_tv.setEnabled(false);
                }
            }
        });
        content_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A tap handled by content_tv itself opens XieyiActivity with no type extra,
                // unlike the two link spans.
                ActivityStartTool.actionStart(LoginActivity.this, XieyiActivity.class);
            }
        });
        find_pwd_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ActivityStartTool.actionStart(LoginActivity.this, FegetPwdActivity.class);
            }
        });
        // Changes only the input type between visible and masked password, never the text.
        show_pwd_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 显示密码
                    password_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // 隐藏密码
                    password_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        weichat_iv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

            }
        });
    }
    /**
     * On code 0 with a non-null TokenBean, stores the access and refresh tokens, finishes any
     * MainActivity registered in MyApplication, then starts a new one via actionStartFinish. Code
     * 0 with null data does nothing visible. The tokens are saved before the start so the new
     * MainActivity, which checks SP_LOGIN_TOKEN during setup, finds them.
     */
    private void pwdLogin(String paramsStr) {
        MyApplication.apiControl.login(paramsStr, new OnResultClick<BaseHttpBean<TokenBean>>() {
            @Override
            public void success(BaseHttpBean<TokenBean> tokenBeanBaseHttpBean) throws Exception {
                if (tokenBeanBaseHttpBean.getCode()==0){
                    TokenBean tokenBean=tokenBeanBaseHttpBean.getData();
                    if (tokenBean!=null){
                        Sp_Utils.setLocalSettingString(Constants.SP_LOGIN_TOKEN,tokenBean.getAccessToken());
                        Sp_Utils.setLocalSettingString(Constants.SP_REFRSH_TOKEN,tokenBean.getRefreshToken());
                        if (MyApplication.mainActivity!=null){
                            MyApplication.mainActivity.finish();
                        }
                        ActivityStartTool.actionStartFinish(LoginActivity.this, MainActivity.class);
                    }

                }else {
                    // Any non-zero code shows the server's message and leaves the form as it was
                    // filled.
                    ToastUtils.showLong(LoginActivity.this,tokenBeanBaseHttpBean.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                // A failure shows the throwable's message and leaves the screen open for another
                // attempt.
                ToastUtils.showLong(LoginActivity.this,e.getMessage());
            }
        });
    }
    private void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so destroying an older
        // instance cannot wipe out a newer screen's registration.
        if (MyApplication.loginActivity == this) MyApplication.loginActivity = null;
    }
}
