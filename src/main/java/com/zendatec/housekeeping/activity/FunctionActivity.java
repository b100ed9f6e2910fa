/*
 * Shows the service categories for a region in two lists: the left list holds the top-level
 * ShelvesClass items and the right list holds the children of the selected one. The region id
 * comes from the "id" intent extra; without it the screen shows a toast and closes. getData loads
 * the categories through MyApplication.apiControl, fills the left list, then shows the first
 * category's children. Selection changes arrive as EventBus events of type "left", which move the
 * left adapter's position and refill the right list. The register call in onCreate is paired with
 * the unregister call in onDestroy.
 */
package com.zendatec.housekeeping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.adapter.ProductShopLeftItemAdapter;
import com.zendatec.housekeeping.adapter.RecycleFunctionRightAdapter;
import com.zendatec.housekeeping.bean.EventBusObejctBean;
import com.zendatec.housekeeping.bean.ShelvesClass;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.NoDoubleClickListener;
import com.zendatec.housekeeping.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 找服务的选择列表
 */
public class FunctionActivity extends  BaseActivity {

    ImageView back_iv;
    TextView search_iv;
    private RecyclerView product_left_slhlv,right_fuction_rv;
    /**
     * This list is handed to the left adapter in initUI. It is cleared and refilled in place and
     * never reassigned, so the adapter always sees the current data.
     */
    List<ShelvesClass> shelvesclasses=new ArrayList<>();
    /**
     * Right-list data shared with its adapter; setRightView replaces its contents in place.
     */
    private List<ShelvesClass> trueprodut=new ArrayList<>();
    private ProductShopLeftItemAdapter productShopLeftItemAdapter;
    private RecycleFunctionRightAdapter recycleFunctionRightAdapter;
    /**
     * Region id read from the intent, used to load categories and forwarded unchanged to
     * SearchServiceActivity.
     */
    String id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);
        EventBus.getDefault().register(this);
        initUI();
        initClick();
        initData();
    }

    private void initUI(){
        back_iv=findViewById(R.id.back_iv);
        search_iv=findViewById(R.id.search_iv);
        product_left_slhlv=findViewById(R.id.product_left_slhlv);
        // Vertical scrolling is turned off in this list's layout manager, so the RecyclerView does
        // not scroll by itself; the right list below gets the same treatment.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        product_left_slhlv.setLayoutManager(linearLayoutManager);
        productShopLeftItemAdapter=new ProductShopLeftItemAdapter(this,shelvesclasses);
        product_left_slhlv.setAdapter(productShopLeftItemAdapter);
        right_fuction_rv=findViewById(R.id.right_fuction_rv);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        right_fuction_rv.setLayoutManager(linearLayoutManager2);
        recycleFunctionRightAdapter=new RecycleFunctionRightAdapter(trueprodut);
        right_fuction_rv.setAdapter(recycleFunctionRightAdapter);
    }

    private void initClick(){
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search_iv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ActivityStartTool.actionStartString(FunctionActivity.this, SearchServiceActivity.class,"id",id);
            }
        });
    }

    private void initData(){
        id= getIntent().getStringExtra("id");
        // Both null and empty stop here. The return is needed because finish() does not end this
        // method, and without it getData would run with no id.
        if (id==null||id.isEmpty()){
            ToastUtils.showShort(this, "未获得区域位置信息！");
            finish();
            return;
        }
        getData(id);
    }
    //获取服务分类
    private void getData(String id){
        MyApplication.apiControl.getShelves(id,new OnResultClick<BaseHttpBean<List<ShelvesClass>>>() {
            @Override
            public void success(BaseHttpBean<List<ShelvesClass>> result) throws Exception {
                // Code 0 means success; any other code shows the server's message and leaves both
                // lists as they were.
                if (result.getCode()==0){
                    List<ShelvesClass> liist=result.getData();
                    shelvesclasses.clear();
                    // setRightView(0) runs only for a non-empty list, because get(0) on an empty
                    // list would throw; an empty result just clears the left list.
                    if (liist!=null&&liist.size()>0){
                        shelvesclasses.addAll(liist);
                        setRightView(0);
                    }
                    productShopLeftItemAdapter.notifyDataSetChanged();
                }else {
                    ToastUtils.showShort(FunctionActivity.this, result.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                ToastUtils.showShort(FunctionActivity.this, e.getMessage());
            }
        });
    }
    //设置右侧分类的列表值
    private void setRightView(int po){
        trueprodut.clear();
        // Precondition: po must be a valid index into shelvesclasses, and addAll throws if
        // getChildren returns null. For example, po 2 with three categories shows the third
        // category's children.
        trueprodut.addAll(shelvesclasses.get(po).getChildren());
        recycleFunctionRightAdapter.notifyDataSetChanged();
    }

    /**
     * The subscription is sticky, but nothing posts sticky events, so nothing is delivered at
     * registration. Only type "left" is handled, and its position must index into shelvesclasses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(EventBusObejctBean eventBusObejctBean){
        // A switch on a String throws a NullPointerException if the type is null; any type other
        // than the handled one falls through with no effect.
        switch (eventBusObejctBean.getType()){
            case "left":
                int po=eventBusObejctBean.getPostion();
                // The left adapter receives the new position before it is redrawn, and the right
                // list then follows the same index.
                productShopLeftItemAdapter.setPostion(po);
                productShopLeftItemAdapter.notifyDataSetChanged();
                setRightView(po);
                break;
        }
    }

    @Override
    public boolean isImmersionBar() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the register call in onCreate, so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
