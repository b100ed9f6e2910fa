/*
 * Confirms and submits a booking for one household service. onCreate reads a ServiceDetailBean and
 * a price index from the intent, shapes the price and quantity rows by charge method, and loads
 * the user's addresses. Bottom dialogs let the user pick an address, a day and time slot, and a
 * remark. Picks made in those lists come back as EventBus events to onEvent, which updates the
 * shared fields addressBean, selectedDay and serviceTimeMillis. For on-site pricing (charge method
 * 4), photos picked with EasyPhotos are uploaded through the Qiniu UploadManager with a token
 * fetched from the API. Submit checks the time and address, builds a SubmitServiceBean, serializes
 * it with Gson and posts it, then opens SuccessActivity.
 */
package com.zendatec.housekeeping.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.adapter.RecyclerPicAdapter;
import com.zendatec.housekeeping.adapter.RecyclerServiceAddressAdapter;
import com.zendatec.housekeeping.adapter.RecyclerServiceLeftTimeAdapter;
import com.zendatec.housekeeping.adapter.RecyclerServiceRemarkAdapter;
import com.zendatec.housekeeping.adapter.RecyclerServiceRightTimeAdapter;
import com.zendatec.housekeeping.bean.AddressBean;
import com.zendatec.housekeeping.bean.CommentPic;
import com.zendatec.housekeeping.bean.EventBusObejctBean;
import com.zendatec.housekeeping.bean.PicBean;
import com.zendatec.housekeeping.bean.PriceBean;
import com.zendatec.housekeeping.bean.QiniuBean;
import com.zendatec.housekeeping.bean.SelectDateBean;
import com.zendatec.housekeeping.bean.ServiceDetailBean;
import com.zendatec.housekeeping.bean.SubmitAddressPD;
import com.zendatec.housekeeping.bean.SubmitPDBean;
import com.zendatec.housekeeping.bean.SubmitServiceBean;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.ALog;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.GlideEngine;
import com.zendatec.housekeeping.util.MyUtils;
import com.zendatec.housekeeping.util.NoDoubleClickListener;
import com.zendatec.housekeeping.util.SetValueUtil;
import com.zendatec.housekeeping.util.SpacesItemDecoration;
import com.zendatec.housekeeping.util.ToastUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 确认报价
 */

public class SubmitServiceActivity extends BaseActivity {


    ImageView back_iv;
    TextView address_tv, name_tv, service_tv, service_name_tv, yyyy_tv, product_price_tv, hour_title_tv,
            dj_price_tv, pb_content_tv, number_tv, remark_tv, content_tv, yj_tv, price_allyy_lly, all_price_tv, smdj_tv, submit_tv, tixing_tv;
    SimpleDraweeView head_sdw;
    LinearLayout price_lly, service_bt_lly, price_danj_lly, number_lly,
            sm_pic_lly, price_all_lly;
    ImageView jian_iv, add_iv;

    RecyclerView pic_iv;
    CheckBox tongyi_cb;

    /**
     * Replaced in initData by the "serviceDetailBean" intent extra, which is null when that extra
     * is absent; setView only runs when it is not null.
     */
    private ServiceDetailBean serviceDetailBean = new ServiceDetailBean();
    /**
     * Set only in setView, from the price list of serviceDetailBean, so it stays null when no
     * detail bean arrives or the charge method is not 1 to 4. The quantity buttons and submit read
     * it.
     */
    PriceBean priceBean;
    /**
     * Rebuilt from scratch on every submit; the initial instance is never sent.
     */
    SubmitServiceBean submitServiceBean = new SubmitServiceBean();
    /**
     * The address the booking goes to. It is set by getAddress or by the "address" event, and
     * submit refuses while it is null.
     */
    private AddressBean addressBean;
    /**
     * A new dialog is built each time one is opened; onEvent dismisses the current addressDialog
     * and timeDialog through these fields.
     */
    Dialog addressDialog, remarkDialog, timeDialog;

    RecyclerServiceAddressAdapter recyclerServiceAddressAdapter;

    RecyclerServiceRemarkAdapter recyclerServiceRemarkAdapter;
    /**
     * Shared with the address dialog adapter, and the "address" event indexes into this same list
     * by position, so both must see the same order.
     */
    List<AddressBean> addressBeans = new ArrayList<>();
    /**
     * Position in serviceDetailBean's price list; only charge method 2 uses it, while the other
     * methods take the first price.
     */
    int priceIndex = 0;
    /**
     * Quantity ordered, kept between 1 and 99 by the minus and plus buttons; number_tv is kept in
     * step with it, and submit parses the quantity from that text.
     */
    int num = 1;
    /**
     * Index into days of the day last picked in the time dialog.
     */
    int postion = 0;
    RecyclerServiceLeftTimeAdapter recyclerServiceLeftTimeAdapter;
    /**
     * Slot labels for the right-hand list of the time dialog; the adapter holds this same list, so
     * it is cleared and refilled in place and then notified.
     */
    List<String> rightimes = new ArrayList<>();
    RecyclerServiceRightTimeAdapter recyclerServiceRightTimeAdapter;
    RecyclerPicAdapter recyclerPicAdapter;
    /**
     * Grid items for the on-site photos: type 0 is the "add" tile with an empty name, and type 1
     * is an uploaded picture holding its storage key and gateway. Uploads keep the list at five
     * entries or fewer.
     */
    List<PicBean> pics = new ArrayList<>();

    /**
     * Days offered in the time dialog's left list; index 0 is treated as today by timeDialg and by
     * the day-pick event.
     */
    List<SelectDateBean> days = MyUtils.getTwoWeekTime();
    /**
     * Supplies the date name and week name that prefix the chosen time in service_tv.
     */
    SelectDateBean selectedDay;
    /**
     * Epoch milliseconds of the chosen slot, as carried by the "rightsltime" event.
     */
    long serviceTimeMillis;

    /**
     * Order id returned by a successful submit and passed on to SuccessActivity.
     */
    String orderid;

    /**
     * The order matters: the layout must be set before initUI looks up views; initClick needs
     * those views and recyclerPicAdapter; and initData then fills them. EventBus is registered
     * first so that no dialog event can arrive before this subscriber exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_service);
        EventBus.getDefault().register(this);
        initUI();
        initClick();
        initData();
        Configuration configuration = new Configuration.Builder()
                .connectTimeout(10)           // 链接超时。默认10秒
                .responseTimeout(60)          // 服务器响应超时。默认60秒
                .build();
        // Created after initData; uploadPicture only uses it once a photo result arrives, which is
        // always after onCreate.
        uploadManager = new UploadManager(configuration, 1);
    }

    /**
     * Looks up every view once and builds the photo grid, whose adapter wraps the shared pics
     * list.
     */
    private void initUI() {
        back_iv = findViewById(R.id.back_iv);

        address_tv = findViewById(R.id.address_tv);
        name_tv = findViewById(R.id.name_tv);
        service_tv = findViewById(R.id.service_tv);
        head_sdw = findViewById(R.id.head_sdw);
        service_name_tv = findViewById(R.id.service_name_tv);
        price_lly = findViewById(R.id.price_lly);
        yyyy_tv = findViewById(R.id.yyyy_tv);
        product_price_tv = findViewById(R.id.product_price_tv);
        hour_title_tv = findViewById(R.id.hour_title_tv);
        service_bt_lly = findViewById(R.id.service_bt_lly);
        price_danj_lly = findViewById(R.id.price_danj_lly);
        dj_price_tv = findViewById(R.id.dj_price_tv);
        pb_content_tv = findViewById(R.id.pb_content_tv);
        number_lly = findViewById(R.id.number_lly);
        jian_iv = findViewById(R.id.jian_iv);
        number_tv = findViewById(R.id.number_tv);
        add_iv = findViewById(R.id.add_iv);
        remark_tv = findViewById(R.id.remark_tv);
        sm_pic_lly = findViewById(R.id.sm_pic_lly);
        pic_iv = findViewById(R.id.pic_iv);
        // Five columns, so a full set of five photos fits in one row.
        pic_iv.setLayoutManager(new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false));
        // The adapter keeps a reference to pics, so later edits to that list show up after
        // notifyDataSetChanged.
        recyclerPicAdapter = new RecyclerPicAdapter(pics, true);
        pic_iv.setAdapter(recyclerPicAdapter);

        tixing_tv = findViewById(R.id.tixing_tv);
        SpannableString tip = new SpannableString("温馨提示：在确认订单需求前，可以在订单-取消预约。订单需求确认后，您需要点击联系客服取消预约。");
        // Spans use start-inclusive, end-exclusive character offsets: 17 to 24 turns "订单-取消预约"
        // black and 38 to 42 turns "联系客服" black. Changing the tip text means recounting both
        // ranges.
        tip.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 17, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 38, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tixing_tv.setText(tip);

        tongyi_cb = findViewById(R.id.tongyi_cb);
        content_tv = findViewById(R.id.content_tv);
        yj_tv = findViewById(R.id.yj_tv);
        price_all_lly = findViewById(R.id.price_all_lly);
        price_allyy_lly = findViewById(R.id.price_allyy_lly);
        all_price_tv = findViewById(R.id.all_price_tv);
        smdj_tv = findViewById(R.id.smdj_tv);
        submit_tv = findViewById(R.id.submit_tv);


    }

    /**
     * Wires the buttons, the quantity stepper, submit, and taps on the photo grid.
     */
    private void initClick() {
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitServiceActivity.this.finish();
            }
        });
        // The current address id goes to the dialog so its adapter can mark it; an empty string is
        // passed when nothing has been chosen yet.
        address_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (addressBean != null) {
                    showAddressDialg(addressBean.getAddressId());
                } else {
                    showAddressDialg("");
                }

            }
        });
        service_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                timeDialg();
            }
        });
        remark_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                remarkDialg();
            }
        });
        // Below 2 the count stays at 1 and the total is left alone; number_tv is rewritten either
        // way.
        jian_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num > 1) {
                    num--;
                    // The total is quantity times unit price; for example, a price of 50 with num
                    // going from 3 to 2 shows 100.
                    all_price_tv.setText("" + num * priceBean.getPrice());
                }
                number_tv.setText("" + num);
            }
        });
        add_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cap is 99; at 99 a tap leaves num and the total unchanged.
                if (num < 99) {
                    num++;
                    all_price_tv.setText("" + num * priceBean.getPrice());
                }
                number_tv.setText("" + num);
            }
        });
        // Checks run in order: time first, then address, and each failure shows a toast and
        // returns before anything is sent.
        submit_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String numberText = number_tv.getText().toString();

                // serviceTimeMillis stays 0 until a "rightsltime" event stores the picked slot in
                // epoch milliseconds, so 0 means no time has been chosen. It is sent as
                // serviceTimeMillis / 1000 seconds, e.g. 1700000000000 ms becomes 1700000000.
                if (serviceTimeMillis == 0) {
                    ToastUtils.showShort(SubmitServiceActivity.this, "请选择预约时间!");
                    return;
                }
                // The remark is trimmed, so a remark made only of quick-phrase trailing spaces
                // becomes empty.
                String beizhu = remark_tv.getText().toString().trim();
                if (addressBean == null) {
                    ToastUtils.showShort(SubmitServiceActivity.this, "请选择地址!");
                    return;
                }
                // Exactly one product line is sent, holding the price entry's id, the service name
                // and the quantity.
                List<SubmitPDBean> products = new ArrayList<>();
                products.add(new SubmitPDBean(priceBean.getId(), serviceDetailBean.getName(), Integer.parseInt(numberText)));
                // Charge method 4 sends an amount of 0.0 and attaches only type-1 photos, which
                // leaves out the add tile. Every other method sends unit price times quantity; for
                // example, 80 with a quantity of 2 gives 160.0.
                if (serviceDetailBean.getChargeMethod() == 4) {
                    submitServiceBean = new SubmitServiceBean(serviceDetailBean.getChargeMethod(), serviceTimeMillis / 1000,
                            MyApplication.companyid, 0.0, beizhu, products, new SubmitAddressPD(addressBean.getAddressId()));
                    List<CommentPic> cpics = new ArrayList<>();
                    for (PicBean pb : pics) {
                        if (pb.getType() == 1) {
                            cpics.add(new CommentPic(pb.getPicname(), 1));
                        }
                    }
                    submitServiceBean.setPic(cpics);

                } else {
                    submitServiceBean = new SubmitServiceBean(serviceDetailBean.getChargeMethod(), serviceTimeMillis / 1000,
                            MyApplication.companyid, priceBean.getPrice() * Integer.parseInt(numberText), beizhu, products, new SubmitAddressPD(addressBean.getAddressId()));
                }

                // The whole bean is posted as one JSON string.
                String json = new Gson().toJson(submitServiceBean);
                submitYuyue(json);


            }
        });
        recyclerPicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.delete_pic_iv:
                        // Removing a picture from a full grid of five leaves no add tile, so a new
                        // one is appended at the end. For example, five photos minus one gives
                        // four photos plus the tile.
                        pics.remove(position);
                        boolean hasAddEntry = false;
                        for (PicBean pb : pics) {
                            if (pb.getType() == 0) {
                                hasAddEntry = true;
                                break;
                            }
                        }
                        if (hasAddEntry == false) {
                            pics.add(new PicBean(0, ""));
                        }

                        recyclerPicAdapter.notifyDataSetChanged();
                        break;
                    case R.id.pic_iv:
                        // Tapping the add tile opens the album. setCount counts the tile in
                        // pics.size(): with 2 photos plus the tile, size is 3 and up to 3 more can
                        // be picked, for 5 in all.
                        if (pics.get(position).getType() == 0) {
                            EasyPhotos.createAlbum(SubmitServiceActivity.this, true, GlideEngine.getInstance())
                                    .setFileProviderAuthority("com.zendatec.unitedword.fileprovider")
                                    .setCount(6 - pics.size())
                                    .setGif(false)
                                    .start(101);
                        } else {
                            // Tapping a picture opens the viewer with the whole pics list as JSON
                            // and the tapped position.
                            ActivityStartTool.actionStartString(SubmitServiceActivity.this, PicLookActivity.class, "urls", new Gson().toJson(pics), "postion", position);
                        }

                        break;


                }
            }
        });
    }

    /**
     * onResume, which always follows onCreate, also calls getAddress, so the list is requested
     * again right after this call.
     */
    private void initData() {
        serviceDetailBean = (ServiceDetailBean) getIntent().getSerializableExtra("serviceDetailBean");
        priceIndex = getIntent().getIntExtra("pricebean", 0);
        if (serviceDetailBean != null) {
            setView();
        }
        getAddress();

    }

    /**
     * Shows or hides rows by charge method and picks priceBean. Methods 1 and 3 show the unit
     * price and total, method 2 shows the price of one area band, and method 4 switches to on-site
     * pricing with photos.
     */
    private void setView() {
        head_sdw.setImageURI(MyApplication.picviewpath + "/" + serviceDetailBean.getPic());
        service_name_tv.setText(SetValueUtil.vl(serviceDetailBean.getName()));
        switch (serviceDetailBean.getChargeMethod()) {
            // Method 1: first price entry; the product price row is hidden and the unit price and
            // starting total are both that price.
            case 1:
                priceBean = serviceDetailBean.getPrices().get(0);
                price_lly.setVisibility(View.GONE);
                dj_price_tv.setText(priceBean.getPrice() + "");
                all_price_tv.setText(priceBean.getPrice() + "");
                sm_pic_lly.setVisibility(View.GONE);
                break;
            // Method 2: the entry at priceIndex is used, and the unit price and quantity rows are
            // hidden, so the total stays at one unit.
            case 2:
                hour_title_tv.setVisibility(View.GONE);
                priceBean = serviceDetailBean.getPrices().get(priceIndex);
                if (priceBean != null) {
                    product_price_tv.setText(priceBean.getPrice() + "");
                    pb_content_tv.setVisibility(View.VISIBLE);
                    // The band label is name plus lower limit, a dash, upper limit and ㎡; for
                    // example, a name of 保洁 with limits 50 and 100 reads 保洁50-100㎡.
                    pb_content_tv.setText(serviceDetailBean.getName() + priceBean.getLowerLimit() + "-" + priceBean.getUpperLimit() + "㎡");
                    all_price_tv.setText("" + priceBean.getPrice());
                }
                price_danj_lly.setVisibility(View.GONE);
                number_lly.setVisibility(View.GONE);
                sm_pic_lly.setVisibility(View.GONE);
                break;
            // Method 3: like method 1, but the hour title is also hidden.
            case 3:
                priceBean = serviceDetailBean.getPrices().get(0);
                price_lly.setVisibility(View.GONE);
                hour_title_tv.setVisibility(View.GONE);
                dj_price_tv.setText("" + priceBean.getPrice());
                all_price_tv.setText("" + priceBean.getPrice());
                sm_pic_lly.setVisibility(View.GONE);
                break;
            // Method 4: the price text becomes "上门定价", the total rows are hidden, and the photo
            // section is shown.
            case 4:
                priceBean = serviceDetailBean.getPrices().get(0);
                smdj_tv.setVisibility(View.VISIBLE);
                service_bt_lly.setVisibility(View.GONE);
                hour_title_tv.setVisibility(View.GONE);
                yyyy_tv.setVisibility(View.GONE);
                product_price_tv.setText("上门定价");
                price_allyy_lly.setVisibility(View.GONE);
                all_price_tv.setVisibility(View.GONE);
                yj_tv.setVisibility(View.GONE);
                sm_pic_lly.setVisibility(View.VISIBLE);
                // The grid is reset to the single add tile, so photo picking starts empty.
                pics.clear();
                pics.add(new PicBean(0, ""));
                recyclerPicAdapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * Posts the booking JSON. A code of 0 means data holds the new order id, which is passed with
     * the address phone number and the service name to SuccessActivity, and this screen closes.
     * Any other code shows the server message.
     */
    private void submitYuyue(String json) {
        MyApplication.apiControl.submitYuYue(json, new OnResultClick<BaseHttpBean<String>>() {
            @Override
            public void success(BaseHttpBean<String> data) throws Exception {
                if (data.getCode() == 0) {
                    orderid = data.getData();
                    Intent intent = new Intent(SubmitServiceActivity.this, SuccessActivity.class);
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("phone", addressBean.getMobile());
                    intent.putExtra("serivename", serviceDetailBean.getName());
                    startActivity(intent);
                    SubmitServiceActivity.this.finish();
                } else {
                    ToastUtils.showShort(SubmitServiceActivity.this, data.getMessage());
                }
            }

            @Override
            public void fail(Throwable throwable) {
                ToastUtils.showShort(SubmitServiceActivity.this, throwable.getMessage());
            }
        });
    }

    /**
     * On a code of 0, addressBeans is cleared before the empty check, so an empty or null list
     * empties the dialog list but leaves addressBean and the address label as they were.
     */
    private void getAddress() {
        MyApplication.apiControl.getAddresses(new OnResultClick<BaseHttpBean<List<AddressBean>>>() {
            @Override
            public void success(BaseHttpBean<List<AddressBean>> data) throws Exception {
                if (data.getCode() == 0) {
                    List<AddressBean> addresses = data.getData();
                    addressBeans.clear();
                    if (addresses == null || addresses.size() <= 0) {
                        return;
                    }
                    addressBeans.addAll(addresses);
                    // The address chosen before this reload is kept (as reloaded) while it is
                    // still in the list.
                    for (AddressBean ab : addressBeans) {
                        if (addressBean != null && ab.getAddressId().equals(addressBean.getAddressId())) {
                            addressBean = ab;
                            setAddressView();
                            return;
                        }
                    }
                    boolean hasDefault = false;
                    // The first address flagged as default wins; the break stops later defaults
                    // from overriding it.
                    for (AddressBean ab : addressBeans) {
                        if (ab.getIsDefault() == true) {
                            hasDefault = true;
                            addressBean = ab;
                            setAddressView();
                            break;
                        }
                    }
                    // Reached only with a non-empty list, so get(0) always has an element.
                    if (hasDefault == false) {
                        addressBean = addressBeans.get(0);
                        setAddressView();
                    }


                } else {
                    ToastUtils.showShort(SubmitServiceActivity.this, data.getMessage());
                }
            }

            @Override
            public void fail(Throwable throwable) {
                ToastUtils.showShort(SubmitServiceActivity.this, throwable.getMessage());
            }
        });
    }

    /**
     * Builds a full-width bottom dialog over the shared addressBeans. Tapping a row is handled by
     * onEvent's "address" case, which dismisses this dialog. The edit and add actions open
     * AddressDetailActivity, with the address and type 2 for an edit, and the changes show up
     * through the reload in onResume.
     */
    private void showAddressDialg(String id) {
        addressDialog = new Dialog(this, R.style.Theme_AppCompat_Dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_address_select, null);
        addressDialog.setContentView(view);
        Window window = addressDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);  //窗口属性
        window.setGravity(Gravity.BOTTOM);
        ImageView close_iv = view.findViewById(R.id.close_iv);
        RecyclerView address_rv = view.findViewById(R.id.address_rv);
        // canScrollVertically returns false, so this RecyclerView does not scroll by itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        address_rv.setLayoutManager(linearLayoutManager);
        recyclerServiceAddressAdapter = new RecyclerServiceAddressAdapter(addressBeans, id);
        address_rv.setAdapter(recyclerServiceAddressAdapter);
        recyclerServiceAddressAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()) {
                    case R.id.edit_iv:
                        ActivityStartTool.actionStartSerializable(SubmitServiceActivity.this, AddressDetailActivity.class, "address", addressBeans.get(position), "type", 2);
                        addressDialog.dismiss();
                        break;
                }
            }
        });
        LinearLayout add_address_lly = view.findViewById(R.id.add_address_lly);
        add_address_lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStartTool.actionStart(SubmitServiceActivity.this, AddressDetailActivity.class);
                addressDialog.dismiss();
            }
        });
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressDialog.dismiss();
            }
        });


        addressDialog.show();
    }

    /**
     * Does nothing while addressBean is null, so the placeholder text stays. Gender 1 adds " 先生 ",
     * gender 2 adds " 女士 ", and any other value adds a single space; for example, consignee A with
     * gender 2 reads "A 女士 " followed by the mobile number.
     */
    private void setAddressView() {
        if (addressBean != null) {
            address_tv.setText(addressBean.getAddress());
            // Switches the label from its placeholder colour to the normal text colour once an
            // address is set.
            address_tv.setTextColor(getResources().getColor(R.color.dsblack));
            String genter = " ";
            switch (addressBean.getGender()) {
                case 1:
                    genter = " 先生 ";
                    break;
                case 2:
                    genter = " 女士 ";
                    break;
            }
            name_tv.setText(addressBean.getConsignee() + genter + addressBean.getMobile());

        }
    }

    //选择，添加备注

    private void remarkDialg() {
        // The dialog starts with the current remark text. Quick phrases are appended to it, and
        // only the confirm button copies the edited text back into remark_tv; closing the dialog
        // keeps the old remark.
        remarkDialog = new Dialog(this, R.style.Theme_AppCompat_Dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_service_remark, null);
        remarkDialog.setContentView(view);
        Window window = remarkDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距  //去掉自己的背景色
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);  //窗口属性
        window.setGravity(Gravity.BOTTOM);
        ImageView close_iv = view.findViewById(R.id.close_iv);
        final EditText remark_conent_et = view.findViewById(R.id.remark_conent_et);
        remark_conent_et.setText(remark_tv.getText().toString());
        final TextView tsize_num_tv = view.findViewById(R.id.tsize_num_tv);
        RecyclerView remark_rv = view.findViewById(R.id.remark_rv);
        TextView submit_tv = view.findViewById(R.id.submit_tv);
        // Three staggered columns with 10 spacing between the quick-phrase chips.
        remark_rv.setLayoutManager(new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL));
        remark_rv.addItemDecoration(new SpacesItemDecoration(10));
        final List<String> remarks = new ArrayList<>();
        // Each phrase ends with a space, so phrases tapped one after another stay separated.
        remarks.add("携带工具 ");
        remarks.add("提前电话联系 ");
        remarks.add("不要迟到 ");
        remarks.add("家有孕妇儿童 ");
        remarks.add("家有老人 ");
        remarks.add("请戴口罩 ");
        remarks.add("家有宠物 ");
        recyclerServiceRemarkAdapter = new RecyclerServiceRemarkAdapter(remarks);
        remark_rv.setAdapter(recyclerServiceRemarkAdapter);
        recyclerServiceRemarkAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Appends rather than replaces, so tapping the same phrase twice adds it twice.
                remark_conent_et.setText(remark_conent_et.getText().toString() + remarks.get(position));

            }
        });
        // 备注字数计数
        remark_conent_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 100; for example, 12 characters read "12/100".
                tsize_num_tv.setText(s.toString().length() + "/100");
            }
        });
        submit_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // remark_tv becomes the source of the remark that submit sends.
                remark_tv.setText(remark_conent_et.getText().toString());
                remarkDialog.dismiss();
            }
        });
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkDialog.dismiss();
            }
        });
        remarkDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Addresses are reloaded on every resume so that additions or edits made in
        // AddressDetailActivity show up. Each reload keeps the earlier pick while it is still
        // listed, else selects the default address, or the first one.
        getAddress();
    }

    /**
     * Builds the day and time dialog. Today's slots are computed here from the business hours in
     * MyApplication.codeBean, and picking another day recomputes them in onEvent. Both lists are
     * rebuilt on every open.
     */
    private void timeDialg() {
        timeDialog = new Dialog(this, R.style.Theme_AppCompat_Dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_time, null);
        timeDialog.setContentView(view);
        Window window = timeDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距   //去掉自己的背景色
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(attributes);  //窗口属性
        window.setGravity(Gravity.BOTTOM);
        final RecyclerView left, right;
        ImageView close_iv = view.findViewById(R.id.close_iv);
        left = view.findViewById(R.id.day_rv);
        right = view.findViewById(R.id.time_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        left.setLayoutManager(linearLayoutManager);
        right.setLayoutManager(linearLayoutManager2);
        recyclerServiceLeftTimeAdapter = new RecyclerServiceLeftTimeAdapter(days);
        left.setAdapter(recyclerServiceLeftTimeAdapter);
        recyclerServiceRightTimeAdapter = new RecyclerServiceRightTimeAdapter(rightimes);
        // days.get(0) is today. It is relabelled "今天" with no week name, and selectedDay is reset
        // to it on every open, so the service label reads as today until a day-pick event replaces
        // selectedDay.
        selectedDay = days.get(0);
        selectedDay.setDatename("今天");
        selectedDay.setWeekname("");
        right.setAdapter(recyclerServiceRightTimeAdapter);

        // Every time is parsed from HH:mm alone, so all four Dates fall on the same epoch day and
        // the comparisons below compare clock times only.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date nowTime = new Date();
        int hour = nowTime.getHours();//获取当前小时
        int minute = nowTime.getMinutes();//获取当前分钟
        Date currenttime = null;
        Date afterTime = null;
        Date starttime = null;
        Date endtime = null;
        try {
            starttime = sdf.parse(MyApplication.codeBean.getBeginTime());
            endtime = sdf.parse(MyApplication.codeBean.getEndTime());
            currenttime = sdf.parse(hour + ":" + minute);//当前时间
            // afterTime is one hour ahead of now, and at hour 23 it wraps to "00:" plus the
            // minutes; for example, 23:40 gives 00:40.
            if (hour < 23) {
                afterTime = sdf.parse(hour + 1 + ":" + minute);
            } else {
                afterTime = sdf.parse("00:" + minute);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        try {
            rightimes.clear();
            // Before opening time, the full window from begin to end is listed. Within the window,
            // slots start one hour from now; for example, 09:05 with hours 08:00 to 18:00 lists
            // from 10:05 to 18:00. After closing time, neither branch runs and the list stays
            // empty.
            if (currenttime.getTime() < starttime.getTime()) {//小时在开始时间之前
                rightimes.addAll(MyUtils.findDates("H", starttime, endtime, 1));
            } else if (starttime.getTime() <= currenttime.getTime() && currenttime.getTime() <= endtime.getTime()) {//小时在时间段内
                rightimes.addAll(MyUtils.findDates("H", afterTime, endtime, 1));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Today's slots get a bean without a date, while later days get one that carries their
        // date.
        recyclerServiceRightTimeAdapter.setDatet(new SelectDateBean());
        recyclerServiceRightTimeAdapter.notifyDataSetChanged();
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog.dismiss();
            }
        });
        timeDialog.show();
    }

    /**
     * Request code 101 is the album started from the photo grid. Each picked photo is uploaded on
     * its own, so the pictures appear in the order their uploads finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 101 && data != null) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
            ALog.e("shuju==" + resultPhotos.toString());
            for (int i = 0; i < resultPhotos.size(); i++) {
                Photo pic = resultPhotos.get(i);
                File file = new File(pic.path);
                uploadPicture(file);
            }
        }

    }

    /**
     * Built in onCreate with 10 s connect and 60 s response timeouts.
     */
    private UploadManager uploadManager;

    /**
     * First asks the API for an upload token by file name; the reply gives the token, the storage
     * key and a gateway. The file is then put under that key, and only a successful upload adds it
     * to pics. Token or upload failures are logged only, with no message shown to the user.
     */
    public void uploadPicture(File file) {


        MyApplication.apiControl.getToken(file.getName(), new OnResultClick<BaseHttpBean<QiniuBean>>() {
            @Override
            public void success(BaseHttpBean<QiniuBean> data) throws Exception {
                if (data.getCode() == 0) {
                    QiniuBean qb = data.getData();
                    String token = qb.getToken();
                    String key = qb.getKey();
                    String gateway = qb.getGateway();
                    uploadManager.put(file, key, token,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    //res包含hash、key等信息，具体字段取决于上传策略的设置
                                    Log.e("fanxinfo", "info=" + info.toString());
                                    if (info.isOK()) {
                                        Log.e("\u4e0a\u4f20\u5b8c\u6210", "info=" + info.toString());
                                        ALog.e("视频的key=" + key);
                                        // The newest picture goes to the front, and index 5 is
                                        // dropped past five entries. For example,
                                        // [p4,p3,p2,p1,add] plus p5 gives six entries and the add
                                        // tile is removed. One more upload then drops p1, the
                                        // oldest.
                                        pics.add(0, new PicBean(1, key, gateway));
                                        if (pics.size() > 5) {
                                            pics.remove(5);
                                        }
                                        recyclerPicAdapter.notifyDataSetChanged();
                                    } else {
                                        Log.e("qiniu", "Upload Fail");
                                    }
                                    Log.e("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                }
                            }, null);
                } else {
                    Log.e("fanx", "获取七牛token失败！" + data.getMessage());
                }
            }

            @Override
            public void fail(Throwable throwable) {
                Log.e("fanx", "获取七牛token失败！" + throwable.getMessage());
            }
        });
    }

    /**
     * Handles three event types: "address" carries a position in addressBeans, "selettimeff"
     * carries the picked day bean and its position in days, and "rightsltime" carries the slot
     * time in epoch milliseconds.
     */
    @Subscribe
    public void onEvent(EventBusObejctBean eventBusObejctBean) {
        switch (eventBusObejctBean.getType()) {
            case "address":
                // The position indexes the shared addressBeans list that the dialog adapter shows.
                addressBean = addressBeans.get(eventBusObejctBean.getPostion());
                setAddressView();
                addressDialog.dismiss();
                break;
            case "selettimeff":
                ALog.e("获取到通知aaa");
                selectedDay = (SelectDateBean) eventBusObejctBean.getT();
                postion = eventBusObejctBean.getPostion();
                // The date is taken from days at that position, not from the event's bean.
                Date date = days.get(postion).getDate();
                // The same HH:mm parsing as in timeDialg, so the same epoch-day comparison and the
                // same 23-hour wrap apply.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date nowTime = new Date();
                int hour = nowTime.getHours();//获取当前小时
                int minute = nowTime.getMinutes();//获取当前分钟
                Date currenttime = null;
                Date afterTime = null;
                Date starttime = null;
                Date endtime = null;
                try {
                    starttime = sdf.parse(MyApplication.codeBean.getBeginTime());
                    endtime = sdf.parse(MyApplication.codeBean.getEndTime());
                    currenttime = sdf.parse(hour + ":" + minute);//当前时间
                    if (hour < 23) {
                        afterTime = sdf.parse(hour + 1 + ":" + minute);
                    } else {
                        afterTime = sdf.parse("00:" + minute);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                rightimes.clear();
                // Position 0 in days is today and gets the same cutoff as timeDialg. Any later day
                // lists the full window, and its date travels in the bean handed to the right-hand
                // adapter.
                if (postion == 0) {
                    try {

                        if (currenttime.getTime() < starttime.getTime()) {//小时在开始时间之前
                            rightimes.addAll(MyUtils.findDates("H", starttime, endtime, 1));
                        } else if (starttime.getTime() <= currenttime.getTime() && currenttime.getTime() <= endtime.getTime()) {//小时在时间段内
                            rightimes.addAll(MyUtils.findDates("H", afterTime, endtime, 1));
                        }


                        recyclerServiceRightTimeAdapter.setDatet(new SelectDateBean());
                        recyclerServiceRightTimeAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    try {
                        // Later days always get the whole window from begin to end, whatever the
                        // current time is.
                        rightimes.addAll(MyUtils.findDates("H", starttime, endtime, 1));
                        SelectDateBean selectDateBean = new SelectDateBean();
                        selectDateBean.setDate(date);
                        recyclerServiceRightTimeAdapter.setDatet(selectDateBean);
                        recyclerServiceRightTimeAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case "rightsltime":
                // Stored before the label is built, and this value is what makes submit accept a
                // time.
                serviceTimeMillis = eventBusObejctBean.getLtime();
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                // The Long millis is passed as a Number, which SimpleDateFormat formats as a date,
                // keeping only hour and minute.
                String timeText = format.format(serviceTimeMillis);
                // The label is day name, week name and time; for example, today with a 14:00 slot
                // reads "今天14:00".
                service_tv.setText(selectedDay.getDatename() + selectedDay.getWeekname() + timeText);
                // Dismisses the dialog only while it is showing.
                if (timeDialog.isShowing()) {
                    timeDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Unregisters what onCreate registered, so no events reach this screen after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true for BaseActivity's isImmersionBar flag.
     */
    @Override
    public boolean isImmersionBar() {
        return true;
    }
}
