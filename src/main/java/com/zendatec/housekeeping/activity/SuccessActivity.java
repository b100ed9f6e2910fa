/*
 * Fills a confirmation text from the intent extras and offers two ways out: open the detail of the
 * booked order, or just close.
 */
package com.zendatec.housekeeping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.NoDoubleClickListener;

/**
 * Shown after a booking is submitted; the extras are "orderid", "phone" and "serivename".
 */
public class SuccessActivity extends BaseActivity {
    TextView content_tv;
    TextView look_tv;
    TextView back_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        initTitleO(true, "预约成功", false, "");
        content_tv = findViewById(R.id.content_tv);
        look_tv = findViewById(R.id.look_tv);
        back_tv = findViewById(R.id.back_tv);
        // Read once into a final local so the click listener below can capture it; it is passed on
        // under the key "oid".
        final String orderid = getIntent().getStringExtra("orderid");
        // A missing extra shows up as the word "null" in this text, because string concatenation
        // turns null into that word.
        content_tv.setText("您预约的" + getIntent().getStringExtra("serivename") + "已提交成功，客服将致电 "
                + getIntent().getStringExtra("phone") + " 与您确认服务时间。");
        look_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ActivityStartTool.actionStartString(SuccessActivity.this, OrderDetailActivity.class, "oid", orderid);
                // Finishing after starting the detail means back from the detail skips this
                // screen.
                finish();
            }
        });
        back_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
    }
}
