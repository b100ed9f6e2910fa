/*
 * Displays image paths in item_service_jies_pic rows and loads each with Glide from
 * MyApplication.picviewpath joined to the path by "/". The items are relative paths, unlike
 * RecyclerServiceAdapter, which loads its strings as given. No click handling is registered.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;

import java.util.List;

public class RecyclerServiceJieSPicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;

    public RecyclerServiceJieSPicAdapter(List<String> dataList) {
        super(R.layout.item_service_jies_pic, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, final String s) {
        context = helper.itemView.getContext();
        if (s != null){
            final ImageView pic_iv = helper.getView(R.id.pic_iv);
            Glide.with(context).load(MyApplication.picviewpath+"/"+s).into(pic_iv);
        }
    }
}
