/*
 * Drives the home screen: it checks whether GPS is on and fine-location permission is granted,
 * takes one AMap location fix, and turns the area code it gets into a company record through
 * getCodeID. That company's id then feeds four getData requests that fill the banner, up to three
 * promo images, the paged recommendation grid and the function grid. EventBus events from other
 * screens either re-run the location check or replace the address with one the user picked.
 * isselelctaddress makes the next onResume skip its location check, so a picked address is not
 * overwritten at once by a new fix. The lists backing the adapters and click handlers are refilled
 * in place, so positions in the views always index the same lists.
 */
package com.zendatec.housekeeping.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Outline;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.activity.FunctionActivity;
import com.zendatec.housekeeping.activity.HomeSearchAddressActivity;
import com.zendatec.housekeeping.activity.LoginActivity;
import com.zendatec.housekeeping.activity.SaoMaActivity;
import com.zendatec.housekeeping.activity.SearchServiceActivity;
import com.zendatec.housekeeping.activity.ServiceDetailActivity;
import com.zendatec.housekeeping.adapter.RecyclerGongNeAdapter;
import com.zendatec.housekeeping.adapter.RecyclerHomeTuiJianAdapter;
import com.zendatec.housekeeping.bean.AddressBean;
import com.zendatec.housekeeping.bean.CodeBean;
import com.zendatec.housekeeping.bean.EventBusObejctBean;
import com.zendatec.housekeeping.bean.HomeBean;
import com.zendatec.housekeeping.bean.ProductBean;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.ALog;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.GlideImageLoader;
import com.zendatec.housekeeping.util.NoDoubleClickListener;
import com.zendatec.housekeeping.util.PermissionUtil;
import com.zendatec.housekeeping.util.SpacesItemDecoration;
import com.zendatec.housekeeping.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends Fragment {
    ImageView saoma,youhui1_sdv,youhui2_sdv,youhui3_sdv,close_iv;
    SmartRefreshLayout aprv_srl;
    LinearLayout location_error_lly;
    TextView dw_content_tv,do_loc;
    ScrollView scl_view;
    LinearLayout pop_search_lly,youhui_lly;
    RecyclerView gongn_rv,tj_content_rv;
    ImageView yuyue_iv;
    Banner banner;
    TextView address_tv;
    Dialog phDialog;
    LinearLayout search_tv;
    //声明mlocationclient对象
    public AMapLocationClient mLocationClient = null;
    //初始化定位
    AMapLocationClientOption option = new AMapLocationClientOption();
    /**
     * Both adapters wrap gongns and tujs directly, so getData changes those lists in place and
     * then calls notifyDataSetChanged instead of handing over new lists.
     */
    RecyclerGongNeAdapter recyclerGongNeAdapter;
    RecyclerHomeTuiJianAdapter recyclerHomeTuiJianAdapter;
    /**
     * Banner clicks index this list by position, which works because the banner image paths are
     * built from it in the same order.
     */
    List<ProductBean> lunbo = new ArrayList<>();
    List<ProductBean> gongns = new ArrayList<>();
    /**
     * Entries 0, 1 and 2 back youhui1_sdv, youhui2_sdv and youhui3_sdv; any later entries are
     * never shown.
     */
    List<ProductBean> huodongs = new ArrayList<>();
    List<ProductBean> tujs = new ArrayList<>();
    String address = "";
    String code = "";
    /**
     * Stays a default CodeBean until getCodeID succeeds; its id is sent with every section request
     * and passed to the search, function and phone-call paths.
     */
    CodeBean codeBean = new CodeBean();
    /**
     * Next recommendation page to request; it is reset to 1 on pull-to-refresh and whenever a new
     * company is resolved.
     */
    int tjlid = 1;
    /**
     * The do_loc click reads this value: 2 opens the system location settings, and any other value
     * opens the app's settings page.
     */
    int lcaotion=1;//定位状态 1：开启定位 2：定位GPS未开 3.定位权限没有授权
    /**
     * Set when the user picks an address or a "dizhi" event starts a fix; onResume clears it once
     * instead of re-running the location check.
     */
    boolean isselelctaddress = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard stops a second registration when the view is rebuilt while this fragment
        // instance lives on, because EventBus throws on registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // initUI must run first, since initClick attaches listeners to the views and adapters it
        // creates; initData comes last because the location callback writes into address_tv.
        initUI(view);
        initClick();
        initData();
    }
    private void initUI(View view){
        saoma = view.findViewById(R.id.saoma);
        aprv_srl = view.findViewById(R.id.aprv_srl);
        location_error_lly = view.findViewById(R.id.location_error_lly);
        dw_content_tv = view.findViewById(R.id.dw_content_tv);
        do_loc = view.findViewById(R.id.do_loc);
        close_iv = view.findViewById(R.id.close_iv);
        scl_view = view.findViewById(R.id.scl_view);
        yuyue_iv = view.findViewById(R.id.yuyue_iv);
        address_tv = view.findViewById(R.id.address_tv);
        search_tv = view.findViewById(R.id.search_tv);
        pop_search_lly = view.findViewById(R.id.pop_search_lly);
        banner = view.findViewById(R.id.banner);
        // Rounds the banner's corners with a 24-pixel radius; the outline clips the content only
        // because setClipToOutline(true) follows.
        banner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Rect ovalRect = new Rect(0, 0, view.getWidth(), view.getHeight());
                outline.setRoundRect(ovalRect, 24);
            }
        });
        banner.setClipToOutline(true);
        gongn_rv = view.findViewById(R.id.gongn_rv);
        // Five columns, so four function items plus the appended "more" entry fill exactly one
        // row.
        gongn_rv.setLayoutManager(new StaggeredGridLayoutManager(5,StaggeredGridLayoutManager.VERTICAL));
        recyclerGongNeAdapter = new RecyclerGongNeAdapter(gongns);
        gongn_rv.addItemDecoration(new SpacesItemDecoration(10));
        gongn_rv.setAdapter(recyclerGongNeAdapter);
        youhui_lly = view.findViewById(R.id.youhui_lly);
        youhui1_sdv = view.findViewById(R.id.youhui1_sdv);
        youhui2_sdv = view.findViewById(R.id.youhui2_sdv);
        youhui3_sdv = view.findViewById(R.id.youhui3_sdv);

        tj_content_rv = view.findViewById(R.id.tj_content_rv);
        tj_content_rv.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        tj_content_rv.setHasFixedSize(true);
        // Nested scrolling is off, so the outer ScrollView scrolls the whole page and this grid
        // lays out at full height inside it.
        tj_content_rv.setNestedScrollingEnabled(false);
        recyclerHomeTuiJianAdapter = new RecyclerHomeTuiJianAdapter(tujs);
        tj_content_rv.setAdapter(recyclerHomeTuiJianAdapter);
    }
    private void initClick(){
        do_loc.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Value 2 means GPS is off, which the system location settings can fix; any other
                // value goes to the app settings so permission can be granted there.
                if (lcaotion==2){
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }else {
                    ALog.e("点击了权限");
                    PermissionUtil.GoToSetting(getActivity());
                }

            }
        });
        yuyue_iv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showPhoneDialog();
            }
        });
        address_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Picking an address needs a logged-in user; with no userBean the login screen
                // opens instead.
                if (MyApplication.userBean!=null){
                    ActivityStartTool.actionStart(getContext(), HomeSearchAddressActivity.class);
                }else {
                    ActivityStartTool.actionStart(getContext(), LoginActivity.class);
                }
            }
        });
        search_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Passes the current company id, which is the default CodeBean's id until
                // getCodeID succeeds.
                ActivityStartTool.actionStartString(getContext(), SearchServiceActivity.class, "id",codeBean.getId());
            }
        });
        pop_search_lly.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ActivityStartTool.actionStartString(getContext(), SearchServiceActivity.class, "id",codeBean.getId());
            }
        });
        recyclerGongNeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId()==R.id.home_gn_lly){
                    // Id "1" marks the "更多" entry that getData appends for type 4; it opens the
                    // full function list for the company, and every other entry opens its own
                    // service detail.
                    if (gongns.get(position).getId().equals("1")){
                        ActivityStartTool.actionStartString(getContext(), FunctionActivity.class, "id",codeBean.getId());
                    }else {
                        ActivityStartTool.actionStartString(getContext(), ServiceDetailActivity.class, "id",gongns.get(position).getServiceId());
                    }

                }
            }
        });
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes lunbo, and the banner's image list was built from lunbo in the
                // same order.
                ActivityStartTool.actionStartString(getContext(), ServiceDetailActivity.class, "id", lunbo.get(position).getServiceId());
            }
        });
        recyclerHomeTuiJianAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId()== R.id.product_detail_lly){
                    ActivityStartTool.actionStartString(getContext(), ServiceDetailActivity.class, "id", tujs.get(position).getServiceId());
                }
            }
        });
        // View.setOnScrollChangeListener exists only from API 23, so on older devices the two
        // search bars are never swapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scl_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Past 120 pixels of scroll the inline search bar hides and the pinned one
                    // appears; at 120 or less the inline one shows again.
                    if (scrollY>120){
                        search_tv.setVisibility(View.GONE);
                        pop_search_lly.setVisibility(View.VISIBLE);
                    }else {
                        search_tv.setVisibility(View.VISIBLE);
                        pop_search_lly.setVisibility(View.GONE);
                    }
                }
            });
        }
        youhui1_sdv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Each promo image checks the list size first, so a tap on an image with no
                // matching entry does nothing.
                if (huodongs!=null&&huodongs.size()>0){
                    ActivityStartTool.actionStartString(getContext(), ServiceDetailActivity.class, "id", huodongs.get(0).getServiceId());
                }

            }
        });
        youhui2_sdv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (huodongs!=null&&huodongs.size()>1){
                    ActivityStartTool.actionStartString(getContext(), ServiceDetailActivity.class, "id", huodongs.get(1).getServiceId());
                }
            }
        });
        youhui3_sdv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (huodongs!=null&&huodongs.size()>2){
                    ActivityStartTool.actionStartString(getContext(), ServiceDetailActivity.class, "id", huodongs.get(2).getServiceId());
                }
            }
        });
        aprv_srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 makes the type 3 response clear tujs before adding, so a refresh replaces
                // the list instead of appending to it.
                tjlid = 1;
                getData(codeBean.getId(),3, tjlid, 20);
                // The refresh indicator is closed as soon as the request is sent, without waiting
                // for the response.
                aprv_srl.finishRefresh(true);//传入false表示刷新失败
            }
        });
        aprv_srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page in tjlid, which only moves forward after a non-empty,
                // successful page has come back.
                getData(codeBean.getId(),3, tjlid, 20);
                aprv_srl.finishLoadMore(true);//传入false表示加载失败
            }
        });
        saoma.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ActivityStartTool.actionStart(getContext(), SaoMaActivity.class);
            }
        });
    }
    private void initData(){
        // Starts the chain: location check, then a fix, then company lookup, then section loads.
        isLocationEnabled(getContext());
    }
    private void initAddress(){
        //初始化client
        if (mLocationClient != null) mLocationClient.onDestroy();
        // A new client is built on each call after the previous one is destroyed, so calls from
        // onResume and from events leave only one live client.
        mLocationClient = new AMapLocationClient(getContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        // 设置定位模式为 AMapLocationMode.Hight_Accuracy，高精度模式。
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        option.setOnceLocation(true);
        // One-shot mode: the client delivers a single result to mLocationListener and then stops.
        option.setOnceLocationLatest(true);
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(option);
            // Stopping first restarts a request that is still running instead of leaving two
            // pending.
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 means a usable fix; only then is the area code looked up.
                if (amapLocation.getErrorCode() == 0) {
                    // The displayed address is the street name joined with the street number, and
                    // the area code becomes the key for the company lookup.
                    address = amapLocation.getStreet()+amapLocation.getStreetNum();
                    code = amapLocation.getAdCode();
                    getCodeID(code);
                    address_tv.setText(address);
                }else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                    ALog.e("AmapError", "location Error, ErrCode:"
                                    + amapLocation.getErrorCode() + ", errInfo:"
                                    + amapLocation.getErrorInfo());
                    // On failure no lookup is made, so codeBean and the loaded sections keep their
                    // earlier values.
                    address_tv.setText("定位失败!");
                }
            }
        }
    };
    /**
     * With EventBus's default thread mode this runs on the posting thread, and it updates views,
     * so these events are expected on the main thread.
     */
    @Subscribe
    public void onEvent(EventBusObejctBean event) {
        // The type string picks the action, and event types not listed below are ignored.
        switch (event.getType()){
            case "dingwei":
                isLocationEnabled(getContext());
                break;
            case "ssaddress":
                ALog.e("选择地址");
                // getT is cast to match the type string; a payload of another class throws
                // ClassCastException here.
                AddressBean address = (AddressBean) event.getT();
                address_tv.setText(address.getAddress());
                // Joining with an empty string turns the district into a String whatever its type
                // before it is sent as the lookup code.
                getCodeID(address.getDistrict()+"");
                // Keeps the next onResume from re-running location and replacing the chosen
                // address.
                isselelctaddress = true;
                break;
            case "poiddress":
                ALog.e("选中了poi");
                PoiItem poiItem = (PoiItem) event.getT();
                address_tv.setText(poiItem.getTitle());
                getCodeID(poiItem.getAdCode());
                isselelctaddress = true;
                break;
            case "dizhi":
                initAddress();
                // The flag is set here too, so the resume that follows a requested fix does not
                // start a second one.
                isselelctaddress = true;
                break;
        }

    }
    /**
     * Resolves an area code to a company record, stores it in MyApplication for other screens,
     * then fires the four section loads. Their responses can arrive in any order, and each one
     * touches only its own list and views.
     */
    private void getCodeID(String code){
        MyApplication.apiControl.getCodeId(code, new OnResultClick<BaseHttpBean<CodeBean>>() {
            @Override
            public void success(BaseHttpBean<CodeBean> result) throws Exception {
                if (result.getCode()==0){
                    codeBean = result.getData();
                    MyApplication.codeBean = codeBean;
                    MyApplication.companyid = codeBean.getId();
                    // Type 1 loads the banner, 20 items.
                    getData(codeBean.getId(),1, 1, 20);
                    // Type 4 loads the function grid, asking for 4 items.
                    getData(codeBean.getId(),4, 1, 4);
                    // Type 2 loads the promo strip, 20 items, of which only the first three are
                    // shown.
                    getData(codeBean.getId(),2, 1, 20);
                    // Resetting to page 1 makes the first recommendation page for the new company
                    // clear the previous company's items.
                    tjlid = 1;
                    getData(codeBean.getId(),3, tjlid, 20);
                }else {
                    // A non-zero code only shows the server message; codeBean and the sections
                    // stay as they were.
                    ToastUtils.showShort(getContext(),result.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                ToastUtils.showShort(getContext(),e.getMessage());
            }
        });
    }
    /**
     * Loads one home section. type picks the section (1 banner, 2 promo, 3 recommendations, 4
     * functions), lid is the page and size the page size; type is final so the callback can read
     * it.
     */
    private void getData(String companyid, final int type,int lid,int size){
        MyApplication.apiControl.getHomePro(companyid,type,lid,size, new OnResultClick<BaseHttpBean<HomeBean>>() {
            @Override
            public void success(BaseHttpBean<HomeBean> result) throws Exception {
                if (result.getCode()==0){
                    List<ProductBean> list = result.getData().getList();
                    // A null or empty list leaves every section's current content in place; only
                    // the promo strip reacts, in the else branch below.
                    if (list!=null&&list.size()>0){
                        switch (type){
                            case 1:
                                lunbo.clear();
                                lunbo.addAll(list);

                                // Each image URL is picviewpath, a slash and the item's pic; for
                                // example pic "a.jpg" gives picviewpath + "/a.jpg".
                                List<String> path = new ArrayList<>();
                                for (ProductBean data:lunbo){
                                    path.add(MyApplication.picviewpath+"/"+data.getPic());
                                }
                                // The banner is restarted with the new image list each time, so
                                // its slides match lunbo again.
                                banner.setImages(path).setImageLoader(new GlideImageLoader()).start();
                                break;
                            case 2:
                                // Shown again on any non-empty result, since an earlier empty
                                // result may have hidden it.
                                youhui_lly.setVisibility(View.VISIBLE);
                                huodongs.clear();
                                huodongs.addAll(list);
                                // Example: with two items, the first two images load and the third
                                // keeps whatever it showed before.
                                if (huodongs.size()>0){
                                    ProductBean data = huodongs.get(0);
                                    Glide.with(getContext())
                                            .load(MyApplication.picviewpath+"/"+data.getPic())
                                            .into(youhui1_sdv);
                                }
                                if (huodongs.size()>1){
                                    ProductBean data = huodongs.get(1);
                                    Glide.with(getContext())
                                            .load(MyApplication.picviewpath+"/"+data.getPic())
                                            .into(youhui2_sdv);
                                }
                                if (huodongs.size()>2){
                                    ProductBean data = huodongs.get(2);
                                    Glide.with(getContext())
                                            .load(MyApplication.picviewpath+"/"+data.getPic())
                                            .into(youhui3_sdv);
                                }
                                break;
                            case 3:
                                // Only the first page clears the list; later pages append. tjlid
                                // becomes the page after the one that came back, and only after a
                                // non-empty successful page, so a failed or empty page is requested
                                // again on the next load-more. Example: after a reset to 1 and one
                                // good page (even if it came twice), tjlid is 2, and the next
                                // load-more asks for page 2.
                                if (lid==1){
                                    tujs.clear();
                                }
                                tjlid = lid + 1;
                                tujs.addAll(list);
                                recyclerHomeTuiJianAdapter.notifyDataSetChanged();
                                break;
                            case 4:
                                gongns.clear();
                                // Caps the grid at four real items; for example 6 results become
                                // the first 4 plus "更多", 5 cells in all.
                                if (list.size()<=4){
                                    gongns.addAll(list);
                                }else {
                                    gongns.addAll(list.subList(0,4));
                                }
                                // The id "1" given here is the value the grid's click handler
                                // checks for to open the function screen.
                                gongns.add(new ProductBean("1","更多"));
                                recyclerGongNeAdapter.notifyDataSetChanged();
                                break;
                        }
                    }else {
                        // Only an empty first page of promos hides the strip; every type 2 call in
                        // this class asks for page 1.
                        if (type==2&&lid==1){
                            youhui_lly.setVisibility(View.GONE);
                        }
                    }

                }else {
                    ToastUtils.showShort(getContext(),result.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                ToastUtils.showShort(getContext(),e.getMessage());
            }
        });

    }
    public void isLocationEnabled(Context context) {
        // Checks only the GPS provider, then fine-location permission, and records the outcome in
        // lcaotion and the error banner; a fix starts only when both pass.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //gps定位
        boolean isOpenGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isOpenGps){
            // No permission request is made here; the banner's do_loc button sends the user to
            // settings instead.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ALog.e("没有权限");
                dw_content_tv.setText("位置权限没有授权");
                lcaotion=3;
                location_error_lly.setVisibility(View.VISIBLE);
            } else {
                lcaotion=1;
                location_error_lly.setVisibility(View.GONE);
                initAddress();
            }
        }else {
            dw_content_tv.setText("定位服务未开启");
            lcaotion=2;
            location_error_lly.setVisibility(View.VISIBLE);
        }

    }
    private void showPhoneDialog() {
        // A new dialog is built on every tap, and phDialog holds the latest one for the buttons to
        // dismiss.
        phDialog = new Dialog(getContext(), R.style.Theme_AppCompat_Dialog);
        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.item_input_dialog, null);
        phDialog.setContentView(view1);
        Window dialogWindow = phDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        //设置窗口背景透明
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // FILL_PARENT is the older name for MATCH_PARENT; the window fills the screen with a
        // transparent background, and the inflated layout places the visible sheet.
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        dialogWindow.setAttributes(lp);
        //显示在哪
        dialogWindow.setGravity(Gravity.BOTTOM);
        TextView title_tv = view1.findViewById(R.id.title_tv);
        TextView content_et = view1.findViewById(R.id.content_et);
        TextView cancel_tv = view1.findViewById(R.id.cancel_tv);
        TextView submit_tv = view1.findViewById(R.id.submit_tv);
        content_et.setText("开始拨打客服服务电话?");
        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the permission check, so it closes even when no call
                // can be made.
                phDialog.dismiss();
                Intent intent1 = new Intent();
                intent1.setAction(Intent.ACTION_CALL);
                // Dials the phone number of the currently resolved company; before getCodeID
                // succeeds this is the default CodeBean's value. Without the CALL_PHONE
                // permission nothing is dialled.
                intent1.setData(Uri.parse("tel:" + codeBean.getTel()));
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent1);
                }
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phDialog.dismiss();
            }
        });
        phDialog.show();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The flag is consumed here, so only the first resume after a selection skips the check;
        // later resumes check location again.
        if (isselelctaddress) {
            isselelctaddress = false;
        } else {
            isLocationEnabled(getContext());
        }

    }
    @Override
    public void onDestroy() {
        // Releases the location client and removes this fragment from EventBus, ending event
        // delivery to it.
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }
}
