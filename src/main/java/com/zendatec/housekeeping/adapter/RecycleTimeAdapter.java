/*
 * Shows an order's timeline with one row per StateBean. The state code picks the label. The row
 * then shows either the record time formatted as date and time or, for code 888, the order id. The
 * record time is multiplied by 1000 before formatting, so it is read as seconds since the epoch.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.bean.StateBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecycleTimeAdapter extends BaseQuickAdapter<StateBean, BaseViewHolder> {
    private Context context;
    /**
     * One SimpleDateFormat for the whole adapter, using the device's default locale and time zone;
     * it is shared by all rows as they bind.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public RecycleTimeAdapter(List<StateBean> data) {
        super(R.layout.item_order_rec_state, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StateBean bean) {
        context = helper.itemView.getContext();
        if (bean != null) {
            TextView order_time_tv = helper.getView(R.id.order_time_tv);
            String tittle = "";
            // An unlisted state leaves the label empty and does not touch order_time_tv, so a
            // recycled row can keep text from an earlier binding.
            switch (bean.getState()) {
                case 1://已下单:
                    // The multiplication uses long arithmetic because of 1000L; for example, a
                    // record time of 60 becomes 60000 ms. A Long is passed here instead of a Date,
                    // which DateFormat.format accepts as milliseconds, so the output matches the
                    // other cases.
                    order_time_tv.setText(df.format(Long.valueOf(bean.getRecordTime() * 1000L)));
                    tittle = "下单时间:";
                    break;
                case 2://已取消:
                    order_time_tv.setText(df.format(new Date(bean.getRecordTime() * 1000L)));
                    tittle = "取消时间:";
                    break;
                case 10://已确认:
                    order_time_tv.setText(df.format(new Date(bean.getRecordTime() * 1000L)));
                    tittle = "确认时间:";
                    break;
                case 20://已分配:
                    order_time_tv.setText(df.format(new Date(bean.getRecordTime() * 1000L)));
                    tittle = "分配时间:";
                    break;
                case 30://已接单:
                    order_time_tv.setText(df.format(new Date(bean.getRecordTime() * 1000L)));
                    tittle = "接单时间:";
                    break;
                case 40://已上门:
                    order_time_tv.setText(df.format(new Date(bean.getRecordTime() * 1000L)));
                    tittle = "上门时间:";
                    break;
                case 50://已完成:
                    order_time_tv.setText(df.format(new Date(bean.getRecordTime() * 1000L)));
                    tittle = "结束时间:";
                    break;
                case 60://已结算:
                    order_time_tv.setText(df.format(new Date(bean.getRecordTime() * 1000L)));
                    tittle = "付款时间:";
                    break;
                case 888:
                    order_time_tv.setText(bean.getOrderId());
                    tittle = "订单编号:";
                    break;
            }
            helper.setText(R.id.ordername_rv, tittle);
        }
    }
}
