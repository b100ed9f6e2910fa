/*
 * Lets the user pick a service address, starting from the device's current street address found
 * through the AMap location SDK. onCreate sets the title, binds the views and calls initAddress,
 * which builds a fresh location client with the shared option and starts a single fix. The result
 * arrives asynchronously in mLocationListener, which writes the street and number into address_tv
 * or a failure message. Tapping redw_tv shows a waiting text and repeats the whole request, and
 * onDestroy releases whichever client is current.
 */
package com.zendatec.housekeeping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.util.ALog;
import com.zendatec.housekeeping.util.NoDoubleClickListener;
import com.zendatec.housekeeping.util.RecyclerVSItemDecoration;

/**
 * 选择服务地址
 */
public class PointAddressActivity extends BaseActivity {
    TextView address_tv, redw_tv, add_address;
    RecyclerView address_rv;
    /**
     * Null until the first initAddress call in onCreate, then replaced on each relocation, so
     * onDestroy finds the latest client here.
     */
    public AMapLocationClient mLocationClient = null;//声明定位客户端对象
    String address = "";
    AMapLocationClientOption option = new AMapLocationClientOption();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_address);
        initTitleO(true, "选择服务地址", false, "");
        initUI();
        initClick();
        initData();
        initAddress();
    }

    private void initUI() {
        address_tv = findViewById(R.id.address_tv);
        redw_tv = findViewById(R.id.redw_tv);
        address_rv = findViewById(R.id.address_rv);
        // The list itself never scrolls vertically because its layout manager reports
        // canScrollVertically as false.
        address_rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        address_rv.addItemDecoration(new RecyclerVSItemDecoration(this, 0, 1, R.color.lineblown));
        add_address = findViewById(R.id.add_address);
    }

    private void initClick() {
        redw_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholder that stays until the listener reports success or failure.
                address_tv.setText("定位中...");
                initAddress();
            }
        });
        add_address.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

            }
        });
    }

    private void initData() {

    }

    /**
     * Called from onCreate and on every tap of redw_tv, each time with a new client (the previous
     * one is destroyed). option is a shared field, so these settings carry across calls. The
     * request is a single high-accuracy fix that takes the most recent best result.
     */
    private void initAddress() {
        // Destroys the old client first so a repeated tap does not leave an earlier client running
        // alongside the new one.
        if (mLocationClient != null) mLocationClient.onDestroy();
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        /**
         * true表示只定位一次
         */
        option.setOnceLocation(true);
        /**
         * 设置定位模式为高精度
         */
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        /**
         * 获取最近一次精度最高的定位结果
         */
        option.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        if (mLocationClient != null) {
            mLocationClient.setLocationOption(option);
            //启动定位
            mLocationClient.stopLocation();//停止定位
            mLocationClient.startLocation();
        }
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null result is ignored and leaves the current text, such as the waiting
            // placeholder, on screen.
            if (amapLocation != null) {
                // Error code 0 means the fix succeeded; any other code is logged with its message
                // and shown as a failure.
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    address = amapLocation.getStreet() + amapLocation.getStreetNum();
                    address_tv.setText(address);
                } else {
                    //定位失败:
                    ALog.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode()
                            + ", errInfo:" + amapLocation.getErrorInfo());
                    address_tv.setText("定位失败!");
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocationClient.onDestroy();//销毁定位客户端。
    }
}
