/*
 * Binds a service tile with its picture, name and price text. The tile's service_lly area is
 * registered as a child click target, so taps reach the owning screen's child-click listener with
 * the row position.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.bean.ShelvesClass;

import java.util.List;

public class RecyclerFunctionRightChildAdapter extends BaseQuickAdapter<ShelvesClass, BaseViewHolder> {
    private Context context;

    public RecyclerFunctionRightChildAdapter(List<ShelvesClass> mClasses) {
        super(R.layout.item_fnt_child,mClasses);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShelvesClass item) {
        context = helper.itemView.getContext();
        if(item!=null){
            ImageView picimg=helper.getView(R.id.dnamic_iv);
            // The picture name is appended to MyApplication.picviewpath with a slash and loaded
            // through Glide.
            Glide.with(context).load(MyApplication.picviewpath+"/"+item.getPic()).into(picimg);

            TextView pricetv=helper.getView(R.id.product_price_tv);

            // Charge methods 1, 2 and 3 all show the bare price number. Method 4 shows the fixed
            // text "上门定价" (price set on site) instead. Any other value sets no price text here.
            if(item.getChargeMethod() == 1) {
                pricetv.setText(""+item.getPrice());
            }else if(item.getChargeMethod() == 2) {
                pricetv.setText(""+item.getPrice());
            }else if(item.getChargeMethod() == 3) {
                pricetv.setText(""+item.getPrice());
            }else if(item.getChargeMethod() == 4) {
                pricetv.setText("上门定价");
            }

            helper.setText(R.id.name_tv, item.getName())
                    .addOnClickListener(R.id.service_lly);
        }
    }
}
