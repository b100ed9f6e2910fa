/*
 * Shows one order's details, loaded by an id from the launching intent, and offers cancel, pay,
 * comment, re-order and call actions depending on the order's state. onCreate finds the views,
 * attaches the click handlers, then reads the "oid" extra. getOrder stores the response in the
 * shared orderBean field, setView renders it, and only then getOrderState fills stateBeans, the
 * list the timeline adapter already holds. A successful cancel posts a "refresh" event on the
 * default EventBus and reruns initData, so the whole screen reloads. Paying asks the server for a
 * link and opens it with ACTION_VIEW.
 */
package com.zendatec.housekeeping.activity;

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
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.adapter.RecycleTimeAdapter;
import com.zendatec.housekeeping.adapter.RecyclerPicAdapter;
import com.zendatec.housekeeping.bean.CommentPic;
import com.zendatec.housekeeping.bean.EventBusObejctBean;
import com.zendatec.housekeeping.bean.OrderAddressBean;
import com.zendatec.housekeeping.bean.OrderBean;
import com.zendatec.housekeeping.bean.OrderStateBean;
import com.zendatec.housekeeping.bean.PicBean;
import com.zendatec.housekeeping.bean.StateBean;
import com.zendatec.housekeeping.bean.SubmitPDBean;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.NoDoubleClickListener;
import com.zendatec.housekeeping.util.SetValueUtil;
import com.zendatec.housekeeping.util.SpacesItemDecoration;
import com.zendatec.housekeeping.util.ToastUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderDetailActivity extends BaseActivity{
    ImageView back_iv;
    SimpleDraweeView head_sdw;
    TextView mtitle_tv,pay_price_tv,yuyue_time_tv,state_tv,content_tv,username_tv,addcontent_tv,remark_tv,
            call_tv,name_tv,number_tv,dj_price_tv,ys_price_tv,again_tv,cancel_tv,comment_tv,pay_tv;
    RecyclerView time_rv,remark_pic_iv;
    LinearLayout finish_lly;
    RecycleTimeAdapter recycleTimeAdapter;
    /**
     * Shared by reference with recycleTimeAdapter, so getOrderState changes it in place; assigning
     * a new list here would leave the adapter showing the old one.
     */
    List<StateBean> stateBeans=new ArrayList<>();
    Dialog confmDialog;
    Dialog payDialog;
    /**
     * Starts as "" but becomes whatever getStringExtra returns in initData, which may be null; the
     * cancel dialog passes this value to the server.
     */
    String oid="";
    /**
     * Replaced wholesale by getOrder on success. Click handlers read the field when clicked, so
     * they always act on the most recently loaded order, or on this empty bean before any load
     * succeeds.
     */
    OrderBean orderBean=new OrderBean();
    RecyclerPicAdapter bzrecyclerPicAdapter;
    /**
     * Holds only the pictures whose source is 1; setView clears and refills it on each load that
     * returns pictures.
     */
    List<PicBean> rmkpic=new ArrayList<PicBean>();
    /**
     * Minute precision, using the device's default locale and time zone.
     */
    DateFormat df= new SimpleDateFormat("yyyy-MM-dd HH:mm");
    @Override
    public boolean isImmersionBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Order matters: the listeners attach to views found in initUI, and the asynchronous
        // result of initData calls setView, which writes to those same views.
        initUI();
        initClick();
        initData();
    }

    private void initUI(){
        back_iv=findViewById(R.id.back_iv);
        mtitle_tv=findViewById(R.id.mtitle_tv);
        state_tv=findViewById(R.id.state_tv);
        content_tv=findViewById(R.id.content_tv);
        username_tv=findViewById(R.id.username_tv);
        addcontent_tv=findViewById(R.id.addcontent_tv);
        yuyue_time_tv=findViewById(R.id.yuyue_time_tv);
        remark_tv=findViewById(R.id.remark_tv);
        remark_pic_iv=findViewById(R.id.remark_pic_iv);
        // Remark pictures are laid out five per row, wrapping downward.
        remark_pic_iv.setLayoutManager(new GridLayoutManager(this,5,LinearLayoutManager.VERTICAL,false));
        head_sdw=findViewById(R.id.head_sdw);
        name_tv=findViewById(R.id.name_tv);
        number_tv=findViewById(R.id.number_tv);
        dj_price_tv=findViewById(R.id.dj_price_tv);
        call_tv=findViewById(R.id.call_tv);
        time_rv=findViewById(R.id.time_rv);
        // Vertical scrolling is turned off, so the timeline list never scrolls on its own.
        time_rv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        time_rv.addItemDecoration(new SpacesItemDecoration(16));
        // The adapter keeps this list reference; later updates only mutate it and call
        // notifyDataSetChanged.
        recycleTimeAdapter=new RecycleTimeAdapter(stateBeans);
        time_rv.setAdapter(recycleTimeAdapter);
        ys_price_tv=findViewById(R.id.ys_price_tv);
        finish_lly=findViewById(R.id.finish_lly);
        pay_price_tv=findViewById(R.id.pay_price_tv);
        cancel_tv=findViewById(R.id.cancel_tv);
        comment_tv=findViewById(R.id.comment_tv);
        again_tv=findViewById(R.id.again_tv);
        pay_tv=findViewById(R.id.pay_tv);
    }

    private void initClick(){
        back_iv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
               finish();
            }
        });
        cancel_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
               // Reads the field at click time, so it uses the id that initData stored.
               showconfirmDialog(1,oid);
            }
        });
        call_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + MyApplication.codeBean.getTel());
                intent.setData(data);
                // Without a granted CALL_PHONE permission the click does nothing; no permission
                // request is made here.
                if (ActivityCompat.checkSelfPermission(OrderDetailActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        });
        comment_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
               // Passes the whole current order as a Serializable extra under the key "orderbean".
               ActivityStartTool.actionStartSerializable(OrderDetailActivity.this,CommentActivity.class,"orderbean",orderBean);
            }
        });
        again_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Reopens the service of the first detail item, so details must hold at least one
                // entry when this button is visible.
                ActivityStartTool.actionStartString(OrderDetailActivity.this,ServiceDetailActivity.class,"id",orderBean.getDetails().get(0).getId());
            }
        });
        pay_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
              showPayDialg(orderBean);
            }
        });
    }

    private void initData(){
        Intent intent=getIntent();
        oid=intent.getStringExtra("oid");
        // A null or empty id shows a toast and makes no network call, so the views keep their
        // layout defaults.
        if(oid!=null&&!oid.isEmpty()){
            getOrder();
        }else{
            ToastUtils.showShort(this,"没有获取到订单信息!");
        }
    }

    private void setView(){
        // With no address, the name, phone and address views keep their earlier text.
        OrderAddressBean addressBean = orderBean.getAddress();
       if(addressBean!=null){
           username_tv.setText(addressBean.getUserName()+" "+addressBean.getMobile());
           addcontent_tv.setText(addressBean.getAddress());
       }
       // The server time is in seconds; multiplying by 1000 gives the milliseconds Date expects.
       yuyue_time_tv.setText(df.format(new Date(orderBean.getServiceTime()*1000l)));
        // Only the first detail item drives the header, image, name, unit price and quantity line.
        SubmitPDBean submitPDBean = orderBean.getDetails().get(0);
       if(submitPDBean!=null){
           // The image URI is the configured base path, a slash, then the photo name.
           head_sdw.setImageURI(MyApplication.picviewpath+"/"+submitPDBean.getPhoto());
           name_tv.setText(submitPDBean.getName());
           dj_price_tv.setText("￥"+submitPDBean.getPrice());
           // Price type 4 hides the quantity line, type 2 shows the item's remark instead, and any
           // other type shows the count; for example, price type 1 with count 3 shows "数量：3".
           if(orderBean.getPriceType()==4){
               number_tv.setVisibility(View.GONE);
           }else if(orderBean.getPriceType()==2){
               number_tv.setVisibility(View.VISIBLE);
               number_tv.setText(submitPDBean.getRemark());
           } else {
               number_tv.setVisibility(View.VISIBLE);
               number_tv.setText("数量："+submitPDBean.getCount());
           }
       }
        // Price type 4 below state 40 shows the on-site pricing text in all three price fields,
        // overwriting the unit price set above. Price type 4 at state 30 shows that text, while
        // state 40 shows "￥" plus the amount.
        if(orderBean.getPriceType()==4&&orderBean.getState()<40){
            dj_price_tv.setText("上门定价");
            ys_price_tv.setText("上门定价");
            pay_price_tv.setText("上门定价");
        }else{
            ys_price_tv.setText("￥"+orderBean.getAmount());
            pay_price_tv.setText("￥"+orderBean.getAmount());
        }
       // Supplies the display name for every state case except 2, which uses fixed text.
       OrderStateBean orderStateBean = orderBean.getmState();
        // Button visibility by state: cancel only in 1, pay in 40 and 50, comment in 50 and 60,
        // and again only in 60. Any state not listed leaves text and buttons as they were. Only
        // states 1 and 2 also set the title.
        switch (orderBean.getState()){
            case 1:
                mtitle_tv.setText(orderStateBean.getStateName());
                state_tv.setText(orderStateBean.getStateName());
                // The tail is taken only when the number is longer than 10 characters. An
                // 11-character number gives substring(7), its last four characters. Shorter or
                // missing numbers leave content_tv unchanged.
                if(addressBean!=null&&addressBean.getMobile()!=null&&addressBean.getMobile().length()>10) {
                    content_tv.setText("您递交了订单，请等待客服确认，橙家专属客服将联系您尾号"+addressBean.getMobile().substring(7)+"的手机，请注意接听");
                }
                cancel_tv.setVisibility(View.VISIBLE);
                comment_tv.setVisibility(View.GONE);
                again_tv.setVisibility(View.GONE);
                pay_tv.setVisibility(View.GONE);
                break;
            case 2:
                mtitle_tv.setText("已取消");
                state_tv.setText("已取消");
                content_tv.setText("您的订单已取消");
                cancel_tv.setVisibility(View.GONE);
                comment_tv.setVisibility(View.GONE);
                again_tv.setVisibility(View.GONE);
                pay_tv.setVisibility(View.GONE);
                break;
            case 10:
                state_tv.setText(orderStateBean.getStateName());
                content_tv.setText("您的订单需求已确认，请保持手机通畅，确保家里有人，等待服务人员上门");
                cancel_tv.setVisibility(View.GONE);
                comment_tv.setVisibility(View.GONE);
                again_tv.setVisibility(View.GONE);
                pay_tv.setVisibility(View.GONE);
                break;
            case 20:
                state_tv.setText(orderStateBean.getStateName());
                content_tv.setText("您的订单需求已确认，请保持手机通畅，确保家里有人，等待服务人员上门");
                cancel_tv.setVisibility(View.GONE);
                comment_tv.setVisibility(View.GONE);
                again_tv.setVisibility(View.GONE);
                pay_tv.setVisibility(View.GONE);
                break;
            case 30:
                state_tv.setText(orderStateBean.getStateName());
                content_tv.setText("您的订单需求已确认，请保持手机通畅，确保家里有人，等待服务人员上门");
                cancel_tv.setVisibility(View.GONE);
                comment_tv.setVisibility(View.GONE);
                again_tv.setVisibility(View.GONE);
                pay_tv.setVisibility(View.GONE);
                break;
            case 40:
                state_tv.setText(orderStateBean.getStateName());
                content_tv.setText("您的订单服务人员已确定上门为您服务，请您耐心等待");
                cancel_tv.setVisibility(View.GONE);
                comment_tv.setVisibility(View.GONE);
                again_tv.setVisibility(View.GONE);
                pay_tv.setVisibility(View.VISIBLE);
                break;
            case 50:
                state_tv.setText(orderStateBean.getStateName());
                content_tv.setText("您的订单服务人员已确认完成本次服务");
                cancel_tv.setVisibility(View.GONE);
                comment_tv.setVisibility(View.VISIBLE);
                again_tv.setVisibility(View.GONE);
                pay_tv.setVisibility(View.VISIBLE);
                break;
            case 60:
                state_tv.setText(orderStateBean.getStateName());
                content_tv.setText("您的订单已完成，感谢您使用橙家服务，欢迎再次光临");
                cancel_tv.setVisibility(View.GONE);
                comment_tv.setVisibility(View.VISIBLE);
                again_tv.setVisibility(View.VISIBLE);
                pay_tv.setVisibility(View.GONE);
                break;
        }
        // Shown only for a non-empty remark, which is first passed through SetValueUtil.vl.
        if(orderBean.getRemark()!=null&&!orderBean.getRemark().isEmpty()){
            remark_tv.setVisibility(View.VISIBLE);
            remark_tv.setText(SetValueUtil.vl(orderBean.getRemark()));
        }else{
            remark_tv.setVisibility(View.GONE);
        }
        List<CommentPic> pics=orderBean.getPic();
        // When the order has no pictures, the list is not cleared and no adapter is set, so
        // whatever adapter was set before stays attached.
        if(pics!=null&&pics.size()>0){
            rmkpic.clear();
            for(CommentPic pic:pics){
                if(pic.getSource()==1){
                    rmkpic.add(new PicBean(1,pic.getName(),MyApplication.picviewpath));
                }
            }
            // A new adapter is created on every reload that has pictures rather than notifying the
            // old one.
            bzrecyclerPicAdapter = new RecyclerPicAdapter(rmkpic,false);
            remark_pic_iv.setAdapter(bzrecyclerPicAdapter);
        }
    }

    //1-取消，2-拨打电话
    private void showconfirmDialog(int type,String oid){
        // Each call builds a fresh dialog and stores it in confmDialog so the button listeners
        // below can dismiss it.
        confmDialog = new Dialog(this, R.style.Theme_AppCompat_Dialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_input_dialog, null);
        confmDialog.setContentView(inflate);
        Window dialogWindow = confmDialog.getWindow();
        // Zero padding, a transparent background and match-parent size let the inflated layout
        // fill the screen, anchored to the bottom.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(Gravity.BOTTOM);
        TextView title_tv=inflate.findViewById(R.id.title_tv);
        TextView content_et=inflate.findViewById(R.id.content_et);
        TextView cancel_tv=inflate.findViewById(R.id.cancel_tv);
        TextView submit_tv=inflate.findViewById(R.id.submit_tv);
     // Any type other than 1 or 2 leaves the layout's default text, and submit then only
     // dismisses.
     if(type==1){
         content_et.setText("确定要取消这个服务吗?");
     }else if(type==2){
         content_et.setText("开始拨打客服服务电话?");
     }
     submit_tv.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             if(type==1){
                 cancelOrder(oid);
             }else if(type==2){
                 // Type 2 starts ACTION_CALL directly from the dialog, without the permission
                 // check used by call_tv.
                 Intent intent = new Intent(Intent.ACTION_CALL);
                 Uri data = Uri.parse("tel:" + MyApplication.codeBean.getTel());
                 intent.setData(data);
                 startActivity(intent);
             }
             // Runs after either action; because cancelOrder is asynchronous, the dialog closes
             // before its result arrives.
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

    /**
     * Shows the order amount and the first detail item's name, and requests payment for the
     * order's id with channel code 2 when the pay button is pressed.
     */
    private void showPayDialg(OrderBean sbean){
        payDialog = new Dialog(this, R.style.Theme_AppCompat_Dialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_pay_do, null);
        payDialog.setContentView(inflate);
        Window dialogWindow = payDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(Gravity.BOTTOM);
        ImageView close_iv=inflate.findViewById(R.id.close_iv);
        TextView dj_price_tv=inflate.findViewById(R.id.dj_price_tv);
        TextView sname_tv=inflate.findViewById(R.id.sname_tv);
        TextView login_tv=inflate.findViewById(R.id.login_tv);
        dj_price_tv.setText(""+sbean.getAmount());
        sname_tv.setText(sbean.getDetails().get(0).getName());
        login_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes right after the request is sent, without waiting for the
                // server's answer.
                getPayLine(sbean.getId(),2);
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
     * A response code of 0 means success; the returned data is parsed as a URI and handed to
     * whichever app handles ACTION_VIEW. Any other code shows the server's message, and a
     * transport failure shows the exception message.
     */
    private void getPayLine(String orderid,int channelcode){
        MyApplication.apiControl.getPay(orderid, channelcode, new OnResultClick<BaseHttpBean<String>>() {
            @Override
            public void success(BaseHttpBean<String> entity) throws Exception {
                if(entity.getCode()==0){
                    Uri uri =Uri.parse(entity.getData());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }else{
                    ToastUtils.showShort(OrderDetailActivity.this,entity.getMessage());
                }
            }

            @Override
            public void fail(Throwable throwable) {
                ToastUtils.showShort(OrderDetailActivity.this,throwable.getMessage());
            }
        });
    }

    /**
     * Sends a fixed cancellation reason text together with the order id.
     */
    private void cancelOrder(String id){
        MyApplication.apiControl.cancelOrder(id, "用户取消", new OnResultClick<BaseHttpBean<String>>() {
            @Override
            public void success(BaseHttpBean<String> entity) throws Exception {
                if(entity.getCode()==0){
                    ToastUtils.showShort(OrderDetailActivity.this,"取消成功!");
                    // Tells other EventBus subscribers to refresh, carrying the key "refresh" and
                    // the value 0.
                    EventBus.getDefault().post(new EventBusObejctBean("refresh",0));
                    // Re-reads the intent id and calls getOrder again, so the state, buttons and
                    // timeline all reflect the cancellation.
                    initData();
                }else{
                    ToastUtils.showShort(OrderDetailActivity.this,entity.getMessage());
                }
            }

            @Override
            public void fail(Throwable throwable) {
                ToastUtils.showShort(OrderDetailActivity.this,throwable.getMessage());
            }
        });
    }

    /**
     * On code 0 the order is stored before setView and getOrderState run. getOrderState's callback
     * reads orderBean for its first row, so this assignment must come first. The state request
     * uses the id from the response, not the field oid.
     */
    private void getOrder(){
        MyApplication.apiControl.getOrderDetail(oid, new OnResultClick<BaseHttpBean<OrderBean>>() {
            @Override
            public void success(BaseHttpBean<OrderBean> entity) throws Exception {
                if(entity.getCode()==0){
                    orderBean=entity.getData();
                    setView();
                    getOrderState(orderBean.getId());
                }else{
                    ToastUtils.showShort(OrderDetailActivity.this,entity.getMessage());
                }
            }

            @Override
            public void fail(Throwable throwable) {
                ToastUtils.showShort(OrderDetailActivity.this,throwable.getMessage());
            }
        });
    }

    /**
     * The parameter shadows the field oid; it receives the id taken from the loaded order.
     */
    private void getOrderState(String oid){
        MyApplication.apiControl.getStateRecord(oid, new OnResultClick<BaseHttpBean<List<StateBean>>>() {
            @Override
            public void success(BaseHttpBean<List<StateBean>> entity) throws Exception {
                if(entity.getCode()==0){
                    // Clearing first keeps repeated loads, such as the reload after a cancel, from
                    // stacking duplicate rows.
                    stateBeans.clear();
                    // The first timeline row is always built locally from the order's code with
                    // the values 888 and 0, ahead of any server records.
                    StateBean stateBean=new StateBean(orderBean.getCode(),888,0l);
                    stateBeans.add(stateBean);
                   List<StateBean> stateBeanList= entity.getData();
                    // A null or empty server list leaves only that local first row.
                    if(stateBeanList!=null&&stateBeanList.size()>0){
                       stateBeans.addAll(stateBeanList);
                    }
                   // A full refresh is needed because the list was mutated in place rather than
                   // through adapter calls.
                   recycleTimeAdapter.notifyDataSetChanged();
                }else{
                    ToastUtils.showShort(OrderDetailActivity.this,entity.getMessage());
                }
            }

            @Override
            public void fail(Throwable throwable) {
                ToastUtils.showShort(OrderDetailActivity.this,throwable.getMessage());
            }
        });
    }
}
