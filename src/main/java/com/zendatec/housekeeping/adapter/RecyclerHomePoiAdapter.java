/*
 * Lists AMap point-of-interest search results by title. The title view is itself registered as a
 * child click target, so a tap reaches the owning screen's child-click listener with the row
 * position.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendatec.housekeeping.R;

import java.util.List;

public class RecyclerHomePoiAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {
    private Context context;
    public RecyclerHomePoiAdapter(List<PoiItem> yhjBeans) {
        super(R.layout.item_home_poi, yhjBeans);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiItem item) {
        context = helper.itemView.getContext();

        if (item != null){
            helper.setText(R.id.add_content_tv,item.getTitle())
                    .addOnClickListener(R.id.add_content_tv);
        }
    }
}
