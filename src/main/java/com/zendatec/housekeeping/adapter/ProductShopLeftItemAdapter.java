/*
 * Lists left-hand categories in a RecyclerView, drawing the row at check_postion with orange text
 * on white and every other row with dark text on grey. A tap does not move the highlight itself.
 * Instead it posts an EventBusObejctBean tagged "left", carrying the row's adapter position, on
 * the default EventBus. The highlight changes only when setPostion is called and the rows are
 * bound again.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.bean.EventBusObejctBean;
import com.zendatec.housekeeping.bean.ShelvesClass;
import com.zendatec.housekeeping.util.SetValueUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 适配器
 */
public class ProductShopLeftItemAdapter extends RecyclerView.Adapter<ProductShopLeftItemAdapter.ViewHoler> {
    private List<ShelvesClass> categories;
    private Context context;
    /**
     * Starts at 0, so the first category is highlighted until setPostion is called.
     */
    private int check_postion = 0;

    public ProductShopLeftItemAdapter(Context context, List<ShelvesClass> categories) {
        this.categories = categories;
        this.context = context;
    }

    /**
     * Only stores the index and redraws nothing. Rows already on screen change colour once the
     * adapter is notified. For example, setPostion(2) followed by a refresh turns row 2 orange on
     * white and row 0 back to grey.
     */
    public void setPostion(int postion) {
        check_postion = postion;

    }

    @Override
    public ViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_product_left_item, parent, false);
        return new ViewHoler(view);
    }

    @Override
    public void onBindViewHolder(ViewHoler holder, int position) {
        ShelvesClass shelvesClass = categories.get(position);
        if(check_postion == position){
            holder.textView_name.setTextColor(context.getResources().getColor(R.color.orange));
            holder.shop_pro_left_rly.setBackgroundResource(R.color.white);
        }else {
            holder.textView_name.setTextColor(context.getResources().getColor(R.color.dsblack));
            holder.shop_pro_left_rly.setBackgroundResource(R.color.hui);
        }
        holder.textView_name.setText(SetValueUtil.vl(shelvesClass.getName()));
    }

    @Override
    public int getItemCount() {
        // categories must be non-null; unlike the other adapters there is no null check.
        return categories.size();
    }

    public class ViewHoler extends RecyclerView.ViewHolder {
        private TextView textView_name;
        private RelativeLayout shop_pro_left_rly;

        public ViewHoler(View itemView) {
            super(itemView);
            shop_pro_left_rly = itemView.findViewById(R.id.shop_pro_left_rly);
            textView_name = itemView.findViewById(R.id.product_type_tv);
            // The listener is set once per holder. getAdapterPosition is read at click time, so a
            // recycled holder reports its current row; it can be NO_POSITION (-1) while the row is
            // being removed.
            shop_pro_left_rly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new EventBusObejctBean("left", getAdapterPosition()));

                }
            });
        }
    }
}
