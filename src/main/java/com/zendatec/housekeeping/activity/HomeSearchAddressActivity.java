/*
 * Lets the user pick an address for the home screen from three sources: saved addresses fetched
 * from the server, points of interest found near the current location, and the located street
 * address itself. Each pick is posted on EventBus as an EventBusObejctBean of type "ssaddress",
 * "poiddress" or "dizhi", and then the screen finishes. Locating uses a one-shot AMap client. A
 * successful fix fills the city and address labels and starts an asynchronous POI search within
 * 1000 metres, whose result arrives in onPoiSearched. initData runs from onCreate and again from
 * every onResume, and the instance is published in MyApplication.homeSearchAddressActivity while
 * it is alive.
 */
package com.zendatec.housekeeping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.adapter.RecyclerAddressAdapter;
import com.zendatec.housekeeping.adapter.RecyclerHomePoiAdapter;
import com.zendatec.housekeeping.bean.AddressBean;
import com.zendatec.housekeeping.bean.EventBusObejctBean;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.ALog;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.NoDoubleClickListener;
import com.zendatec.housekeeping.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页搜索地址
 */
public class HomeSearchAddressActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {
    ImageView back_iv;
    TextView submit_tv, city_tv, search_tv ,addressname_tv,dingwei_tv;
    RecyclerView localaddress_rv, poiaddress_rv;
    RecyclerAddressAdapter recyclerAddressAdapter;
    RecyclerHomePoiAdapter recyclerHomePoiAdapter;
    /**
     * Shared with recyclerAddressAdapter and refilled in place, so the adapter and the click
     * positions index the same list.
     */
    List<AddressBean> addressBeans=new ArrayList<>();

    PoiSearch poiSearch;
    public AMapLocationClient mLocationClient = null;
    /**
     * A single option object, reused for every client that initDingWAddress creates.
     */
    AMapLocationClientOption option=new AMapLocationClientOption();

    /**
     * Street plus street number from the last successful fix.
     */
    String address="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search_address);
        // The instance is published before initUI runs. onDestroy clears it only if it still
        // points to this instance, so a newer instance that replaced it keeps its entry.
        MyApplication.homeSearchAddressActivity=this;
        initUI();
        initClick();
        initData();
    }

    private void initUI() {
        back_iv = findViewById(R.id.back_iv);
        submit_tv = findViewById(R.id.submit_tv);
        city_tv = findViewById(R.id.city_tv);
        search_tv = findViewById(R.id.search_tv);
        addressname_tv=findViewById(R.id.addressname_tv);
        dingwei_tv=findViewById(R.id.dingwei_tv);
        localaddress_rv=findViewById(R.id.localaddress_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        localaddress_rv.setLayoutManager(linearLayoutManager);
        recyclerAddressAdapter=new RecyclerAddressAdapter(addressBeans);
        localaddress_rv.setAdapter(recyclerAddressAdapter);

        poiaddress_rv=findViewById(R.id.poiaddress_rv);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        poiaddress_rv.setLayoutManager(linearLayoutManager2);
        // poiItemList is declared further down, but as a field initializer it is created at
        // construction, before onCreate, so the adapter never receives null.
        recyclerHomePoiAdapter =new RecyclerHomePoiAdapter(poiItemList);
        poiaddress_rv.setAdapter(recyclerHomePoiAdapter);
    }

    private void initClick() {
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 opens AddressDetailActivity with no address; the edit icon below uses
                // type 2 and passes the chosen AddressBean.
                ActivityStartTool.actionStartInt(HomeSearchAddressActivity.this, AddressDetailActivity.class,"type",1);
            }
        });
        dingwei_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label shows a placeholder until the location listener replaces it with the
                // address or a failure text.
                addressname_tv.setText("定位中...");
                initDingWAddress();
            }
        });
        search_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ActivityStartTool.actionStart(HomeSearchAddressActivity.this,SearchAddressActivity.class);
            }
        });
        recyclerAddressAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.address_lly:
                        // position comes from the adapter over addressBeans, so it indexes the
                        // same list. The chosen bean is posted and the screen closes.
                        EventBus.getDefault().post(new EventBusObejctBean("ssaddress",addressBeans.get(position)));
                        finish();
                        break;
                    case R.id.edit_iv:
                        ActivityStartTool.actionStartSerializable(HomeSearchAddressActivity.this, AddressDetailActivity.class,"address",addressBeans.get(position),"type",2);
                        break;
                }
            }
        });
        recyclerHomePoiAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.add_content_tv:
                        // Posts the PoiItem at the tapped position, taken from the same list the
                        // adapter shows, then closes.
                        EventBus.getDefault().post(new EventBusObejctBean("poiddress",poiItemList.get(position)));
                        finish();
                        break;
                }
            }
        });
        addressname_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Posts type "dizhi" with 0 in place of an address object, then closes.
                EventBus.getDefault().post(new EventBusObejctBean("dizhi",0));
                finish();
            }
        });
    }

    private void initData() {
        // Both requests are asynchronous, so the saved list and the POI list fill in whenever
        // their callbacks arrive, in either order.
        getAddress();
        initDingWAddress();
    }

    //获取用户添加的地址
    private void getAddress(){
        MyApplication.apiControl.getAddresses(new OnResultClick<BaseHttpBean<List<AddressBean>>>() {
            @Override
            public void success(BaseHttpBean<List<AddressBean>> result) throws Exception {
                if (result.getCode()==0){
                    List<AddressBean> list= result.getData();
                    addressBeans.clear();
                    if (list!=null&&list.size()>0){
                        addressBeans.addAll(list);
                    }
                    recyclerAddressAdapter.notifyDataSetChanged();
                }else {
                    ToastUtils.showShort(HomeSearchAddressActivity.this, result.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                ToastUtils.showShort(HomeSearchAddressActivity.this, e.getMessage());
            }
        });
    }

    private void initDingWAddress(){
        // A new client is created on every call, both on resume and from the locate button; the
        // previous one is destroyed first.
        if (mLocationClient != null) mLocationClient.onDestroy();
        mLocationClient = new AMapLocationClient(HomeSearchAddressActivity.this);
        mLocationClient.setLocationListener(mLocationListener);
        // With once-location set, each start yields a single fix, so getting a new fix requires
        // calling this method again.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(option);
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            if (null != aMapLocation) {
                // Error code 0 marks a successful fix; any other code logs the code and the error
                // info and shows a failure text.
                if (aMapLocation.getErrorCode() == 0) {
                    double aLat=aMapLocation.getLatitude();//获取纬度
                    double aLng=aMapLocation.getLongitude();//获取经度
                    //搜索当前位置周边1000米内的POI
                    PoiSearch.Query query = new PoiSearch.Query("","","");
                    // Page 0 with a page size of 30 returns at most 30 POIs per search, and the
                    // results come back through onPoiSearched on this activity.
                    query.setPageSize(30);
                    query.setPageNum(0);
                    // A new PoiSearch is built for each fix and replaces the one held in the
                    // field.
                    poiSearch = new PoiSearch(HomeSearchAddressActivity.this, query);

                    poiSearch.setOnPoiSearchListener(HomeSearchAddressActivity.this);
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(aLat, aLng), 1000));
                    poiSearch.searchPOIAsyn();

                    String city=aMapLocation.getCity();
                    city_tv.setText(city);
                    // The two parts are joined as they are, so street "X Road" and number "5" give
                    // "X Road5".
                    address=aMapLocation.getStreet()+aMapLocation.getStreetNum();
                    addressname_tv.setText(address);
                } else {
                    //定位失败时，记录错误码和错误信息
                    ALog.e("AmapError","location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                    addressname_tv.setText("定位失败!");
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // initData in onCreate always creates the client, so it is set by the time the activity is
        // destroyed.
        mLocationClient.onDestroy();//销毁定位客户端
        if (MyApplication.homeSearchAddressActivity == this) MyApplication.homeSearchAddressActivity = null;
    }
    List<PoiItem> poiItemList=new ArrayList<>();
    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // 1000 is the search's success code; a failed search brings no result.
        List<PoiItem> list= rCode == 1000 ? poiResult.getPois() : null;
        // The list is cleared before refilling, so a failed or empty search empties it instead of
        // keeping the old POIs.
        poiItemList.clear();
        if (list!=null&&list.size()>0){
            poiItemList.addAll(list);
        }
        recyclerHomePoiAdapter.notifyDataSetChanged();
        ALog.e("poi数据=="+list);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate on every start and again on each return to the screen, so saved
        // addresses and the location are reloaded, for example after AddressDetailActivity closes.
        initData();
    }
}
