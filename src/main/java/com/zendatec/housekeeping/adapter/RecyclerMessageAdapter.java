/*
 * Binds one message row: the title with a type icon drawn to its left, a formatted time, the
 * content, an unread marker and an order button. order_tv and message_lly are registered as
 * separate child click targets, so the screen can tell a tap on the order button from a tap on the
 * row.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.bean.MessageBean;
import com.zendatec.housekeeping.util.TimeUtils;

import java.util.List;

public class RecyclerMessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {
    private Context context;
    public RecyclerMessageAdapter(List<MessageBean> yhjBeans) {
        super(R.layout.item_message, yhjBeans);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        context = helper.itemView.getContext();

        if (item != null){
            TextView mestypetv=helper.getView(R.id.message_type);
            ImageView weiduiiv=helper.getView(R.id.weidu_iv);
            TextView ordertv=helper.getView(R.id.order_tv);

            // The order button appears only when the message carries a joinId that is neither null
            // nor empty.
            if(item.getJoinId() != null && !item.getJoinId().isEmpty()){
                ordertv.setVisibility(View.VISIBLE);
            }else {
                ordertv.setVisibility(View.GONE);
            }

            // Type 5 gets the message1 icon, and every other type gets message2.
            if(item.getType() ==  5){
                mestypetv.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.message1), null, null, null);
            }else {
                mestypetv.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.message2), null, null, null);
            }

            // State 1 marks the message as unread. INVISIBLE rather than GONE keeps the marker's
            // space, so the row layout does not shift between read and unread.
            if(item.getState() == 1){
                weiduiiv.setVisibility(View.VISIBLE);
            }else {
                weiduiiv.setVisibility(View.INVISIBLE);
            }

            // The time is passed to LongFormatTime unscaled, unlike review rows, which multiply by
            // 1000 first.
            helper.setText(R.id.message_type,item.getTitle())
                    .setText(R.id.message_time, TimeUtils.LongFormatTime(item.getTime()))
                    .setText(R.id.message_title_lly,item.getContent())
                    .addOnClickListener(R.id.order_tv)
                    .addOnClickListener(R.id.message_lly);
        }
    }
}
