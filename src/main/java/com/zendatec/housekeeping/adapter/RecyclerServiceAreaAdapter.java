/*
 * Shows area-based price tiers (PriceBean) in item_service_area_price rows and keeps one tier
 * highlighted. The selected index is held in postion, which starts at 0, so the first tier is
 * highlighted until the user picks another. A click stores the clicked position, redraws all rows
 * to move the highlight, and posts an EventBus "selprice" event carrying that position. setName
 * supplies a prefix placed before each tier's range text.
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
import com.zendatec.housekeeping.bean.PriceBean;
import com.zendatec.housekeeping.util.NoDoubleClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecyclerServiceAreaAdapter extends BaseQuickAdapter<PriceBean, BaseViewHolder> {

    private Context context;
    /**
     * Defaults to empty, so rows show only the range. setName does not refresh the list, so call
     * it before binding or follow it with notifyDataSetChanged.
     */
    private String servicename = "";
    private int postion = 0;
    public RecyclerServiceAreaAdapter(List<PriceBean> dataList) {
        super(R.layout.item_service_area_price, dataList);
    }
    public void setName(String str){
        servicename = str;
    }
    @Override
    protected void convert(final BaseViewHolder helper, final PriceBean item) {
        context = helper.itemView.getContext();
        if (item != null){
            final LinearLayout area_lly = helper.getView(R.id.area_lly);

            final TextView content_tv = helper.getView(R.id.content_tv);
            // Position, not the data, picks the format. Row 0 shows only its upper bound, so an
            // upper limit of 60 gives "60㎡以下" (60 ㎡ or less). Later rows show both bounds, so 60
            // and 90 give "60-90㎡". The tiers must therefore be ordered with the smallest first.
            if(helper.getLayoutPosition()==0){
                content_tv.setText(servicename +item.getUpperLimit()+"㎡以下");
            }else{
                content_tv.setText(servicename +item.getLowerLimit()+"-"+item.getUpperLimit()+"㎡");
            }
            helper.setText(R.id.product_price_tv,""+item.getPrice())
                    .addOnClickListener(R.id.area_lly);
            // The orange background marks the stored selection and white marks the rest. Both are
            // set on every bind so recycled rows do not keep a stale highlight.
            if(postion==helper.getLayoutPosition()){
                area_lly.setBackgroundResource(R.drawable.shape_bj_orange_10);
            }else{
                area_lly.setBackgroundResource(R.drawable.shape_bd_white_10);
            }
           area_lly .setOnClickListener(new NoDoubleClickListener() {
               @Override
               protected void onNoDoubleClick(View v) {
                   // The position is stored before notifyDataSetChanged, so the rebind that
                   // follows highlights the newly tapped row.
                   postion = helper.getLayoutPosition();
                   notifyDataSetChanged();
                   EventBus.getDefault().post(new EventBusObejctBean("selprice",helper.getLayoutPosition()));
               }
           });

        }
    }
}
