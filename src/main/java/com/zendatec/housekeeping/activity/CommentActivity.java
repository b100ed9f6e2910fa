/*
 * Rating screen for a finished order. It reads an OrderBean from the intent extra "orderbean",
 * shows the order's first detail item, collects three 1–5 ratings, free text and up to five
 * pictures, and posts them as JSON through apiControl.submitPj. The pics list is shared by the
 * grid adapter, the delete and add handlers and the upload callback: a type 0 entry is the add
 * tile, and a type 1 entry is a picture already uploaded. Picked photos come back on request 101,
 * and each one fetches an upload token from the server, is put to Qiniu and is then prepended to
 * the grid. initUI must run before initData, because setView writes into the views and the
 * adapter.
 */
package com.zendatec.housekeeping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.UI.RatingBar;
import com.zendatec.housekeeping.adapter.RecyclerPicAdapter;
import com.zendatec.housekeeping.bean.CommentPic;
import com.zendatec.housekeeping.bean.OrderBean;
import com.zendatec.housekeeping.bean.PicBean;
import com.zendatec.housekeeping.bean.QiniuBean;
import com.zendatec.housekeeping.bean.SubmitCommentBean;
import com.zendatec.housekeeping.bean.SubmitPDBean;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.ALog;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.GlideEngine;
import com.zendatec.housekeeping.util.NoDoubleClickListener;
import com.zendatec.housekeeping.util.StatusBarColor;
import com.zendatec.housekeeping.util.ToastUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
    ImageView back_iv;
    TextView submit_tv;

    SimpleDraweeView pic_sdw;
    TextView service_name_tv;
    TextView remark_tv;

    RatingBar star1;
    TextView star1_content_tv;
    RatingBar star2;
    TextView star2_content_tv;
    RatingBar star3;
    TextView star3_content_tv;

    EditText comment_con_et;
    RecyclerView pic_iv;
    RecyclerPicAdapter recyclerPicAdapter;
    /**
     * The adapter holds this same list, so changes show only after notifyDataSetChanged. A type 0
     * entry is the add tile and type 1 is an uploaded picture identified by its key.
     */
    List<PicBean> pics=new ArrayList<>();

    CheckBox nim_cb;
    /**
     * Filled in initData from the intent extra; the submit handler reads its id and its first
     * detail.
     */
    OrderBean orderBean=null;


    @Override
    public boolean isImmersionBar() {
        // Returns true, so the base class uses the transparent status bar with content drawn
        // beneath it.
        return true;
    }

    private UploadManager uploadManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        StatusBarColor.setAndroidNativeLightStatusBar(this, true);
        initUI();
        initClick();
        initData();
        // Built after initData, but uploads only start from onActivityResult, by which time the
        // manager exists.
        Configuration config = new Configuration.Builder().connectTimeout(10).responseTimeout(60).build();
        uploadManager = new UploadManager(config, 1);
    }
    private void initUI(){
        back_iv=findViewById(R.id.back_iv);
        submit_tv=findViewById(R.id.submit_tv);
        pic_sdw=findViewById(R.id.pic_sdw);
        service_name_tv=findViewById(R.id.service_name_tv);
        remark_tv=findViewById(R.id.remark_tv);
        star1=findViewById(R.id.star1);
        star1_content_tv=findViewById(R.id.star1_content_tv);
        star2=findViewById(R.id.star2);
        star2_content_tv=findViewById(R.id.star2_content_tv);
        star3=findViewById(R.id.star3);
        star3_content_tv=findViewById(R.id.star3_content_tv);
        comment_con_et=findViewById(R.id.comment_con_et);
        pic_iv=findViewById(R.id.pic_iv);
        // Five columns fit the cap of five entries enforced in the upload callback.
        pic_iv.setLayoutManager(new GridLayoutManager(this,5,OrientationHelper.VERTICAL,false));
        recyclerPicAdapter=new RecyclerPicAdapter(pics,true);
        pic_iv.setAdapter(recyclerPicAdapter);
        nim_cb=findViewById(R.id.nim_cb);
    }

    private void initClick(){
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        star1.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // The value is matched only against whole numbers 1 to 5; any other value leaves
                // both the score and the label unchanged.
                if (RatingCount==1){
                    score1=1;
                    star1_content_tv.setText("非常不满意");
                }
                else if (RatingCount==2){
                    score1=2;
                    star1_content_tv.setText("比较不满意");
                }
                else if (RatingCount==3){
                    score1=3;
                    star1_content_tv.setText("一般");
                }
                else if (RatingCount==4){
                    score1=4;
                    star1_content_tv.setText("比较满意");
                }
                else if (RatingCount==5){
                    score1=5;
                    star1_content_tv.setText("非常满意");
                }
            }
        });
        star2.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                if (RatingCount==1){
                    score2=1;
                    star2_content_tv.setText("非常不满意");
                }
                else if (RatingCount==2){
                    score2=2;
                    star2_content_tv.setText("比较不满意");
                }
                else if (RatingCount==3){
                    score2=3;
                    star2_content_tv.setText("一般");
                }
                else if (RatingCount==4){
                    score2=4;
                    star2_content_tv.setText("比较满意");
                }
                else if (RatingCount==5){
                    score2=5;
                    star2_content_tv.setText("非常满意");
                }
            }
        });
        star3.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                if (RatingCount==1){
                    score3=1;
                    star3_content_tv.setText("非常不满意");
                }
                else if (RatingCount==2){
                    score3=2;
                    star3_content_tv.setText("比较不满意");
                }
                else if (RatingCount==3){
                    score3=3;
                    star3_content_tv.setText("一般");
                }
                else if (RatingCount==4){
                    score3=4;
                    star3_content_tv.setText("比较满意");
                }
                else if (RatingCount==5){
                    score3=5;
                    star3_content_tv.setText("非常满意");
                }
            }
        });
        submit_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Scores stay 0 for a rating bar never touched. serviceId comes from the first
                // detail item, the same item setView displays.
                SubmitCommentBean bean=new SubmitCommentBean();
                bean.setOrderId(orderBean.getId());
                bean.setServiceId(orderBean.getDetails().get(0).getId());
                bean.setAttitudeScore(score2);
                bean.setTimeScore(score1);
                bean.setQualityScore(score3);
                bean.setContent(comment_con_et.getText().toString().trim());
                List<CommentPic> list=new ArrayList<>();
                // Only type 1 entries are sent, so the add tile never reaches the payload; each
                // picture is sent by its picname.
                for (PicBean pic:pics){
                    if (pic.getType()==1){
                        list.add(new CommentPic(pic.getPicname()));
                    }
                }
                bean.setPics(list);
                submitJson(new Gson().toJson(bean));
            }
        });
        recyclerPicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.delete_pic_iv) {
                    // Positions equal indexes in pics because the adapter shows that list. If
                    // removing a picture leaves no add tile (a full grid of five), one is
                    // appended: for example, five pictures minus one gives four plus the tile.
                    pics.remove(position);
                    boolean hasAddEntry=false;
                    for (PicBean bean:pics){
                        if (bean.getType()==0){
                            hasAddEntry=true;
                            break;
                        }
                    }
                    if (!hasAddEntry){
                        pics.add(new PicBean(0,""));
                    }
                    recyclerPicAdapter.notifyDataSetChanged();
                }
                else if (view.getId() == R.id.pic_iv) {
                    // The tile is present here, so 6 minus the size equals 5 minus the picture
                    // count: two pictures plus the tile gives 3 selectable, which fills the grid
                    // to five.
                    if (pics.get(position).getType()==0){
                        EasyPhotos.createAlbum(CommentActivity.this, true, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，图片加载引擎
                                .setFileProviderAuthority("com.zendatec.unitedword.fileprovider")
                                .setCount(6-pics.size())//参数说明：最大可选数
                                .setGif(false)//参数说明：是否展示gif
                                .start(101);
                    }
                    else {
                        // The viewer receives the whole list, add tile included, as JSON together
                        // with the tapped position under the key "postion".
                        ActivityStartTool.actionStartString(CommentActivity.this, PicLookActivity.class, "urls", new Gson().toJson(pics),"postion",position);
                    }
                }
            }
        });
    }

    private void initData(){
        orderBean= (OrderBean) getIntent().getSerializableExtra("orderbean");
       // When there is no order or details, setView is skipped and the grid stays empty with no
       // add tile.
       if (orderBean!=null&&orderBean.getDetails()!=null){
           setView();
       }
    }
    private void setView(){
        // A null first detail shows a toast and closes the screen.
        SubmitPDBean submitPDBean=orderBean.getDetails().get(0);
        if (submitPDBean!=null){
            pic_sdw.setImageURI(MyApplication.picviewpath+"/"+submitPDBean.getPhoto());
            service_name_tv.setText(submitPDBean.getName());
            remark_tv.setText(submitPDBean.getRemark());
            // Resets the grid to a single add tile.
            pics.clear();
            pics.add(new PicBean(0,""));
            recyclerPicAdapter.notifyDataSetChanged();

        }
        else {
            ToastUtils.showShort(CommentActivity.this,"沒有获得订单信息!");
            finish();
        }
    }

    /**
     * score1 is sent as timeScore, score2 as attitudeScore and score3 as qualityScore.
     */
    int score1=0;
    int score2=0;
    int score3=0;

    //上传图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the album started with code 101 and a confirmed selection are handled.
        if (resultCode == Activity.RESULT_OK && requestCode==101 && data!=null) {
            ArrayList<Photo> photos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
            ALog.e("shuju==" + photos.toString());
            for (int i = 0; i < photos.size(); i++) {
                Photo photo = photos.get(i);
                // Each photo is uploaded independently, so pictures may appear in completion order
                // rather than selection order.
                uploadPicture(new File(photo.path));
            }
        }
    }

    public void uploadPicture(final File file) {
        // The server is asked for an upload token, the object key and a gateway for this file
        // name.
        MyApplication.apiControl.getToken(file.getName(), new OnResultClick<BaseHttpBean<QiniuBean>>() {
            @Override
            public void success(BaseHttpBean<QiniuBean> uploadResult) throws Exception {
                // A non-zero code, or a failed request, is only logged, so the user sees nothing
                // and the picture does not appear.
                if (uploadResult.getCode() == 0) {
                    final QiniuBean qiniuBean = uploadResult.getData();
                    String token = qiniuBean.getToken();
                    final String key = qiniuBean.getKey();
                    final String gateway=qiniuBean.getGateway();
                    uploadManager.put(file, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            Log.e("fanxinfo","info="+info.toString());
                            if (info.isOK()) {
                                Log.e("上传完成", "info=" + info.toString());
                                ALog.e("视频的key=" + key);
                                // Inserting at index 0 keeps the add tile last. For example, four
                                // pictures plus the tile is five entries; the sixth insert pushes
                                // the tile to index 5, where it is removed, leaving five pictures
                                // and no tile.
                                pics.add(0,new PicBean(1,key,gateway));
                                if (pics.size()>5){
                                    pics.remove(5);
                                }
                                recyclerPicAdapter.notifyDataSetChanged();
                            } else {
                                // A failed upload is only logged, and the grid is left unchanged.
                                Log.e("qiniu", "Upload Fail");
                            }
                            Log.e("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                        }
                    }, null);
                } else {
                    Log.e("fanx","获取七牛token失败！"+uploadResult.getMessage());
                }
            }

            @Override
            public void fail(Throwable throwable) {
                Log.e("fanx","获取七牛token失败！"+throwable.getMessage());
            }
        });

    }

    private void submitJson(String jsonstr){
        MyApplication.apiControl.submitPj(jsonstr, new OnResultClick<BaseHttpBean<String>>() {
            @Override
            public void success(BaseHttpBean<String> response) throws Exception {
                // Code 0 closes the screen and shows a toast; any other code shows the server's
                // message and keeps the form.
                if (response.getCode()==0){
                    finish();
                    ToastUtils.showShort(CommentActivity.this,"提交成功！");
                }
                else{
                    ToastUtils.showShort(CommentActivity.this,response.getMessage());
                }
            }

            @Override
            public void fail(Throwable throwable) {
                // A network failure shows the throwable's message and keeps the form so it can be
                // submitted again.
                ToastUtils.showShort(CommentActivity.this,throwable.getMessage());
            }
        });
    }

}
