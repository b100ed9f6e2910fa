/*
 * Shows a list of image addresses in item_service rows and loads each string into pic_iv with
 * Glide exactly as given. Every row gets the same fixed label "服务名称" (service name) instead of
 * item data. Clicks on product_detail_lly go to the base adapter's child click listener.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendatec.housekeeping.R;

import java.util.List;

public class RecyclerServiceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;

    public RecyclerServiceAdapter(List<String> dataList) {
        super(R.layout.item_service, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, final String s) {
        context = helper.itemView.getContext();
        if (s != null){
            final ImageView pic_iv = helper.getView(R.id.pic_iv);
            Glide.with(context).load(s).into(pic_iv);
            helper.setText(R.id.service_name_tv,"服务名称").addOnClickListener(R.id.product_detail_lly);

        }
    }
}
