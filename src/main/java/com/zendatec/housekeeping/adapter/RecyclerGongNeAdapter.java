/*
 * Binds a home-screen function tile with an icon and a title, and registers home_gn_lly as the
 * child click target for taps on the tile.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.bean.ProductBean;

import java.util.List;

public class RecyclerGongNeAdapter extends BaseQuickAdapter<ProductBean, BaseViewHolder> {
    private Context context;

    public RecyclerGongNeAdapter(List<ProductBean> list) {
        super(R.layout.item_home_gn,list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductBean item) {
        context = helper.itemView.getContext();
        if(item!=null){
            ImageView picimg=helper.getView(R.id.pic_iv);
            // An id of "1" shows the bundled gongnn drawable instead of a downloaded image. Any
            // other id loads picviewpath + "/" + pic through Glide, and a null id leaves the image
            // view untouched.
            if(item.getId()!=null){
                if(item.getId().equals("1")){
                    picimg.setImageResource(R.drawable.gongnn);
                }else {
                    Glide.with(context).load(MyApplication.picviewpath+"/"+item.getPic()).into(picimg);
                }
            }
            helper.setText(R.id.service_name_tv, item.getTitle())
                    .addOnClickListener(R.id.home_gn_lly);
        }
    }
}
