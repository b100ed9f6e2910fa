/*
 * Binds map search results (PoiItem) into item_poi_address rows, showing each point's title and
 * its city name joined to its administrative area name. Only the row at layout position 0 shows
 * the select_iv mark; other rows use INVISIBLE, which hides the mark but keeps its space so rows
 * stay aligned. Clicks on poi_lly are registered with the base adapter, so the hosting screen
 * handles them through its child click listener.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendatec.housekeeping.R;

import java.util.List;

public class RecyclerPoiAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

    private Context context;

    public RecyclerPoiAdapter(List<PoiItem> dataList) {
        super(R.layout.item_poi_address, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PoiItem item) {
        context = helper.itemView.getContext();
        if (item != null){
            final ImageView select_iv = helper.getView(R.id.select_iv);
            if (helper.getLayoutPosition() == 0){
                select_iv.setVisibility(View.VISIBLE);
            } else {
                select_iv.setVisibility(View.INVISIBLE);
            }
            helper.setText(R.id.poi_title_tv,item.getTitle())
                    .setText(R.id.poi_tv,item.getCityName()+item.getAdName())
                    .addOnClickListener(R.id.poi_lly);
        }
    }
}
