/*
 * Binds each review row: the reviewer's avatar, star score, name, time and text, plus a
 * five-column grid of the review's pictures. An avatar value that contains "http" is used as the
 * full address; any other value is joined to MyApplication.picviewpath with a slash. For a row
 * with pictures, convert builds a new RecyclerPicAdapter, stores it in the recyclerPicAdapter
 * field and then attaches a listener to it. Tapping a picture opens PicLookActivity with that
 * row's pictures as JSON and the tapped position. The context field is refreshed from the row view
 * on every bind.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.UI.RatingBar;
import com.zendatec.housekeeping.activity.PicLookActivity;
import com.zendatec.housekeeping.bean.CommentBean;
import com.zendatec.housekeeping.bean.PicBean;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class RecyclerCommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {
    private Context context;
    /**
     * Holds the picture adapter of the row with pictures that was bound last. It is replaced on
     * each such bind, so it refers to the current row only just after it is assigned below.
     */
    RecyclerPicAdapter recyclerPicAdapter;

    public RecyclerCommentAdapter(List<CommentBean> list) {
        super(R.layout.item_comment, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        context = helper.itemView.getContext();
        if (item != null) {
            SimpleDraweeView photoiv = helper.getView(R.id.head_sdw);

            if (item.getUserPhoto().contains("http")) {
                photoiv.setImageURI(item.getUserPhoto());
            } else {
                photoiv.setImageURI(MyApplication.picviewpath + "/" + item.getUserPhoto());
            }
            RatingBar ratingBar = helper.getView(R.id.star2);
            ratingBar.setStar(item.getScore());
            // The stored time is multiplied by 1000 before formatting, so it is treated as
            // seconds. For example, 1,000,000 becomes 1,000,000,000 milliseconds.
            helper.setText(R.id.titname_tv, item.getUserName())
                    .setText(R.id.time, TimeUtils.LongFormatTime(item.getTime() * 1000L))
                    .setText(R.id.content_tv, item.getContent());

            List<String> picstr = item.getPics();
            RecyclerView rv_pic = helper.getView(R.id.com_pic_rv);
            // The grid has five columns and lays out vertically. The layout manager is set on
            // every bind, including rows whose adapter is cleared below.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false);
            rv_pic.setLayoutManager(gridLayoutManager);
            List<PicBean> picBeans = new ArrayList<>();

            // A row with a null or empty picture list gets no adapter, so a reused row shows no
            // pictures of another review.
            if (picstr != null && picstr.size() > 0) {
                for (String path : picstr) {
                    picBeans.add(new PicBean(1, path, MyApplication.picviewpath));
                }

                // Passing false as isshowdel keeps the delete icon hidden on type-1 pictures, so
                // review pictures can only be viewed here.
                recyclerPicAdapter = new RecyclerPicAdapter(picBeans, false);
                rv_pic.setAdapter(recyclerPicAdapter);
            } else {
                rv_pic.setAdapter(null);
            }

            // Only a row that made its own adapter above gets a listener, so a row without
            // pictures does not hand its empty list to the previous row's pictures.
            if(!picBeans.isEmpty()) {
                recyclerPicAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        switch (view.getId()) {
                            case R.id.pic_iv:
                                // The listener captures this row's picBeans, so each row's grid
                                // opens its own pictures. The extra keys are spelled exactly
                                // "urls" and "postion", and renaming either changes what the
                                // started activity receives.
                                ActivityStartTool.actionStartString(context, PicLookActivity.class, "urls", new Gson().toJson(picBeans),"postion",position);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
    }
}
