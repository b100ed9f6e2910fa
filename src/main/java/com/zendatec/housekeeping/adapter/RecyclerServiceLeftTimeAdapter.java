/*
 * Drives a date list: each SelectDateBean becomes an item_service_left_time row labelled with a
 * day word and the weekday. The selected index is held in postion, which defaults to 0 (the first
 * date). The selected row is painted white and the others use the hui colour. Tapping a row stores
 * its position, rebinds every row to move the highlight, and posts an EventBus "selettimeff" event
 * carrying the position and the bean.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.bean.EventBusObejctBean;
import com.zendatec.housekeeping.bean.SelectDateBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecyclerServiceLeftTimeAdapter extends BaseQuickAdapter<SelectDateBean, BaseViewHolder> {

    private Context context;

    int postion = 0;

    public RecyclerServiceLeftTimeAdapter(List<SelectDateBean> dataList) {
        super(R.layout.item_service_left_time, dataList);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SelectDateBean item) {
        context = helper.itemView.getContext();
        if (item != null){
            final LinearLayout left_time_lly = helper.getView(R.id.left_time_lly);
            if (postion == helper.getLayoutPosition()){
                left_time_lly.setBackgroundResource(R.color.white);
            } else {
                left_time_lly.setBackgroundResource(R.color.hui);
            }

            final TextView content_tv = helper.getView(R.id.content_tv);
            // Labels depend only on position. Row 0 reads "今天" (today) plus the weekday, row 1
            // reads "明天" (tomorrow) plus the weekday, and later rows use the bean's date name plus
            // the weekday. The list must therefore start with today's date.
            switch(helper.getLayoutPosition()){
                case 0:
                    content_tv.setText("今天"+item.getWeekname());
                    break;
               case 1:
                   content_tv.setText("明天"+item.getWeekname());
                    break;
               default:
                   content_tv.setText(item.getDatename()+item.getWeekname());
                    break;
            }
            helper.addOnClickListener(R.id.left_time_lly);

            left_time_lly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new index is saved before notifyDataSetChanged so the rebind paints the
                    // tapped row white.
                    postion = helper.getLayoutPosition();
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new EventBusObejctBean("selettimeff",helper.getLayoutPosition(), item));
                }
            });
        }
    }
}
