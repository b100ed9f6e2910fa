/*
 * Binds one cell of a picture grid, used for viewing and, when isshowdel is true, for editing. The
 * cell's type chooses between an upload placeholder, a Glide image loaded from path + "/" +
 * picname with rounded corners, and a delete icon alone. pic_iv and delete_pic_iv are registered
 * as child click targets in every bind of a non-null item, so the owner decides what a tap does.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.bean.PicBean;
import com.zendatec.housekeeping.util.ALog;

import java.util.List;

public class RecyclerPicAdapter extends BaseQuickAdapter<PicBean, BaseViewHolder> {
    private Context context;
    /**
     * The transform is built once per adapter and reused for every cell. The radius of 40 is in
     * pixels.
     */
    RoundedCorners roundedCorners = new RoundedCorners(40);
    RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
    /**
     * Set once in the constructor, this flag affects only type-1 cells.
     */
    private boolean isshowdel;

    public RecyclerPicAdapter(List<PicBean> pics, boolean isshowdel) {
        super(R.layout.item_pic, pics);
        this.isshowdel = isshowdel;
        ALog.e("isshowdel=="+isshowdel);
    }

    @Override
    protected void convert(BaseViewHolder helper, PicBean item) {
        context = helper.itemView.getContext();
        if (item != null) {
            ImageView picimg=helper.getView(R.id.pic_iv);
            ImageView delpiciv=helper.getView(R.id.delete_pic_iv);
            // Type 0 is the add-picture slot, with a fixed drawable and no delete icon. Type 1
            // shows the nopic drawable while loading and on failure. Type 2 shows the delete icon
            // but sets no image in pic_iv. Other types change neither view.
            switch (item.getType()){
                case 0:
                    picimg.setImageResource(R.drawable.uploadpic);
                    delpiciv.setVisibility(View.GONE);
                    break;
                case 1:
                    if(isshowdel){
                        delpiciv.setVisibility(View.VISIBLE);
                    }else {
                        delpiciv.setVisibility(View.GONE);
                    }
                    Glide.with(context).load(item.getPath()+"/"+item.getPicname()).placeholder(R.drawable.nopic).error(R.drawable.nopic).apply(options).into(picimg);
                    break;
                case 2:
                    delpiciv.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            helper.addOnClickListener(R.id.delete_pic_iv)
                    .addOnClickListener(R.id.pic_iv);
        }
    }

}
