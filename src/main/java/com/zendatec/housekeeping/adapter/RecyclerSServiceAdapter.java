/*
 * Binds searched service items (ShelvesClass) into item_search_service rows. Each row shows an
 * image loaded through Fresco, the name, the label and a price line chosen by the charge method.
 * Clicks on ss_lly are forwarded to the base adapter's child click listener.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.bean.ShelvesClass;

import java.util.List;

public class RecyclerSServiceAdapter extends BaseQuickAdapter<ShelvesClass, BaseViewHolder> {

    private Context context;

    public RecyclerSServiceAdapter(List<ShelvesClass> dataList) {
        super(R.layout.item_search_service, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ShelvesClass sc) {
        context = helper.itemView.getContext();
        if (sc != null){
            final SimpleDraweeView head_sdw = helper.getView(R.id.head_sdw);
            // The image address is MyApplication.picviewpath, a "/" separator, then the item's pic
            // value, so getPic is expected to be a relative path.
            head_sdw.setImageURI(MyApplication.picviewpath+"/"+sc.getPic());
            final TextView end_content_tv = helper.getView(R.id.end_content_tv);
            final TextView yy_tv = helper.getView(R.id.yy_tv);
            final TextView product_price_tv = helper.getView(R.id.product_price_tv);
            // Charge method 1 gives the suffix "/小时起" (from, per hour); 2 and 3 give "/起" (from).
            // All three show yy_tv and the numeric price. Method 4 hides yy_tv, clears the suffix
            // and shows "价格面议" (price negotiable). Any other value sets none of these three views,
            // so the row keeps whatever they held.
            if(sc.getChargeMethod()==1){
                end_content_tv.setText("/小时起");
                yy_tv.setVisibility(View.VISIBLE);
                // Concatenating with an empty string turns the price into text, so a price of 80
                // is shown as "80".
                product_price_tv.setText(""+sc.getPrice());
            }else if(sc.getChargeMethod()==2){
                end_content_tv.setText("/起");
                yy_tv.setVisibility(View.VISIBLE);
                product_price_tv.setText(""+sc.getPrice());
            }else if(sc.getChargeMethod()==3){
                end_content_tv.setText("/起");
                yy_tv.setVisibility(View.VISIBLE);
                product_price_tv.setText(""+sc.getPrice());
            }else if(sc.getChargeMethod()==4){
                end_content_tv.setText("");
                yy_tv.setVisibility(View.GONE);
                product_price_tv.setText("价格面议");
            }

            helper.setText(R.id.name_tv,sc.getName())
                    .setText(R.id.content_tv,sc.getLabel())
                    .addOnClickListener(R.id.ss_lly);
        }
    }

}
