/*
 * Binds a recommended-product card. Glide loads the picture from picviewpath, and the charge
 * method chooses the unit suffix, whether the yy_tv label shows, and the price text.
 * product_detail_lly is registered as the child click target.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.bean.ProductBean;

import java.util.List;

public class RecyclerHomeTuiJianAdapter extends BaseQuickAdapter<ProductBean, BaseViewHolder> {
    private Context context;

    public RecyclerHomeTuiJianAdapter(List<ProductBean> list) {
        super(R.layout.item_home_tuij_product,list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductBean item) {
        context = helper.itemView.getContext();
        if(item!=null){
            ImageView picimg=helper.getView(R.id.pic_iv);
            Glide.with(context).load(MyApplication.picviewpath+"/"+item.getPic()).into(picimg);

            TextView unittv=helper.getView(R.id.end_content_tv);
            TextView yytv=helper.getView(R.id.yy_tv);
            TextView pricetv=helper.getView(R.id.product_price_tv);

            // Method 1 shows the price followed by "/小时起" (per hour, from). Methods 2 and 3 use
            // "/起" (from), and all three show yy_tv. Method 4 clears the unit, hides yy_tv with
            // GONE so it takes no space, and shows "价格面议" (price negotiable) instead of a number.
            // For example, method 1 with price 50 reads 50 then /小时起.
            if(item.getChargeMethod() == 1) {
                unittv.setText("/小时起");
                yytv.setVisibility(View.VISIBLE);
                pricetv.setText(""+item.getPrice());
            }else if(item.getChargeMethod() == 2) {
                unittv.setText("/起");
                yytv.setVisibility(View.VISIBLE);
                pricetv.setText(""+item.getPrice());
            }else if(item.getChargeMethod() == 3) {
                unittv.setText("/起");
                yytv.setVisibility(View.VISIBLE);
                pricetv.setText(""+item.getPrice());
            }else if(item.getChargeMethod() == 4) {
                unittv.setText("");
                yytv.setVisibility(View.GONE);
                pricetv.setText("价格面议");
            }

            helper.setText(R.id.product_name_tv, item.getTitle())
                    .addOnClickListener(R.id.product_detail_lly);
        }
    }
}
