/*
 * Renders an expandable question list: each QuestionBean's title and content go into an
 * item_question row, and the bean's getVivsba flag decides whether the content shows. Tapping a
 * title flips that flag on the bean and redraws the whole list. The open or closed state therefore
 * lives in the data list and survives scrolling and view recycling.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.bean.QuestionBean;

import java.util.List;

public class RecyclerQuestionAdapter extends BaseQuickAdapter<QuestionBean, BaseViewHolder> {

    private Context context;

    public RecyclerQuestionAdapter(List<QuestionBean> dataList) {
        super(R.layout.item_question, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, final QuestionBean item) {
        context = helper.itemView.getContext();
        if (item != null){
            final TextView title_tv = helper.getView(R.id.title_tv);
            final TextView content_tv = helper.getView(R.id.content_tv);
            title_tv.setText(item.getTitle());
            content_tv.setText(item.getContent());

            // Both branches set both the content visibility and the title's right drawable, so a
            // recycled row never keeps the previous item's arrow or content state; GONE removes
            // the collapsed content's space entirely.
            if (item.getVivsba()){
                content_tv.setVisibility(View.VISIBLE);
                title_tv.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getDrawable(R.drawable.layer_hui_down),null);
            } else {
                content_tv.setVisibility(View.GONE);
                title_tv.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getDrawable(R.drawable.layer_hui_up),null);
            }
            title_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is changed on the bean before notifyDataSetChanged, so the rebind
                    // that follows reads the new value and swaps the visibility and arrow.
                    item.setVivsba(!item.getVivsba());
                    notifyDataSetChanged();
                }
            });
        }
    }
}
