/*
 * Lists remark strings in item_service_remark rows. content_tv both shows the string and is
 * registered as the clickable child, so the host's child click listener receives taps on the text
 * itself.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendatec.housekeeping.R;

import java.util.List;

public class RecyclerServiceRemarkAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;

    public RecyclerServiceRemarkAdapter(List<String> dataList) {
        super(R.layout.item_service_remark, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, final String s) {
        context = helper.itemView.getContext();
        if (s != null){
            helper.setText(R.id.content_tv,s).addOnClickListener(R.id.content_tv);
        }
    }
}
