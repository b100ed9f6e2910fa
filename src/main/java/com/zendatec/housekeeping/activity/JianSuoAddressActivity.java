/*
 * Lets the user pick an address by moving an AMap map. Each time the camera stops, it searches for
 * points of interest within 1000 m of the map centre and lists up to 30 of them. Tapping a child
 * view of a list item posts a "poiddress" event carrying that PoiItem, then closes the screen. The
 * activity registers with EventBus and in MyApplication.jianSuoAddressActivity so other screens
 * can close it, and onDestroy undoes both registrations.
 */
package com.zendatec.housekeeping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.adapter.RecyclerPoiAdapter;
import com.zendatec.housekeeping.bean.EventBusObejctBean;
import com.zendatec.housekeeping.util.ALog;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.RecyclerVSItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class JianSuoAddressActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    ImageView back_iv;
    TextView search_et;
    TextView cancel_tv;
    MapView map;
    AMap aMap = null;
    MyLocationStyle myLocationStyle;
    RecyclerView address_rv;
    RecyclerPoiAdapter recyclerPoiAdapter;

    /**
     * The adapter holds this same list. onPoiSearched clears and refills it in place, never
     * replacing it, so the adapter keeps seeing the current results.
     */
    List<PoiItem> poiItemList = new ArrayList<>();

    PoiSearch poiSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_address);
        EventBus.getDefault().register(this);
        // A static handle to this activity. onDestroy clears it only if it still points to this
        // instance, so a newer instance is not cleared.
        MyApplication.jianSuoAddressActivity = this;
        initUI();
        // The MapView receives onCreate with the saved state before getMap is called and the map
        // is used.
        map.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = map.getMap();
            // Starts at zoom level 17.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
            myLocationStyle = new MyLocationStyle();
            // 定位蓝点类型 0
            myLocationStyle.myLocationType(0);
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationEnabled(true);
        }
        initClick();
        initData();
    }

    private void initUI() {
        back_iv = findViewById(R.id.back_iv);
        search_et = findViewById(R.id.search_et);
        cancel_tv = findViewById(R.id.cancel_tv);
        map = findViewById(R.id.map);
        address_rv = findViewById(R.id.address_rv);
        // This layout manager never scrolls vertically, so the list itself does not scroll.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //禁止竖向滑动
                return false;
            }
        };
        address_rv.setLayoutManager(linearLayoutManager);
        address_rv.addItemDecoration(new RecyclerVSItemDecoration(this, 0, 2, R.color.hui));
        recyclerPoiAdapter = new RecyclerPoiAdapter(poiItemList);
        address_rv.setAdapter(recyclerPoiAdapter);
    }

    private void initClick() {
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // position indexes poiItemList directly, which works because the adapter shows that same
        // list.
        recyclerPoiAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                EventBus.getDefault().post(new EventBusObejctBean("poiddress", poiItemList.get(position)));
                finish();
            }
        });

        search_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a result is chosen on the search screen, SearchAddressActivity closes this
                // screen through MyApplication.jianSuoAddressActivity.
                ActivityStartTool.actionStart(JianSuoAddressActivity.this, SearchAddressActivity.class);
            }
        });
    }

    private void initData() {


        // Must run after aMap is set in onCreate. Only the end of a camera move starts a search,
        // not every frame of it.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                LatLng latLng = cameraPosition.target;
                double latLng_lng = latLng.longitude;
                double latLng_lat = latLng.latitude;
                ALog.e("经纬度===" + latLng_lng + "," + latLng_lat);

                // Empty keyword, type and city make the search rely only on the bound set below.
                PoiSearch.Query query = new PoiSearch.Query("", "", "");
                query.setPageSize(30);// 设置每页最多返回多少条poiItem
                query.setPageNum(0);//设置查询页码

                // Each camera stop makes a new PoiSearch, and results arrive later in
                // onPoiSearched. After quick moves, several searches can be running, and the last
                // one to answer fills the list.
                poiSearch = new PoiSearch(JianSuoAddressActivity.this, query);
                poiSearch.setOnPoiSearchListener(JianSuoAddressActivity.this);
                // LatLonPoint takes latitude first, then longitude. The search radius is 1000
                // metres around the camera target.
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latLng_lat, latLng_lng), 1000));
                poiSearch.searchPOIAsyn(); // 发送请求
            }
        });
    }


    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // 1000 is the search's success code; a failed search brings no result.
        List<PoiItem> poiItemList1 = rCode == 1000 ? poiResult.getPois() : null;
        // The list is always cleared, so a failed or empty search leaves it empty.
        poiItemList.clear();
        if (poiItemList1 != null && poiItemList1.size() > 0) {
            poiItemList.addAll(poiItemList1);
        }
        recyclerPoiAdapter.notifyDataSetChanged();
        ALog.e("poi数据==" + poiItemList1);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    /**
     * Only "selectpoi" is handled, closing this screen. Any other event type is ignored.
     */
    @Subscribe
    public void onEvent(EventBusObejctBean eventBusObejctBean) {
        switch (eventBusObejctBean.getType()) {
            case "selectpoi":
                finish();
                break;
        }
    }

    /**
     * Frees the map view and stops event delivery, so a finished activity gets no more events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        map.onDestroy();
        if (MyApplication.jianSuoAddressActivity == this) MyApplication.jianSuoAddressActivity = null;
        EventBus.getDefault().unregister(this);
    }
}
