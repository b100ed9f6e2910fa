/*
 * Binds saved addresses into item_address rows and shows a default badge only for an entry flagged
 * as default. It registers address_lly and edit_iv as child-click targets, so the owner's
 * item-child-click listener can tell a row tap from an edit tap.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.bean.AddressBean;

import java.util.List;

public class RecyclerAddressAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {
    private Context context;

    public RecyclerAddressAdapter(List<AddressBean> data) {
        super(R.layout.item_address, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean bean) {
        context = helper.itemView.getContext();
        if (bean != null) {
            TextView default_tv = helper.getView(R.id.default_tv);
            boolean aDefault = bean.getIsDefault();
            // Visibility is set in both branches, so a recycled row that last showed a default
            // address does not keep the badge.
            if (aDefault) {
                default_tv.setVisibility(View.VISIBLE);
            } else {
                default_tv.setVisibility(View.GONE);
            }
            // Address with number, and consignee with mobile, are joined with no separator.
            helper.setText(R.id.address_tv, bean.getAddress() + bean.getNumber())
                    .setText(R.id.name_tv,bean.getConsignee()+bean.getMobile())
                    .addOnClickListener(R.id.address_lly)
                    .addOnClickListener(R.id.edit_iv)
            ;
        }
    }
}
