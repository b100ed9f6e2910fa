/*
 * Searches services within the area whose id arrives in the intent's "id" extra, and keeps a
 * persistent search history shown as labels. The history exists both as the historys list and as a
 * Gson JSON string stored through Sp_Utils under SP_SEARCH_HISTORY. setHitstory rebuilds the list
 * from storage, so each change writes storage first and then calls setHitstory. The search button,
 * the keyboard's search key and the history labels all call findService, which sends the term to
 * MyApplication.apiControl and refills scs, the list behind the results adapter. Emptying the box
 * brings back the history panel and clears the results. Tapping a result opens
 * ServiceDetailActivity with that item's value as "id".
 */
package com.zendatec.housekeeping.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.adapter.RecyclerSServiceAdapter;
import com.zendatec.housekeeping.bean.ShelvesClass;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.Constants;
import com.zendatec.housekeeping.util.NoDoubleClickListener;
import com.zendatec.housekeeping.util.Sp_Utils;
import com.zendatec.housekeeping.util.SpacesItemDecoration;
import com.zendatec.housekeeping.util.StatusBarColor;
import com.zendatec.housekeeping.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchServiceActivity extends BaseActivity{
    ImageView back_iv;
    TextView search_tv;
    LinearLayout history_lly;
    ImageView delete_iv;
    TextView nodate_tv;
    LabelsView search_labels;
    /**
     * Area id taken from the intent in initData; every findService request sends it.
     */
    String id ="";
    EditText search_et;
    /**
     * Mutated in place only, because the results adapter was built on it and clicks index into it
     * by position.
     */
    List<ShelvesClass> scs = new ArrayList<>();
    RecyclerView service_rv;
    RecyclerSServiceAdapter recyclerSServiceAdapter;
    /**
     * setHitstory swaps in a new list, so listeners always read this field anew rather than
     * keeping a reference.
     */
    List<String>  historys= new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_service);
        StatusBarColor.setAndroidNativeLightStatusBar(this,true);
        initUI();
        initClick();
        initData();
    }

    private void initUI(){
        back_iv = findViewById(R.id.back_iv);
        search_tv = findViewById(R.id.search_tv);
        history_lly = findViewById(R.id.history_lly);
        delete_iv = findViewById(R.id.delete_iv);
        nodate_tv = findViewById(R.id.nodate_tv);
        search_labels = findViewById(R.id.search_labels);
        search_et = findViewById(R.id.search_et);
        showSoftInputFromWindow(this,search_et);
        service_rv = findViewById(R.id.service_rv);
        service_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {//禁止滑动
                return false;
            }
        });
        service_rv.addItemDecoration(new SpacesItemDecoration(20));
        recyclerSServiceAdapter = new RecyclerSServiceAdapter(scs);
        service_rv.setAdapter(recyclerSServiceAdapter);
    }


    private void initClick(){
        back_iv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                finish();
            }
        });

        search_tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

                // Trimming means a box holding only spaces counts as empty and is neither stored
                // nor searched.
                String et_s = search_et.getText().toString().trim();
                if (!et_s.isEmpty()){
                    // Removing before inserting at 0 keeps each term once with the newest first. For
                    // example, [a, b, c] searched with b becomes [b, a, c]. An empty box is not stored.
                    historys.remove(et_s);
                    historys.add(0,et_s);
                    Sp_Utils.setLocalSettingString(Constants.SP_SEARCH_HISTORY, new Gson().toJson(historys));
                    setHitstory();
                    // A successful non-empty search hides the history panel. findService shows it
                    // again if nothing is found.
                    history_lly.setVisibility(View.GONE);
                    findService(et_s);
                }else {
                    // Pressing search with an empty box only redisplays the history.
                    history_lly.setVisibility(View.VISIBLE);
                    setHitstory();

                }
            }
        });

        search_labels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // The labels were set from this same list, so a label's position picks its term.
                String dv = historys.get(position);
                search_et.setText(dv);
                findService(dv);
            }
        });


        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied box acts here. Typing starts no search; searches start only from
                // the button, the keyboard or a label.
                if (s.toString().isEmpty()){
                    history_lly.setVisibility(View.VISIBLE);
                    setHitstory();
                    scs.clear();
                    recyclerSServiceAdapter.notifyDataSetChanged();
                }
            }
        });


        recyclerSServiceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()){
                    case R.id.ss_lly:
                        // The result's value is what ServiceDetailActivity receives as its "id"
                        // extra.
                        ActivityStartTool.actionStartString(SearchServiceActivity.this,ServiceDetailActivity.class,"id",scs.get(position).getValue());
                        break;
                }
            }
        });

        delete_iv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Memory, storage and labels are all cleared. setHitstory is not needed, because
                // with storage empty it would only show the no-data text, which is set here
                // directly.
                historys.clear();
                Sp_Utils.removeLocalSetting(Constants.SP_SEARCH_HISTORY);
                search_labels.setLabels(historys);
                nodate_tv.setVisibility(View.VISIBLE);
            }
        });


        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the key. Like the search button, this path stores a
                // non-empty term and shows it in the labels.
                if (actionId==EditorInfo.IME_ACTION_SEARCH){
                        String et_s = search_et.getText().toString().trim();
                        if (!et_s.isEmpty()) {
                            historys.remove(et_s);
                            historys.add(0,et_s);
                            Sp_Utils.setLocalSettingString(Constants.SP_SEARCH_HISTORY, new Gson().toJson(historys));
                            setHitstory();
                        }
                        // Unlike the search button, this path calls findService whether or not the
                        // term is empty.
                        findService(et_s);
                        return true;
                    }

                return false;
            }
        });
    }

    private void initData(){
        // Read before setHitstory. With a null or empty id a toast is shown and the activity is
        // asked to finish.
        id = getIntent().getStringExtra("id");
        if(null == id || id.isEmpty()) {
            ToastUtils.showShort(this,"未获取到区域信息!");
            finish();
        }
        setHitstory();
    }

    /**
     * With nothing stored, historys and the labels stay as they are and only the no-data text is
     * shown.
     */
    private void setHitstory(){
        String hrs = Sp_Utils.getLocalSettingString(Constants.SP_SEARCH_HISTORY);
        if (hrs!=null&&!hrs.isEmpty()){
            nodate_tv.setVisibility(View.GONE);
            // The TypeToken carries the generic List<String> type that Gson needs to rebuild the
            // list.
            historys= new Gson().fromJson(hrs, new TypeToken< List < String >>(){}.getType());
            search_labels.setLabels(historys);
        }else {
            nodate_tv.setVisibility(View.VISIBLE);
        }
    }

    private void findService(String fw){
        MyApplication.apiControl.searchService(id, fw, new OnResultClick<BaseHttpBean<List<ShelvesClass>>>() {
            @Override
            public void success(BaseHttpBean<List<ShelvesClass>> listBaseHttpBean) throws Exception {
                // Code 0 marks success. scs is cleared only on this branch, so a failed request
                // keeps the earlier results on screen.
                if (listBaseHttpBean.getCode() == 0) {
                    List<ShelvesClass> results = listBaseHttpBean.getData();
                    scs.clear();
                    if (results != null&&results.size()>0) {
                        scs.addAll(results);
                        history_lly.setVisibility(View.GONE);
                    }else {
                        // An empty result shows the history panel again alongside the toast.
                        history_lly.setVisibility(View.VISIBLE);
                        ToastUtils.showShort(SearchServiceActivity.this,"没有搜到内容~~~");
                    }
                    recyclerSServiceAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showLong(SearchServiceActivity.this, listBaseHttpBean.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                // Network or parsing failures only show the exception message; the list and panels
                // are left unchanged.
                ToastUtils.showLong(SearchServiceActivity.this, e.getMessage());
            }
        });
    }

    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public boolean isImmersionBar() {
        return true;
    }
}
