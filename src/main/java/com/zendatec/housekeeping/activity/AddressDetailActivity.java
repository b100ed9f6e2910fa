/*
 * Edits one service address, either a new one or one passed in for change, and saves it with a
 * single saveAddress call. The "type" extra decides which views show. In new mode the street
 * address, district code and coordinates come from a sticky EventBus "poiddress" event carrying a
 * PoiItem; both address links open JianSuoAddressActivity. Gender and the default flag are written
 * into addressBean by their listeners whenever they change. On submit the remaining text fields
 * are copied in and the bean is sent as JSON, while an AMap view shows the user's location.
 */
package com.zendatec.housekeeping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.bean.AddressBean;
import com.zendatec.housekeeping.bean.EventBusObejctBean;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.ALog;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.NoDoubleClickListener;
import com.zendatec.housekeeping.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 地址详情<br>
 */
public class AddressDetailActivity extends BaseActivity {
	ImageView back_iv;
	TextView title_tv;
	MapView map;
	AMap aMap = null;
	MyLocationStyle myLocationStyle;
	LinearLayout address_buj_lly;
	TextView address_detail, edit_tv;
	EditText area_tv;
	TextView select_address_tv;
	EditText menpai_tv, username_tv;
	RadioGroup sex_rg;
	RadioButton radio1, radio2;
	EditText phone_tv;
	Switch ce_switch_bb;
	TextView submit_tv;
	/**
	 * Read from the "type" extra: 1 starts an empty form, and any other value loads the "address"
	 * extra for editing.
	 */
	int type = 1;//1.新增 2.修改
	/**
	 * Starts empty for a new address; in edit mode it is replaced by the deserialized bean from
	 * the intent.
	 */
	AddressBean addressBean = new AddressBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_detail);
		// Stays registered for the activity's whole life and is unregistered in onDestroy.
		EventBus.getDefault().register(this);
		initUI();
		initClick();
		initData();

		//获取地图对象
		map.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = map.getMap();
			aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
			myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);//定位一次，且将视角移动到地图中心点。
			myLocationStyle.strokeWidth(5);
			aMap.setMyLocationStyle(myLocationStyle);
			aMap.setMyLocationEnabled(true);//true 表示显示定位层并可触发定位，false 表示隐藏定位层并不可触发定位，
		}
	}

	private void initUI() {
		back_iv = findViewById(R.id.back_iv);
		title_tv = findViewById(R.id.title_tv);
		map = findViewById(R.id.map);
		address_buj_lly = findViewById(R.id.address_buj_lly);
		address_detail = findViewById(R.id.address_detail);
		edit_tv = findViewById(R.id.edit_tv);
		select_address_tv = findViewById(R.id.select_address_tv);
		menpai_tv = findViewById(R.id.menpai_tv);
		username_tv = findViewById(R.id.username_tv);
		sex_rg = findViewById(R.id.sex_rg);
		radio1 = findViewById(R.id.radio1);
		radio2 = findViewById(R.id.radio2);
		phone_tv = findViewById(R.id.phone_tv);
		area_tv = findViewById(R.id.area_tv);
		ce_switch_bb = findViewById(R.id.ce_switch_bb);
		submit_tv = findViewById(R.id.submit_tv);
	}

	private void initClick() {
		back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		edit_tv.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				ActivityStartTool.actionStart(AddressDetailActivity.this, JianSuoAddressActivity.class);
			}
		});

		select_address_tv.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				ActivityStartTool.actionStart(AddressDetailActivity.this, JianSuoAddressActivity.class);
			}
		});

		sex_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Radio1 stores gender 1 and radio2 stores gender 2; this listener is the only
				// place in this screen that sets gender.
				switch (checkedId) {
					case R.id.radio1:
						addressBean.setGender(1);
						break;
					case R.id.radio2:
						addressBean.setGender(2);
						break;
				}
			}
		});

		ce_switch_bb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Keeps the bean's default flag in step with the switch on every toggle.
				addressBean.setIsDefault(isChecked);
			}
		});

		submit_tv.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				String str_address = address_detail.getText().toString().trim();
				String str_menpain = menpai_tv.getText().toString().trim();
				String str_username = username_tv.getText().toString().trim();
				String str_phone = phone_tv.getText().toString().trim();
				String str_area = area_tv.getText().toString().trim();
				// All five fields must be non-empty. In new mode address_detail stays empty until
				// a place is picked, so saving is refused until then.
				if (str_address.isEmpty() || str_menpain.isEmpty() || str_username.isEmpty() || str_phone.isEmpty() || str_area.isEmpty()) {
					ToastUtils.showShort(AddressDetailActivity.this, "请填写完整信息！");
					return;
				}
				addressBean.setNumber(str_menpain);
				// Integer.parseInt needs the area text to be a whole number such as "85"; any
				// other text throws NumberFormatException here.
				addressBean.setArea(Integer.parseInt(str_area));
				addressBean.setConsignee(str_username);
				addressBean.setMobile(str_phone);

				// Gender, default flag, address, district and location were already put into the
				// bean by the listeners and onEvent, so the JSON includes them.
				String json1 = new Gson().toJson(addressBean);
				addAddress(json1);
			}
		});
	}

	private void initData() {
		type = getIntent().getIntExtra("type", 1);
		if (type == 1) {
			title_tv.setText("新增服务地址");
			select_address_tv.setVisibility(View.VISIBLE);
			address_buj_lly.setVisibility(View.GONE);
		} else {
			title_tv.setText("修改服务地址");
			// Replaces the default bean, so every later listener write goes to the object being
			// edited.
			addressBean = (AddressBean) getIntent().getSerializableExtra("address");
			select_address_tv.setVisibility(View.GONE);
			address_buj_lly.setVisibility(View.VISIBLE);
			// initClick has already run, so the checks set below fire the gender and switch
			// listeners, which write the same values back into this bean.
			setView();
		}
	}

	private void setView() {
		address_detail.setText(addressBean.getAddress());
		menpai_tv.setText(addressBean.getNumber());
		username_tv.setText(addressBean.getConsignee());
		// Any gender other than 1 checks radio2, and its listener then stores 2; a bean with
		// gender 0 is therefore saved as 2.
		if (addressBean.getGender() == 1) {
			radio1.setChecked(true);
		} else {
			radio2.setChecked(true);
		}
		phone_tv.setText(addressBean.getMobile());
		// Prefixing an empty string turns the number into text for the field.
		area_tv.setText("" + addressBean.getArea());
		if (addressBean.getIsDefault()) {
			ce_switch_bb.setChecked(true);
		} else {
			ce_switch_bb.setChecked(false);
		}
	}

	private void addAddress(String json) {
		// The same endpoint handles both add and edit. On success the screen closes, and
		// AddressActivity reloads in its onResume.
		MyApplication.apiControl.saveAddress(json, new OnResultClick<BaseHttpBean<String>>() {
			@Override
			public void success(BaseHttpBean<String> bean) throws Exception {
				if (bean.getCode() == 0) {
					ToastUtils.showShort(AddressDetailActivity.this, "提交成功！");
					finish();
				} else {
					ToastUtils.showShort(AddressDetailActivity.this, bean.getMessage());
				}
			}

			@Override
			public void fail(Throwable e) {
				ToastUtils.showShort(AddressDetailActivity.this, e.getMessage());
			}
		});
	}

	/**
	 * Because the subscription is sticky, a "poiddress" event posted before this screen registered
	 * is still delivered when it registers.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(EventBusObejctBean eventBusObejctBean) {
		switch (eventBusObejctBean.getType()) {
			case "poiddress":
				PoiItem poiItem = (PoiItem) eventBusObejctBean.getT();
				ALog.e("门派新--=" + poiItem);
				if (poiItem != null) {
					select_address_tv.setVisibility(View.GONE);
					address_buj_lly.setVisibility(View.VISIBLE);
					// The displayed and stored address is the city, district name, snippet and
					// title joined with no separator.
					address_detail.setText(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet() + poiItem.getTitle());
					addressBean.setAddress(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet() + poiItem.getTitle());
					// The PoiItem's adCode string is parsed into the numeric district; a
					// non-numeric code throws.
					addressBean.setDistrict(Integer.parseInt(poiItem.getAdCode()));
					// Stored as "longitude,latitude": for example, 120.15 and 30.28 give
					// "120.15,30.28".
					addressBean.setLocation(poiItem.getLatLonPoint().getLongitude() + "," + poiItem.getLatLonPoint().getLatitude());
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map view along with the activity.
		map.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
