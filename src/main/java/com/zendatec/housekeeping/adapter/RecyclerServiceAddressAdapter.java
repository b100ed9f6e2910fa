/*
 * Lists saved addresses (AddressBean) in item_dialog_address rows and marks the one whose id
 * matches the id given at construction. Each row shows the consignee, a title chosen from gender,
 * the mobile number and the address line. Tapping the row posts an EventBus event tagged "address"
 * with the row position, and the subscriber has to map that position back to the list. The edit
 * icon's click goes through the base adapter's child click listener instead.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.bean.AddressBean;
import com.zendatec.housekeeping.bean.EventBusObejctBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecyclerServiceAddressAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {

    private Context context;
    /**
     * Set only in the constructor, so the highlighted address is fixed for this adapter's
     * lifetime.
     */
    private String sid;

    /**
     * selectedId is the id of the currently selected address. It is compared with each item's id
     * on every bind.
     */
    public RecyclerServiceAddressAdapter(List<AddressBean> dataList,String selectedId) {
        super(R.layout.item_dialog_address, dataList);
        sid = selectedId;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AddressBean item) {
        context = helper.itemView.getContext();
        if (item != null){
            LinearLayout address_lly = helper.getView(R.id.address_lly);
            final TextView address_tv = helper.getView(R.id.address_tv);
            final ImageView select_iv = helper.getView(R.id.select_iv);

            // The item's id is the receiver of equals, so a null selectedId matches no row. The
            // matching row gets a visible mark and dsblack text; every other row gets an INVISIBLE
            // mark and text_grew text.
            if (item.getAddressId().equals(sid)){
                select_iv.setVisibility(View.VISIBLE);
                address_tv.setTextColor(context.getResources().getColor(R.color.dsblack));
            } else {
                select_iv.setVisibility(View.INVISIBLE);
                address_tv.setTextColor(context.getResources().getColor(R.color.text_grew));
            }


            TextView name_tv = helper.getView(R.id.name_tv);
            // Gender 1 inserts " 先生 " (Mr.) and 2 inserts " 女士 " (Ms.). Gender 0, or any other
            // value, keeps the single space, so the line reads as consignee, space, mobile.
            String gender = " ";
            switch(item.getGender()){
                case 0:
                    gender = " ";
                    break;
                case 1:
                    gender = " 先生 ";
                    break;
                case 2:
                    gender = " 女士 ";
                    break;

            }
            name_tv.setText(item.getConsignee()+gender+item.getMobile());

            helper.setText(R.id.address_tv,item.getAddress())
                    .addOnClickListener(R.id.edit_iv);

            address_lly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not at bind time, so it reflects
                    // where the row currently sits in the list.
                    EventBus.getDefault().post(new EventBusObejctBean("address",helper.getLayoutPosition()));
                }
            });

        }
    }
}
