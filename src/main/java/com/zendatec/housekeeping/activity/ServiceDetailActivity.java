/*
 * Shows one service item's detail page: banner pictures, a price area laid out by the item's
 * charge method, description images and the first few comments. onCreate registers with EventBus,
 * builds the views and their adapters over shared lists, wires the clicks, then starts two
 * independent requests keyed by the "id" extra. The detail callback replaces serviceDetailBean and
 * calls setView, and the comment callback refills cbs. A "selprice" event records the chosen price
 * index, which the submit button passes on with the detail bean. Registration in onCreate is
 * undone in onDestroy.
 */
package com.zendatec.housekeeping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.adapter.RecyclerCommentAdapter;
import com.zendatec.housekeeping.adapter.RecyclerServiceAreaAdapter;
import com.zendatec.housekeeping.adapter.RecyclerServiceJieSPicAdapter;
import com.zendatec.housekeeping.bean.CommentBean;
import com.zendatec.housekeeping.bean.EventBusObejctBean;
import com.zendatec.housekeeping.bean.PjCommentBean;
import com.zendatec.housekeeping.bean.PriceBean;
import com.zendatec.housekeeping.bean.ServiceDetailBean;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.GlideImageLoader;
import com.zendatec.housekeeping.util.NoDoubleClickListener;
import com.zendatec.housekeeping.util.RecyclerVSItemDecoration;
import com.zendatec.housekeeping.util.ToastUtils;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//服务商品的详情页面
public class ServiceDetailActivity extends BaseActivity {

    Banner banner;
    ImageView back_iv, share_iv;

    RelativeLayout mianji_rly;
    RecyclerView area_rv;
    RecyclerServiceAreaAdapter recyclerServiceAreaAdapter;

    LinearLayout price_lly;
    TextView product_price_tv, end_content_tv;

    TextView service_name_tv;
    TextView type_name_tv;

    RecyclerView jieshao_rv;
    RecyclerServiceJieSPicAdapter recyclerServiceJieSPicAdapter;

    LinearLayout all_comment_lly;
    TextView number_tv;
    RecyclerView comments_tv;
    RecyclerCommentAdapter recyclerCommentAdapter;
    TextView submit_tv;

    /**
     * Starts as an empty bean, so a submit or all-comments tap before the detail arrives still
     * passes an object. getDetail replaces it with the server data, and that data may be null.
     */
    private ServiceDetailBean serviceDetailBean = new ServiceDetailBean();
    /**
     * These three lists are handed to their adapters in initUI and must keep their identity. They
     * are refilled with clear/addAll and then notified; assigning a new list would leave the
     * adapter showing the old one.
     */
    List<PriceBean> priceBeans = new ArrayList<>();
    List<String> jiespics = new ArrayList<>();
    List<CommentBean> cbs = new ArrayList<>();

    /**
     * Filled in setView and sent as the share text, so sharing before the detail has loaded sends
     * an empty string.
     */
    String serviename = "";
    /**
     * Changed only by a "selprice" event, so until one arrives submit sends index 0.
     */
    int priceIndex = 0;

    String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        // Registered before any event can arrive. onEvent is the @Subscribe method, and onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // The order matters: initUI creates the views and adapters that initClick and the network
        // callbacks dereference, and initData runs last because it starts those callbacks.
        initUI();
        initClick();
        initData();
    }

    @Override
    public boolean isImmersionBar() {
        return true;
    }

    private void initUI() {
        banner = (Banner) findViewById(R.id.banner);
        banner.setBannerStyle(2);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        share_iv = (ImageView) findViewById(R.id.share_iv);

        mianji_rly = (RelativeLayout) findViewById(R.id.mianji_rly);
        area_rv = (RecyclerView) findViewById(R.id.area_rv);
        // Returning false from canScrollVertically keeps each of these RecyclerViews from handling
        // vertical scroll gestures itself.
        area_rv.setLayoutManager(new LinearLayoutManager(ServiceDetailActivity.this, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        area_rv.addItemDecoration(new RecyclerVSItemDecoration(ServiceDetailActivity.this, 1, 20, R.color.hui));
        // The adapter keeps this same priceBeans list, which case 2 of setView refills.
        recyclerServiceAreaAdapter = new RecyclerServiceAreaAdapter(priceBeans);
        area_rv.setAdapter(recyclerServiceAreaAdapter);

        price_lly = (LinearLayout) findViewById(R.id.price_lly);
        product_price_tv = (TextView) findViewById(R.id.product_price_tv);
        end_content_tv = (TextView) findViewById(R.id.end_content_tv);
        service_name_tv = (TextView) findViewById(R.id.service_name_tv);
        type_name_tv = (TextView) findViewById(R.id.type_name_tv);

        jieshao_rv = (RecyclerView) findViewById(R.id.jieshao_rv);
        jieshao_rv.setLayoutManager(new LinearLayoutManager(ServiceDetailActivity.this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerServiceJieSPicAdapter = new RecyclerServiceJieSPicAdapter(jiespics);
        jieshao_rv.setAdapter(recyclerServiceJieSPicAdapter);

        all_comment_lly = (LinearLayout) findViewById(R.id.all_comment_lly);
        number_tv = (TextView) findViewById(R.id.number_tv);
        comments_tv = (RecyclerView) findViewById(R.id.comments_tv);
        comments_tv.setLayoutManager(new LinearLayoutManager(ServiceDetailActivity.this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerCommentAdapter = new RecyclerCommentAdapter(cbs);
        comments_tv.setAdapter(recyclerCommentAdapter);

        submit_tv = (TextView) findViewById(R.id.submit_tv);

    }

    private void initClick() {
        back_iv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        share_iv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The service's name goes to whichever app the user picks.
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, serviename);
                startActivity(Intent.createChooser(share, null));
            }
        });

        submit_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Only a logged-in user can go on to submit; otherwise the login screen opens. The
                // selected priceIndex goes along under the key "pricebean".
                if (MyApplication.userBean != null) {
                    // This check matters when the server returns code 0 with null data, because
                    // getDetail then sets the field to null.
                    if (serviceDetailBean != null) {
                        ActivityStartTool.actionStartSerializable(ServiceDetailActivity.this, SubmitServiceActivity.class, "serviceDetailBean", serviceDetailBean, "pricebean", priceIndex);
                    }
                } else {
                    ActivityStartTool.actionStart(ServiceDetailActivity.this, LoginActivity.class);
                }

            }
        });

        all_comment_lly.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Passes whatever bean is current, which is the empty initial one if the detail
                // has not loaded yet.
                ActivityStartTool.actionStartSerializable(ServiceDetailActivity.this, AllCommentActivity.class, "serviceDetailBean", serviceDetailBean);
            }
        });
    }

    private void initData() {
        // A missing extra gives null, and null is passed unchanged to both requests.
        id = getIntent().getStringExtra("id");
        // The two requests are independent and may complete in either order, because each callback
        // touches only its own views.
        getDetail(id);
        getCommentBySid(id);
    }


    private void setView() {
        // getPics() must be non-null here. Each name gets MyApplication.picviewpath and a slash in
        // front, so "a.jpg" becomes picviewpath + "/a.jpg".
        List<String> pics = serviceDetailBean.getPics();
        List<String> ps = new ArrayList<>();
        for (String s : pics) {
            String pp = MyApplication.picviewpath + "/" + s;
            ps.add(pp);
        }
        serviename = serviceDetailBean.getName();
        banner.setImages(ps).setImageLoader(new GlideImageLoader()).start();
        // Case 1 shows the price row with the first price and the name. Case 2 shows the area
        // list, hides the name view and passes the name to the adapter. Case 3 is like 1 but hides
        // end_content_tv. Case 4 shows type_name_tv and the name only. Any other value changes no
        // price views. Cases 1 and 3 need at least one price, because they read get(0).
        int chargeMethod = serviceDetailBean.getChargeMethod();
        switch (chargeMethod) {
            case 1:
                price_lly.setVisibility(View.VISIBLE);
                product_price_tv.setText(serviceDetailBean.getPrices().get(0).getPrice() + "");
                service_name_tv.setText(serviename);
                break;
            case 2:
                mianji_rly.setVisibility(View.VISIBLE);
                service_name_tv.setVisibility(View.GONE);
                // Cleared first, so a second load does not append the prices twice. A null or
                // empty price list leaves the area list empty.
                priceBeans.clear();
                List<PriceBean> prices = serviceDetailBean.getPrices();
                if (prices != null && prices.size() > 0) {
                    priceBeans.addAll(prices);
                }
                recyclerServiceAreaAdapter.setName(serviename);
                recyclerServiceAreaAdapter.notifyDataSetChanged();
                break;
            case 3:
                price_lly.setVisibility(View.VISIBLE);
                end_content_tv.setVisibility(View.GONE);
                product_price_tv.setText(serviceDetailBean.getPrices().get(0).getPrice() + "");
                service_name_tv.setText(serviename);
                break;
            case 4:
                type_name_tv.setVisibility(View.VISIBLE);
                service_name_tv.setText(serviename);
                break;
        }

        jiespics.clear();
        // getContents() must be non-null, because ArrayList.addAll(null) throws
        // NullPointerException.
        jiespics.addAll(serviceDetailBean.getContents());
        recyclerServiceJieSPicAdapter.notifyDataSetChanged();
    }


    private void getDetail(final String serviceId) {
        MyApplication.apiControl.getServiceDetail(serviceId, new OnResultClick<BaseHttpBean<ServiceDetailBean>>() {
            @Override
            public void success(BaseHttpBean<ServiceDetailBean> bean) throws Exception {
                // Code 0 means success. Any other code shows the server's message, and the page
                // keeps its layout defaults.
                if (bean.getCode() == 0) {
                    // The field is assigned before the null check, so a null payload leaves
                    // serviceDetailBean null and setView is skipped.
                    serviceDetailBean = bean.getData();
                    if (serviceDetailBean != null) {
                        setView();
                    }
                } else {
                    ToastUtils.showShort(ServiceDetailActivity.this, bean.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                ToastUtils.showShort(ServiceDetailActivity.this, e.getMessage());
            }
        });

    }


    private void getCommentBySid(final String serviceId) {
        MyApplication.apiControl.getCommentBySid(serviceId, 1, 3, new OnResultClick<BaseHttpBean<PjCommentBean>>() {
            @Override
            public void success(BaseHttpBean<PjCommentBean> bean) throws Exception {
                if (bean.getCode() == 0) {
                    PjCommentBean data = bean.getData();
                    if (data != null) {
                        // A missing or empty list leaves the count label and the comment rows
                        // untouched, so they keep their layout defaults.
                        if (data.getList() != null && data.getList().size() > 0) {
                            int total = data.getTotal();
                            // The total counts every comment, not only the rows returned, so 12
                            // comments show "(12)" above the few rows listed here.
                            number_tv.setText("(" + total + ")");
                            List<CommentBean> list = data.getList();
                            cbs.clear();
                            if (list != null && list.size() > 0) {
                                cbs.addAll(list);
                            }
                            recyclerCommentAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    ToastUtils.showShort(ServiceDetailActivity.this, bean.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                ToastUtils.showShort(ServiceDetailActivity.this, e.getMessage());
            }
        });

    }


    @Subscribe
    public void onEvent(EventBusObejctBean eventBusObejctBean) {
        String type = eventBusObejctBean.getType();
        // A null type makes this String switch throw NullPointerException. Any type other than
        // "selprice" is ignored.
        switch (type) {
            case "selprice":
                // Only stores the position for the submit button; no view changes here.
                priceIndex = eventBusObejctBean.getPostion();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
