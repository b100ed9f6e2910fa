/*
 * Requests an SMS code as soon as the screen opens, then either passes the typed code on to
 * password reset or logs in with it. onCreate binds the views, then the listeners, then reads the
 * extras and sends, so sendCode finds send_tv and the extras already in place. The send button
 * stays disabled while a request is in flight and, after a successful send, through a 60-second
 * countdown held in timer, which onDestroy cancels. A successful login stores both tokens, closes
 * any open main and login screens and opens a fresh MainActivity.
 */
package com.zendatec.housekeeping.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zendatec.housekeeping.util.NoDoubleClickListener;
import com.zendatec.housekeeping.util.Sp_Utils;
import com.zendatec.housekeeping.util.ToastUtils;

/**
 * Sends a verification code to the "phonenumber" extra and takes it back. The "type" extra is the
 * string "1" (reset password: goes on to SetPwdActivity) or "2" (logs in with the code).
 */
public class SmsActivity extends BaseActivity {

    ImageView back_iv;
    TextView phone_tv;
    EditText code_et;
    TextView send_tv;
    TextView login_tv;

    String type = "";
    String number = "";
    /**
     * Created only after a successful send, so it stays null if no code was ever sent; onDestroy
     * checks for that.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        initUI();
        initClick();
        initData();
    }

    private void initUI() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        phone_tv = (TextView) findViewById(R.id.phone_tv);
        code_et = (EditText) findViewById(R.id.code_et);
        send_tv = (TextView) findViewById(R.id.send_tv);
        login_tv = (TextView) findViewById(R.id.login_tv);
    }

    private void initClick() {
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        send_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                sendCode();
            }
        });
        login_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String code = code_et.getText().toString().trim();
                // Only emptiness is checked here; the format of the code is left to the server.
                if (code.isEmpty()) {
                    ToastUtils.showShort(SmsActivity.this, "请输入验证码");
                } else if ("1".equals(type)) {
                    // The reset path passes the code on as the "code" extra, beside "phonenumber",
                    // without checking it here.
                    ActivityStartTool.actionStartString(SmsActivity.this, SetPwdActivity.class, "phonenumber", number, "code", code);
                    finish();
                } else {
                    // Any type other than "1", a missing one included, logs in with an empty
                    // password, loginType 2 and client 1.
                    codeLogin(new Gson().toJson(new LoginBean(number, "", code, MyApplication.deviceid, 2, 1)));
                }
            }
        });
    }

    private void initData() {
        // getStringExtra returns null for an absent extra; "1".equals(type) still works then, and
        // the phone text shows "null".
        type = getIntent().getStringExtra("type");
        number = getIntent().getStringExtra("phonenumber");
        phone_tv.setText("验证码将发送至 " + number);
        login_tv.setText("1".equals(type) ? "下一步" : "登录");
        sendCode();
    }

    private void sendCode() {
        // Disabled before the request so repeated taps cannot send twice while it is in flight;
        // only a failure, a nonzero code or the end of the countdown enables it again.
        send_tv.setEnabled(false);
        // Integer.parseInt needs type to be a decimal string such as "1" or "2"; a missing or
        // non-numeric extra makes it throw before any request goes out.
        MyApplication.apiControl.sendSMS(Integer.parseInt(type), number, new OnResultClick<BaseHttpBean<String>>() {
            @Override
            public void success(BaseHttpBean<String> bean) throws Exception {
                // Code 0 leaves the button disabled and hands over to the countdown, which
                // re-enables it.
                if (bean.getCode() == 0) {
                    startCountDown();
                } else {
                    send_tv.setEnabled(true);
                    ToastUtils.showShort(SmsActivity.this, bean.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                send_tv.setEnabled(true);
                ToastUtils.showShort(SmsActivity.this, e.getMessage());
            }
        });
    }

    private void startCountDown() {
        // 60 s in total with a tick each second; integer division shows whole seconds, e.g. 42700
        // ms left reads 42.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                send_tv.setText(millisUntilFinished / 1000 + "秒后重新发送");
            }

            @Override
            public void onFinish() {
                send_tv.setEnabled(true);
                send_tv.setText("重新发送");
            }
        }.start();
    }

    /**
     * On code 0 with data this does what LoginActivity's password login does, and also closes
     * LoginActivity.
     */
    private void codeLogin(String paramsStr) {
        MyApplication.apiControl.login(paramsStr, new OnResultClick<BaseHttpBean<TokenBean>>() {
            @Override
            public void success(BaseHttpBean<TokenBean> bean) throws Exception {
                if (bean.getCode() == 0 && bean.getData() != null) {
                    // Tokens are saved before MainActivity starts, so the RxRetrofit interceptor
                    // already sends the new access token on the first requests that follow.
                    Sp_Utils.setLocalSettingString(Constants.SP_LOGIN_TOKEN, bean.getData().getAccessToken());
                    Sp_Utils.setLocalSettingString(Constants.SP_REFRSH_TOKEN, bean.getData().getRefreshToken());
                    if (MyApplication.mainActivity != null) {
                        MyApplication.mainActivity.finish();
                    }
                    if (MyApplication.loginActivity != null) {
                        MyApplication.loginActivity.finish();
                    }
                    // Starts the main screen and finishes this one, so back does not return to the
                    // code screen.
                    ActivityStartTool.actionStartFinish(SmsActivity.this, MainActivity.class);
                } else {
                    ToastUtils.showLong(SmsActivity.this, bean.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                ToastUtils.showLong(SmsActivity.this, e.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, which would otherwise keep writing to send_tv after the
        // screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}
