/*
 * Shows a feedback form that collects free text, a contact name, a phone number and a score picked
 * from a radio group, then posts them as one JSON string. onCreate inflates the layout, initUI
 * looks up the views, and initClick attaches the listeners. The radio listener keeps the score in
 * pf, and the submit click reads pf when it builds the JSON. submitdate passes the string to the
 * shared API object. On result code 0 the screen closes; any other code, or a failure, is shown as
 * a toast.
 */
package com.zendatec.housekeeping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.MyUtils;
import com.zendatec.housekeeping.util.NoDoubleClickListener;
import com.zendatec.housekeeping.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YiJianActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijian);
        initTitleO(true, "意见反馈", false, "");
        initUI();
        // initClick has to run after initUI, because it sets listeners on rgp_my and out_tv, which
        // stay null until initUI looks them up.
        initClick();
        initData();
    }

    RadioGroup rgp_my;//星级评分
    EditText yijian_et;//意见内容
    EditText name_et;//联系人
    EditText phone_et;//联系人电话
    TextView out_tv;
    /**
     * Score sent under "score". It starts at 10, so a form submitted with no radio change sends
     * 10; the listener then remaps it to 10, 8, 5, 3 or 1.
     */
    int pf = 10;

    private void initUI() {
        rgp_my = findViewById(R.id.rgp_my);
        yijian_et = findViewById(R.id.yijian_et);
        name_et = findViewById(R.id.name_et);
        phone_et = findViewById(R.id.phone_et);
        out_tv = findViewById(R.id.out_tv);
    }

    private void initClick() {
        rgp_my.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each known radio id maps to a fixed score; any other id leaves pf unchanged.
                switch (checkedId) {

                    case R.id.rb_1:
                        pf = 10;
                        break;
                    case R.id.rb_2:
                        pf = 8;
                        break;
                    case R.id.rb_3:
                        pf = 5;
                        break;
                    case R.id.rb_4:
                        pf = 3;
                        break;
                    case R.id.rb_5:
                        pf = 1;
                        break;
                }
            }
        });

        out_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The checks run in order: content, then whether a phone is present, then the
                // phone's format. The first one that fails shows a toast and returns, so nothing
                // is sent. The name is never checked and may be empty.
                String evaluate = yijian_et.getText().toString().trim();
                if (evaluate.isEmpty()) {
                    ToastUtils.showShort(YiJianActivity.this, "请填写意见内容!");
                    return;
                }
                String phone = phone_et.getText().toString().trim();
                if (phone.isEmpty()) {
                    ToastUtils.showShort(YiJianActivity.this, "请填写下联系号码!");
                    return;
                }
                if (!MyUtils.isValidPhoneNumber(phone)) {
                    ToastUtils.showShort(YiJianActivity.this, "手机号码不正确!");
                    return;
                }
                String name = name_et.getText().toString().trim();

                // Builds four keys: linkName, linkTel, evaluate, and score stored as a number.
                // Only the serialized string is handed to submitdate.
                JSONObject js = new JSONObject();
                try {
                    js.put("linkName", name);
                    js.put("linkTel", phone);
                    js.put("evaluate", evaluate);
                    js.put("score", pf);
                    String str = js.toString();
                    submitdate(str);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void initData() {

    }

    private void submitdate(String js) {
        MyApplication.apiControl.submitYj(js, new OnResultClick<BaseHttpBean<String>>() {
            @Override
            public void success(BaseHttpBean<String> stringBaseHttpBean) throws Exception {
                // Only code 0 counts as success: the activity finishes and a confirmation toast is
                // shown. Any other code shows the message that came back with the response.
                if (stringBaseHttpBean.getCode() == 0) {
                    YiJianActivity.this.finish();
                    ToastUtils.showShort(YiJianActivity.this, "提交成功！");
                } else {
                    ToastUtils.showShort(YiJianActivity.this, stringBaseHttpBean.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                // Network or parsing failures only surface as the throwable's message; no retry is
                // made.
                ToastUtils.showShort(YiJianActivity.this, e.getMessage());
            }
        });
    }
}
