/*
 * Lets the user type an address and pick a point of interest from the search results, then hands
 * the chosen item to other screens. On creation it starts one high-accuracy AMap location fix, and
 * its listener stores the city that scopes every later POI query. Each non-empty edit of the
 * search box starts a new asynchronous PoiSearch with this activity as listener. onPoiSearched
 * refills poiItemList in place and refreshes the adapter. Tapping an item child posts the chosen
 * PoiItem on the default EventBus under the "poiddress" tag, finishes the two activities held in
 * MyApplication when they are set, and then finishes this one.
 */
package com.zendatec.housekeeping.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.adapter.RecyclerPoiAdapter;
import com.zendatec.housekeeping.bean.EventBusObejctBean;
import com.zendatec.housekeeping.util.ALog;
import com.zendatec.housekeeping.util.RecyclerVSItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchAddressActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener{

    ImageView back_iv;
    /**
     * Built in initAddress during onCreate and released in onDestroy, which calls it without a
     * null check and so relies on onCreate having run.
     */
    public AMapLocationClient mLocationClient = null;
    AMapLocationClientOption option = new AMapLocationClientOption();
    String city = "";
    EditText search_et;
    TextView cancel_tv;
    RecyclerView da_search_rv;
    /**
     * Replaced on every non-empty edit. Earlier searches still report to this activity, so
     * whichever result arrives last decides what the list shows.
     */
    PoiSearch poiSearch;
    /**
     * Never reassigned, only cleared and refilled, because the adapter was built on it and item
     * clicks index into it by adapter position.
     */
    List<PoiItem> poiItemList = new ArrayList<>();
    RecyclerPoiAdapter recyclerPoiAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        initUI();
        initClick();
        initData();
    }

    private void initUI(){
        back_iv = findViewById(R.id.back_iv);
        search_et = findViewById(R.id.search_et);
        showSoftInputFromWindow(this,search_et);
        cancel_tv = findViewById(R.id.cancel_tv);
        da_search_rv = findViewById(R.id.da_search_rv);
        // canScrollVertically returning false stops this RecyclerView from scrolling vertically by
        // itself.
        da_search_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {//禁止滑动
                return false;
            }
        });
        da_search_rv.addItemDecoration(new RecyclerVSItemDecoration(this,0,2,R.color.hui));
        recyclerPoiAdapter = new RecyclerPoiAdapter(poiItemList);
        da_search_rv.setAdapter(recyclerPoiAdapter);
    }

    private void initClick(){
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box starts no search and leaves the previous results on screen.
                if (!editable.toString().isEmpty()){
                    // The type argument is empty, so only the keyword and the city narrow the
                    // query. Page 0 with a size of 30 means only the first 30 hits are fetched.
                    PoiSearch.Query query = new PoiSearch.Query(editable.toString(), "", city);
                    query.setPageSize(30);// 设置每页最多返回多少条poiitem
                    query.setPageNum(0);//设置查询页码
                    poiSearch = new PoiSearch(SearchAddressActivity.this, query);
                    poiSearch.setOnPoiSearchListener(SearchAddressActivity.this);
                    poiSearch.searchPOIAsyn();
                }
            }
        });


        recyclerPoiAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is posted before any screen finishes, so subscribers get it while this
                // flow closes. The position indexes poiItemList, which matches the rows the
                // adapter shows.
                EventBus.getDefault().post(new EventBusObejctBean("poiddress",poiItemList.get(position)));
                if (MyApplication.jianSuoAddressActivity!=null){
                    MyApplication.jianSuoAddressActivity.finish();
                }

                if (MyApplication.homeSearchAddressActivity!=null){
                    MyApplication.homeSearchAddressActivity.finish();
                }
                finish();
            }
        });
    }

    private void initData(){
        initAddress();
    }
    /**
     * Requests a single fix. setOnceLocationLatest asks for the most recent fix, and stopLocation
     * before startLocation ends any request already running on this client.
     */
    private void initAddress(){
        //初始化client
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(mLocationListener);
        //设置定位参数
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 高精度定位模式
        option.setOnceLocation(true); //设置单次定位
        option.setOnceLocationLatest(true);
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(option);
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                if (location.getErrorCode() == 0) {
                    // city holds the fix's city. It stays "" until the first successful fix, so
                    // queries typed before then carry that empty value.
                    city  = location.getCity();
                } else {
                    ALog.e("AmapError","location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            }
        }
    };


    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // 1000 is the search's success code; a failed search brings no result.
        List<PoiItem> poiItems= rCode == 1000 ? poiResult.getPois() : null;
        // The list is cleared before adding, so a failed or empty result leaves it empty, not stale.
        poiItemList.clear();
        if (poiItems != null&&poiItems.size()>0) {
            poiItemList.addAll(poiItems);
        }
        // This runs on failure too, so a failed search visibly empties the list.
        recyclerPoiAdapter.notifyDataSetChanged();
        ALog.e("poi数据=="+poiItems);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocationClient.onDestroy();
    }


    /**
     * Makes the box focusable and focused, then sets the window's soft input mode so the keyboard
     * is shown when the window opens.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
