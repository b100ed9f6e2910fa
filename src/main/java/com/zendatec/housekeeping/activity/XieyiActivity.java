package com.zendatec.housekeeping.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zendatec.housekeeping.R;

/**
 * Shows the user agreement ("type" 1, also without the extra) or the privacy terms ("type" 2).
 */
public class XieyiActivity extends BaseActivity {
    TextView content_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyi);
        boolean privacy = getIntent().getIntExtra("type", 1) == 2;
        initTitleO(true, privacy ? "隐私条款" : "用户协议", false, "");
        content_tv = findViewById(R.id.content_tv);
        content_tv.setText(privacy ? R.string.xieyi_privacy : R.string.xieyi_user);
    }
}
