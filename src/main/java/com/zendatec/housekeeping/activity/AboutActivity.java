/*
 * Shows a fixed about page: onCreate sets the layout and the title through BaseActivity's
 * initTitleO, looks up one text view and fills it with a hard-coded description. No clicks are
 * wired.
 */
package com.zendatec.housekeeping.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zendatec.housekeeping.R;

/**
 * Description : 关于<br>
 */
public class AboutActivity extends BaseActivity {
	TextView content_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initTitleO(true, "关于", false, "");
		initUI();
		initClick();
		initData();
	}

	private void initUI() {
		content_tv = findViewById(R.id.content_tv);
	}

	private void initData() {
		// The leading spaces in the text serve as a paragraph indent.
		content_tv.setText("        悦邻是一家专业的家庭服务预订平台。"
				+ "致力于打造到家服务领域人性化的用户交互体验平台和数字化运营管理平台，全直营专业团队，以品牌化、专业化、互联网化运营，"
				+ "基于用户端和服务者端，建立家政大数据，技术驱动家政行业数字化运营发展，打造数字化生活服务平台。");
	}

	private void initClick() {

	}
}
