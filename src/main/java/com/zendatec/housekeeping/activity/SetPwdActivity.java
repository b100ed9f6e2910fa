/*
 * Final step of a password reset: it takes a phone number and a code from the intent and sends
 * them to resetPwd with the new password the user types. After each edit, the typed text is
 * checked with MyUtils.getZzFol, which enables the submit view and hides the zhegai_view overlay
 * only while the check passes. A checkbox switches the field between hidden and visible
 * characters. On success a toast is shown and the screen closes; otherwise the server or error
 * message is shown.
 */
package com.zendatec.housekeeping.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.MyUtils;
import com.zendatec.housekeeping.util.NoDoubleClickListener;
import com.zendatec.housekeeping.util.ToastUtils;

public class SetPwdActivity extends BaseActivity {

    ImageView back_iv;
    TextView title_tv;

    EditText password_et1;
    CheckBox show_pwd_cb;

    TextView login_tv;

    View zhegai_view;

    /**
     * Set from the "phonenumber" and "code" extras in initData. They are used only when
     * submitting.
     */
    String number = "";
    String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        initUI();
        initClick();
        initData();
    }

    private void initUI() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        password_et1 = (EditText) findViewById(R.id.password_et1);
        show_pwd_cb = (CheckBox) findViewById(R.id.show_pwd_cb);
        login_tv = (TextView) findViewById(R.id.login_tv);
        zhegai_view = findViewById(R.id.zhegai_view);
    }

    private void initClick() {

        show_pwd_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // setInputType replaces every flag, so the text class must be given again with
                    // each password variation.
                    password_et1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    password_et1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        password_et1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check runs on the untrimmed text, but submit trims it, so leading or
                // trailing spaces can pass the check and then be stripped before sending.
                String password = password_et1.getText().toString();
                boolean result = MyUtils.getZzFol(password);
                if (result) {
                    // The overlay and the disabled submit view go together. Before the first edit,
                    // both keep their layout state.
                    zhegai_view.setVisibility(View.GONE);
                    login_tv.setEnabled(true);
                } else {
                    zhegai_view.setVisibility(View.VISIBLE);
                    login_tv.setEnabled(false);
                }
            }
        });

        login_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String password = password_et1.getText().toString().trim();
                // Uses the number and code stored by initData, not anything read at click time.
                findPwd(number, code, password);
            }
        });
    }

    private void initData() {
        number = getIntent().getStringExtra("phonenumber");
        code = getIntent().getStringExtra("code");

        // finish() does not return from this method, so the title below is still built before the
        // activity closes.
        if (code == null || code.isEmpty()) {
            finish();
        }

        String string = "请为你的账号 " + number + " 设置新密码";
        SpannableString ss = new SpannableString(string);
        // Colours characters 6 to 18. The 7-character prefix puts an 11-digit number at 7–17, so
        // the span covers the space plus the number. The string is 13 + length(number) characters,
        // so a number shorter than 5 characters makes setSpan throw.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 6, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title_tv.setText(ss);
    }


    /**
     * The code parameter hides the field of the same name; the caller passes the field.
     */
    private void findPwd(String mobile, String code, final String password) {
        MyApplication.apiControl.resetPwd(mobile, code, password, new OnResultClick<BaseHttpBean<String>>() {
            @Override
            public void success(BaseHttpBean<String> bean) throws Exception {
                if (bean.getCode() == 0) {
                    // On success this screen closes and the user returns to the previous screen in
                    // the back stack.
                    ToastUtils.showShort(SetPwdActivity.this, "重置密码成功!");
                    finish();
                } else {
                    ToastUtils.showShort(SetPwdActivity.this, bean.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                ToastUtils.showShort(SetPwdActivity.this, e.getMessage());
            }
        });

    }
}
