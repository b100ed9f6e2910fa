/*
 * Reads an area id from the "id" extra and closes with a toast when it is missing or empty.
 * getData asks apiControl for the shelves of that area and reports problems as toasts: a non-zero
 * response code shows the server message, and a failed request shows the exception message.
 */
package com.zendatec.housekeeping.activity;

import android.os.Bundle;

import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.bean.ShelvesClass;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.ToastUtils;

import java.util.List;

public class SearchActivity extends BaseActivity {
    String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initUI();
        initClick();
        initData();
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        if (id == null || id.isEmpty()) {
            ToastUtils.showShort(this, "未获得区域位置信息！");
            // finish only schedules the close, so onCreate still returns normally after this
            // point.
            this.finish();
        }
    }

    /**
     * 通过区域ID去找货架
     *
     * @param id 区域ID
     */
    private void getData(String id) {
        MyApplication.apiControl.getShelves(id, new OnResultClick<BaseHttpBean<List<ShelvesClass>>>() {
            @Override
            public void success(BaseHttpBean<List<ShelvesClass>> data) throws Exception {
                // Code 0 is treated as success; only other codes show data.getMessage().
                if (data.getCode() != 0) {
                    ToastUtils.showShort(SearchActivity.this, data.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                ToastUtils.showShort(SearchActivity.this, e.getMessage());
            }
        });
    }

    private void initClick() {

    }

    private void initUI() {

    }

}
