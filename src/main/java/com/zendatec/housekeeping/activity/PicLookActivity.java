/*
 * Shows a swipeable full-screen gallery of pictures passed in as a JSON array string under the
 * "urls" extra. onCreate binds the views, wires the back button, then initData parses the array
 * into PicBean objects. It keeps only entries whose type is 1 and joins each one's path and
 * picname into one address. That list goes to PicLookAdapter on the ViewPager, which opens at the
 * index given by the "postion" extra.
 */
package com.zendatec.housekeeping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.adapter.PicLookAdapter;
import com.zendatec.housekeeping.bean.PicBean;
import com.zendatec.housekeeping.util.ALog;
import com.zendatec.housekeeping.util.StatusBarColor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 一个展示多图的页面
 */
public class PicLookActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private PicLookAdapter picLookAdapter;
    private List<String> urls = new ArrayList<>();
    /**
     * Index of the first page shown; it counts positions in the filtered urls list, not in the
     * incoming JSON array.
     */
    private int postion = 0;
    ImageView pcback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_look);
        StatusBarColor.setStatusBar(PicLookActivity.this);
        initUI();
        initClick();
        initData();
    }

    private void initUI() {
        pcback = findViewById(R.id.pcback);
        viewPager = findViewById(R.id.pic_viewpager);
    }

    private void initClick() {
        pcback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ALog.e("点击了结束=======");
                PicLookActivity.this.finish();
            }
        });
    }

    private void initData() {
        String strUrls = getIntent().getStringExtra("urls");
        Gson gson = new Gson();
        List<PicBean> pbs = new ArrayList<>();
        try {
            // 先校验是否为合法的JSON数组
            new JSONArray(strUrls);
            pbs = gson.fromJson(strUrls, new TypeToken<List<PicBean>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postion = getIntent().getIntExtra("postion", 0);
        /**
         * 处理地址
         */
        urls.clear();
        for (PicBean pb : pbs) {
            if (pb.getType() == 1) {
                // Builds "path/picname", e.g. path "img/2" and picname "a.jpg" give "img/2/a.jpg";
                // the char '/' joins as text because the left operand is already a String.
                urls.add(pb.getPath() + '/' + pb.getPicname());
            }

        }

        picLookAdapter = new PicLookAdapter(urls, this);
        viewPager.setAdapter(picLookAdapter);
        viewPager.setCurrentItem(postion);
    }
}
