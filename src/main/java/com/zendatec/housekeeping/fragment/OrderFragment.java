/*
 * Shows the signed-in user's orders as a paged list filtered by a row of tab buttons, and lets
 * each order open its detail, review or reorder screen, or a confirm or pay dialog. Every fetch
 * goes through getOrder, which sends the paging cursor lastid and the filter code state and then
 * clears or extends orderBeanList in its callback. The adapter renders that same list. initData
 * resets the cursor and reloads the current tab's first page. It runs when the view is created, on
 * resume, when the fragment becomes visible, on a "refresh" event and after a successful cancel.
 * EventBus registration starts in onViewCreated and ends in onDestroy.
 */
package com.zendatec.housekeeping.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.activity.CommentActivity;
import com.zendatec.housekeeping.activity.OrderDetailActivity;
import com.zendatec.housekeeping.activity.ServiceDetailActivity;
import com.zendatec.housekeeping.adapter.RecyclerOrderAdapter;
import com.zendatec.housekeeping.bean.EventBusObejctBean;
import com.zendatec.housekeeping.bean.OrderBean;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.NoDoubleClickListener;
import com.zendatec.housekeeping.util.SpacesItemDecoration;
import com.zendatec.housekeeping.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends Fragment {

    LinearLayout no_data_lly;
    RadioGroup radioGroup_id;
    RadioButton rb_1,rb_2,rb_3,rb_4,rb_5;
    SmartRefreshLayout aprv_srl;
    RecyclerView order_rv;
    /**
     * A new dialog is built each time one is shown, and these fields hold the latest one so its
     * button listeners can dismiss it.
     */
    Dialog confmDialog,payDialog;

    /**
     * Paging cursor sent as lastId. An empty string asks for the first page. After a non-empty
     * page it holds the id of the last loaded order, so the next load-more continues after it.
     */
    String lastid = "";
    /**
     * Filter code sent with every request. The tab listener sets it to 0, 1, 2, 4 or 8, and
     * getOrder compares against it to drop replies for a tab no longer shown.
     */
    int state = 0;
    /**
     * The adapter is built over this very instance, so it must be changed in place (clear/addAll)
     * and never reassigned, or the list on screen stops following it.
     */
    List<OrderBean> orderBeanList = new ArrayList<>();
    RecyclerOrderAdapter recyclerOrderAdapter;
    public OrderFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs again whenever the view is rebuilt, but unregistering happens only in
        // onDestroy, and EventBus throws on a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters: initUI creates the views and adapter that initClick attaches listeners
        // to, and initData's reply writes into those views.
        initUI(view);
        initClick();
        initData();
    }

    private void initUI(View root) {
        no_data_lly = (LinearLayout) root.findViewById(R.id.no_data_lly);
        radioGroup_id = (RadioGroup) root.findViewById(R.id.radioGroup_id);
        rb_1 = (RadioButton) root.findViewById(R.id.rb_1);
        rb_2 = (RadioButton) root.findViewById(R.id.rb_2);
        rb_3 = (RadioButton) root.findViewById(R.id.rb_3);
        rb_4 = (RadioButton) root.findViewById(R.id.rb_4);
        rb_5 = (RadioButton) root.findViewById(R.id.rb_5);
        aprv_srl = (SmartRefreshLayout) root.findViewById(R.id.aprv_srl);
        order_rv = (RecyclerView) root.findViewById(R.id.order_rv);

        // With vertical scrolling refused, the RecyclerView never scrolls on its own;
        // pull-to-refresh and load-more gestures come from aprv_srl.
        order_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        order_rv.addItemDecoration(new SpacesItemDecoration(20));
        recyclerOrderAdapter = new RecyclerOrderAdapter(orderBeanList);
        order_rv.setAdapter(recyclerOrderAdapter);

    }

    private void initClick() {

        no_data_lly.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                EventBus.getDefault().post(new EventBusObejctBean("xiadan",0));
            }
        });

        aprv_srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing the cursor makes getOrder treat the reply as a first page, so the list
                // is replaced and load-more is re-enabled.
                lastid = "";
                try {
                    getOrder(lastid,state);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // getOrder only queues the request, so the refresh indicator stops here before any
                // reply arrives; the list itself changes later in the callback.
                aprv_srl.finishRefresh(true);
            }
        });

        aprv_srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The cursor is kept, so the request asks for the page after the last order
                // already shown.
                try {
                    getOrder(lastid,state);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                aprv_srl.finishLoadMore(true);
            }
        });

        radioGroup_id.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every tab resets the cursor and sets its filter code before fetching. For
                // example, checking rb_4 sets state to 4 and lastId to "", so the reply clears the
                // list and shows only that filter's first page.
                switch (checkedId){
                    case R.id.rb_1:
                        lastid = "";
                        state = 0;
                        try {
                            getOrder(lastid,state);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.id.rb_2:
                        lastid = "";
                        state = 1;
                        try {
                            getOrder(lastid,state);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.id.rb_3:
                        lastid = "";
                        state = 2;
                        try {
                            getOrder(lastid,state);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.id.rb_4:
                        lastid = "";
                        state = 4;
                        try {
                            getOrder(lastid,state);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.id.rb_5:
                        lastid = "";
                        state = 8;
                        try {
                            getOrder(lastid,state);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });

        // position indexes orderBeanList directly, which matches the rows because the adapter is
        // built over that same list.
        recyclerOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.order_lly:
                        ActivityStartTool.actionStartString(getContext(),OrderDetailActivity.class,"oid",orderBeanList.get(position).getId());
                        break;
                    case R.id.kefu_tv:   //客服
                        // The call dialog needs no order, so the id is left empty.
                        showconfirmDialog(2,"");
                        break;

                    case R.id.cancel_tv: //取消
                        showconfirmDialog(1,orderBeanList.get(position).getId());
                        break;

                    case R.id.pay_tv:   //支付
                        showPayDialg(orderBeanList.get(position));
                        break;

                    case R.id.again_tv:  //再次下单
                        // Assumes the order has at least one detail. An empty details list throws here.
                        ActivityStartTool.actionStartString(getContext(), ServiceDetailActivity.class,"id",orderBeanList.get(position).getDetails().get(0).getId());
                        break;

                    case R.id.comment_tv:  //评价
                        ActivityStartTool.actionStartSerializable(getContext(), CommentActivity.class,"orderbean",orderBeanList.get(position));
                        break;
                }
            }
        });
    }

    private void initData() {
        lastid = "";
        // Without a signed-in user nothing is requested and whatever list is already shown stays
        // as it is.
        if(MyApplication.userBean!=null){
            try {
                getOrder(lastid,state);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 二次确认弹窗
     * @param type 1=取消订单 2=客服
     * @param oid 订单id
     */
    private void showconfirmDialog(int type,String oid){
        // The window fills the whole screen with a transparent background and no decor padding, so
        // the layout itself decides where the visible card sits. Gravity is bottom.
        confmDialog = new Dialog(getContext(), R.style.Theme_AppCompat_Dialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_input_dialog, null);
        confmDialog.setContentView(view);
        Window dialogWindow = confmDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // 获得窗口的属性
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);
        dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        //初始化数据

        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        TextView content_et = (TextView) view.findViewById(R.id.content_et);
        TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
        TextView submit_tv = (TextView) view.findViewById(R.id.submit_tv);

        // Any type other than 1 or 2 keeps the text set in the layout.
        if(type == 1){
            content_et.setText("确定要取消这个服务吗?");
        }else if(type == 2){
            content_et.setText("开始拨打客服服务电话?");
        }

        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // oid is only read for a cancel, type 1.
                if(type == 1){
                    cancelOrder(oid);
                }else if(type == 2){
                    // ACTION_CALL starts the call directly and needs the CALL_PHONE permission.
                    // Without it nothing is dialled.
                    Intent dialIntent =  new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ MyApplication.codeBean.getTel()));//直接拨打电话
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(dialIntent);
                    }
                }

                // The dialog closes after either branch, whether or not the call was started and
                // before any cancel reply arrives.
                confmDialog.dismiss();
            }
        });

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confmDialog.dismiss();
            }
        });

        confmDialog.show();

    }

    private void findAllState(){
        MyApplication.apiControl.getAllOrderState(new OnResultClick<BaseHttpBean<String>>() {
            @Override
            public void success(BaseHttpBean<String> bean) throws Exception {

            }

            @Override
            public void fail(Throwable e) {

            }
        });
    }

    private void cancelOrder(String orderId){
        // Sends a fixed reason text with the cancel. On code 0 the current tab is reloaded from
        // its first page so the cancelled order shows its new status. Any other code or a
        // transport failure only shows a toast.
        MyApplication.apiControl.cancelOrder(orderId, "用户取消", new OnResultClick<BaseHttpBean<String>>() {
            @Override
            public void success(BaseHttpBean<String> bean) throws Exception {
                if(bean.getCode()==0){
                    ToastUtils.showShort(getContext(),"取消成功!");
                    initData();
                }else {
                    ToastUtils.showShort(getContext(),bean.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                ToastUtils.showShort(getContext(),e.getMessage());
            }
        });
    }

    private void getPayLine(String orderId,int payType){
        // On code 0 the data field is parsed as a URI and handed to whatever activity handles
        // ACTION_VIEW for it. The pay screen itself is outside this fragment.
        MyApplication.apiControl.getPay(orderId, payType, new OnResultClick<BaseHttpBean<String>>() {
            @Override
            public void success(BaseHttpBean<String> bean) throws Exception {
                if(bean.getCode()==0){
                    Uri uri= Uri.parse(bean.getData());
                    Intent intent= new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }else {
                    ToastUtils.showShort(getContext(),bean.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                ToastUtils.showShort(getContext(),e.getMessage());
            }
        });
    }

    private void showPayDialg(final OrderBean orderBean) {
        payDialog = new Dialog(getContext(), R.style.Theme_AppCompat_Dialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay_do, null);
        payDialog.setContentView(view);
        Window dialogWindow = payDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // 获得窗口的属性
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);
        dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        //初始化数据

        ImageView close_iv = (ImageView) view.findViewById(R.id.close_iv);
        TextView dj_price_tv = (TextView) view.findViewById(R.id.dj_price_tv);
        TextView sname_tv = (TextView) view.findViewById(R.id.sname_tv);
        TextView login_tv = (TextView) view.findViewById(R.id.login_tv);

        // Concatenating with an empty string turns the double amount into text for setText.
        dj_price_tv.setText(""+orderBean.getAmount());
        // Same assumption as "again_tv": the first detail must exist.
        sname_tv.setText(orderBean.getDetails().get(0).getName());


        login_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes right after the request is sent, and getPayLine's callback
                // acts on the reply later.
                getPayLine(orderBean.getId(),2);
                payDialog.dismiss();
            }
        });


        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });

        payDialog.show();

    }

    /**
     * The request body is a JSON object with keys "lastId" and "state". The lastId parameter
     * captured here, not the field, tells the callback whether the reply is a first page, since
     * the field may have changed by the time the reply arrives.
     */
    private void getOrder(final String lastId, int state) throws JSONException {
        JSONObject jsonClass = new JSONObject();
        jsonClass.put("lastId", lastId);
        jsonClass.put("state", state);
        MyApplication.apiControl.getOrderList(jsonClass.toString(), new OnResultClick<BaseHttpBean<List<OrderBean>>>() {
            @Override
            public void success(BaseHttpBean<List<OrderBean>> bean) throws Exception {
                if (bean.getCode() == 0) {
                    // A reply for a tab that is no longer shown is dropped.
                    if (state != OrderFragment.this.state) return;
                    // Trace: a first page (lastId "") returning orders with ids a, b, c clears the
                    // list, appends all three, sets lastid to "c" and hides the placeholder. A
                    // following load-more with lastId "c" that returns nothing leaves the list and
                    // placeholder as they are and marks no more data.
                    List<OrderBean> list = bean.getData();
                    // A first-page response replaces the list and allows load-more again. A later
                    // page appends to it.
                    if(lastId.equals("")){
                        orderBeanList.clear();
                        aprv_srl.setNoMoreData(false);
                    }

                    if(list !=null && list.size()>0){
                        orderBeanList.addAll(list);
                        // The cursor moves only when the page brought orders, so an empty page
                        // leaves it on the last order shown.
                        lastid = orderBeanList.get(orderBeanList.size()-1).getId();
                        no_data_lly.setVisibility(View.GONE);
                    }else {
                        // The empty-state placeholder is shown only when the first page itself is
                        // empty. An empty later page just disables load-more.
                        if(lastId.equals("") ){
                            no_data_lly.setVisibility(View.VISIBLE);
                        }
                        aprv_srl.setNoMoreData(true);
                    }
                    // The whole list is redrawn even on append, because only the shared list was
                    // changed.
                    recyclerOrderAdapter.notifyDataSetChanged();

                } else {
                    // A non-zero code leaves the list, cursor and no-more-data flag untouched.
                    ToastUtils.showShort(getContext(), bean.getMessage());
                }

            }

            @Override
            public void fail(Throwable e) {
                ToastUtils.showShort(getContext(), e.getMessage());
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, the current tab's first page is fetched again.
        if (getUserVisibleHint()) {//相对于Fragment可见
            initData();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume shows changes made in screens opened from here, such as details,
        // reviews or payment.
        initData();
    }

    /**
     * With the default thread mode this runs on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(EventBusObejctBean bean) {

        // Only "refresh" is acted on. Any other type, including the "xiadan" event this fragment
        // posts, is ignored here.
        switch (bean.getType()) {
            case "refresh"://刷新订单管理
                initData();
                break;

            default:
                break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This ends the registration made in onViewCreated. After it, no more events reach this
        // instance.
        EventBus.getDefault().unregister(this);
    }
}
