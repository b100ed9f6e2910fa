/*
 * Binds one order card: the service time, a price, the name and photo of the first service item, a
 * quantity or area line chosen by price type, the latest state record, and a status label with
 * action buttons chosen by order state. All item-level fields come from the first entry of
 * getDetails(), so each order must carry at least one detail. Buttons are only shown or hidden
 * here. Taps on the card and on the cancel, comment, pay, again and customer-service views go to
 * the owning screen's child-click listener through addOnClickListener.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.bean.OrderAddressBean;
import com.zendatec.housekeeping.bean.OrderBean;
import com.zendatec.housekeeping.bean.OrderStateBean;
import com.zendatec.housekeeping.util.SetValueUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecyclerOrderAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {
    private Context context;
    /**
     * This formatter is shared by every bind for both the service time and the state record time.
     * It gives minute precision in the device's default time zone, producing a 16-character string
     * such as yyyy-MM-dd HH:mm.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public RecyclerOrderAdapter(List<OrderBean> list) {
        super(R.layout.item_order,list);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean item) {
        context = helper.itemView.getContext();
        if(item!=null){
            // The service time is stored in seconds. The long literal 1000L makes the
            // multiplication happen in long arithmetic even if the getter returns an int.
            String servicestr=dateFormat.format(new Date(item.getServiceTime() *1000L));
            TextView tiemtv=helper.getView(R.id.time_tv);

            tiemtv.setText("预约服务时间:"+servicestr);

            TextView pricetv=helper.getView(R.id.price_tv);
            // Price type 4 hides the amount behind "上门定价" only while the order state is below 40.
            // From 40 onward, the first detail's price is shown after a ￥ sign. For example, type
            // 4 at state 20 shows the text, while type 4 at state 50 shows the amount.
            if(item.getPriceType() == 4 && (item.getState()<40)){
                pricetv.setText("上门定价");
            }else {
                pricetv.setText("￥"+item.getDetails().get(0).getPrice());
            }

            LinearLayout sttlly=helper.getView(R.id.stt_lly);

            SimpleDraweeView imageView=helper.getView(R.id.pic_sdw);
            imageView.setImageURI(MyApplication.picviewpath+"/"+item.getDetails().get(0).getPhoto());

            TextView arretv=helper.getView(R.id.area_tv);
            TextView numbertv=helper.getView(R.id.number_tv);

            // Type 1 shows the count followed by 小时 (hours). Type 2 shows the detail's remark in
            // the area view. Type 3 shows 数量× (quantity ×) and the count. Type 4 hides both views.
            // Other types change neither view's visibility.
            switch (item.getPriceType()){
                case 1:
                    arretv.setVisibility(View.GONE);
                    numbertv.setVisibility(View.VISIBLE);
                    numbertv.setText(item.getDetails().get(0).getCount()+"小时");
                    break;
                case 2:
                    arretv.setVisibility(View.VISIBLE);
                    arretv.setText(item.getDetails().get(0).getRemark());
                    numbertv.setVisibility(View.GONE);
                    break;
                case 3:
                    arretv.setVisibility(View.GONE);
                    numbertv.setVisibility(View.VISIBLE);
                    numbertv.setText("数量×"+item.getDetails().get(0).getCount());
                    break;
                case 4:
                    arretv.setVisibility(View.GONE);
                    numbertv.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            TextView cancletv=helper.getView(R.id.cancel_tv);
            TextView commontv=helper.getView(R.id.comment_tv);
            TextView paytv=helper.getView(R.id.pay_tv);
            TextView againtv=helper.getView(R.id.again_tv);

            TextView zistatetv=helper.getView(R.id.zi_state_tv);
            TextView zitimetv=helper.getView(R.id.zi_time_tv);
            TextView zicontenttv=helper.getView(R.id.zi_content_tv);

            OrderStateBean orderStateBean=item.getmState();

            // Without a state record, the state name and time views are emptied.
            zistatetv.setText("");
            zitimetv.setText("");
            if(orderStateBean != null){
                String statestr= SetValueUtil.vl(orderStateBean.getStateName());
                zistatetv.setText(statestr);

                // The record time is also in seconds and is formatted with the same pattern as the
                // service time.
                String timestr= SetValueUtil.vl(dateFormat.format(new Date(orderStateBean.getRecordTime()*1000L)));
                zitimetv.setText(timestr);
            }

            TextView statetv=helper.getView(R.id.state_tv);

            // States 10, 20 and 30 render identically as 待服务 (awaiting service). Only state 1
            // shows cancel, and only state 2 hides the stt_lly block. State 40 shows pay alone, 50
            // shows pay and comment, and 60 shows comment and again. Any other state changes none
            // of these views.
            switch (item.getState()){
                case 1:
                    sttlly.setVisibility(View.VISIBLE);
                    cancletv.setVisibility(View.VISIBLE);
                    commontv.setVisibility(View.GONE);
                    paytv.setVisibility(View.GONE);
                    againtv.setVisibility(View.GONE);
                    statetv.setText("待确认");

                    OrderAddressBean orderAddressBean=item.getAddress();

                    // The notice quoting the phone's tail is written only for a mobile longer than
                    // 10 characters. On an 11-character number, substring(7) returns the last 4
                    // characters.
                    if(orderAddressBean!=null){

                        if(orderAddressBean.getMobile() !=null && orderAddressBean.getMobile().length()>10){
                            zicontenttv.setText("您递交了订单，请等待客服确认，橙家专属客服将联系您尾号"+orderAddressBean.getMobile().substring(7)+"的手机，请注意接听");
                        }
                    }
                    break;
                case 2:
                    sttlly.setVisibility(View.GONE);
                    cancletv.setVisibility(View.GONE);
                    commontv.setVisibility(View.GONE);
                    paytv.setVisibility(View.GONE);
                    againtv.setVisibility(View.GONE);
                    statetv.setText("已取消");

                    zicontenttv.setText("您的订单已取消");
                    break;
                case 10:
                    sttlly.setVisibility(View.VISIBLE);
                    cancletv.setVisibility(View.GONE);
                    commontv.setVisibility(View.GONE);
                    paytv.setVisibility(View.GONE);
                    againtv.setVisibility(View.GONE);
                    statetv.setText("待服务");
                    zicontenttv.setText("您的订单需求已确认，请保持手机通畅，确保家里有人，等待服务人员上门");
                    break;
                case 20:
                    sttlly.setVisibility(View.VISIBLE);
                    cancletv.setVisibility(View.GONE);
                    commontv.setVisibility(View.GONE);
                    paytv.setVisibility(View.GONE);
                    againtv.setVisibility(View.GONE);
                    statetv.setText("待服务");
                    zicontenttv.setText("您的订单需求已确认，请保持手机通畅，确保家里有人，等待服务人员上门");
                    break;
                case 30:
                    sttlly.setVisibility(View.VISIBLE);
                    cancletv.setVisibility(View.GONE);
                    commontv.setVisibility(View.GONE);
                    paytv.setVisibility(View.GONE);
                    againtv.setVisibility(View.GONE);
                    statetv.setText("待服务");
                    zicontenttv.setText("您的订单需求已确认，请保持手机通畅，确保家里有人，等待服务人员上门");
                    break;
                case 40:
                    sttlly.setVisibility(View.VISIBLE);
                    cancletv.setVisibility(View.GONE);
                    commontv.setVisibility(View.GONE);
                    paytv.setVisibility(View.VISIBLE);
                    againtv.setVisibility(View.GONE);
                    statetv.setText("待付款");
                    zicontenttv.setText("您的订单服务人员已确定上门为您服务，请您耐心等待");
                    break;
                case 50:
                    sttlly.setVisibility(View.VISIBLE);
                    cancletv.setVisibility(View.GONE);
                    commontv.setVisibility(View.VISIBLE);
                    paytv.setVisibility(View.VISIBLE);
                    againtv.setVisibility(View.GONE);
                    statetv.setText("待付款");
                    zicontenttv.setText("您的订单服务人员已确认完成本次服务");
                    break;
                case 60:
                    sttlly.setVisibility(View.VISIBLE);
                    cancletv.setVisibility(View.GONE);
                    commontv.setVisibility(View.VISIBLE);
                    paytv.setVisibility(View.GONE);
                    againtv.setVisibility(View.VISIBLE);
                    statetv.setText("已完成");
                    zicontenttv.setText("您的订单已完成，感谢您使用橙家服务，欢迎再次光临");
                    break;
                default:
                    break;
            }

            // The displayed name also comes from the first detail. No state branch changes
            // kefu_tv's visibility, so it stays as the layout defines it while remaining
            // clickable.
            helper.setText(R.id.name_tv, item.getDetails().get(0).getName())
                    .addOnClickListener(R.id.order_lly)
                    .addOnClickListener(R.id.again_tv)
                    .addOnClickListener(R.id.kefu_tv)
                    .addOnClickListener(R.id.pay_tv)
                    .addOnClickListener(R.id.comment_tv)
                    .addOnClickListener(R.id.cancel_tv);
        }
    }
}
