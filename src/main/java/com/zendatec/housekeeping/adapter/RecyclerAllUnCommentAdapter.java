/*
 * Lists items that are waiting for a comment, each with a Fresco image, a name and a remark.
 * comment_tv and comment_lly are registered as child-click targets for the owner's listener.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.bean.AllUnCommentBean;

import java.util.List;

public class RecyclerAllUnCommentAdapter extends BaseQuickAdapter<AllUnCommentBean, BaseViewHolder> {
    private Context context;

    public RecyclerAllUnCommentAdapter(List<AllUnCommentBean> data) {
        super(R.layout.item_all_uncomment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllUnCommentBean bean) {
        context = helper.itemView.getContext();
        if (bean != null) {
            SimpleDraweeView pic_sdw = helper.getView(R.id.pic_sdw);
            // The image URI is MyApplication.picviewpath, then "/", then the photo value; a photo
            // of "a.jpg" loads picviewpath + "/a.jpg".
            pic_sdw.setImageURI(MyApplication.picviewpath +"/"+ bean.getPhoto());
            helper.setText(R.id.name_tv, bean.getName())
                    .setText(R.id.remark_tv, bean.getRemark())
                    .addOnClickListener(R.id.comment_tv)
                    .addOnClickListener(R.id.comment_lly)
            ;
        }
    }
}
