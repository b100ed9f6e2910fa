/*
 * Shows two lists in one RecyclerView, swapping adapters with the selected tab: pending items that
 * each carry an order id, and written comments. The state field selects the tab. The first tab
 * pages by a cursor (lastid), the second by a page number, and refresh, load-more, tab change and
 * onResume each reset or keep the matching one before calling getAllUnComment or getAllComment.
 * Each response clears its list when it answers a first-page request, appends any new items and
 * notifies the adapter. Tapping an item's comment_tv loads that order's details and opens
 * CommentActivity with them.
 */
package com.zendatec.housekeeping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.adapter.RecyclerAllUnCommentAdapter;
import com.zendatec.housekeeping.adapter.RecyclerCommentAdapter;
import com.zendatec.housekeeping.bean.AllUnCommentBean;
import com.zendatec.housekeeping.bean.CommentBean;
import com.zendatec.housekeeping.bean.OrderBean;
import com.zendatec.housekeeping.bean.PjCommentBean;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.SpacesItemDecoration;
import com.zendatec.housekeeping.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentActivity extends BaseActivity{

    SmartRefreshLayout aprv_srl;
    RadioGroup radioGroup_id;
    RadioButton rb_1,rb_2;
    RecyclerView comment_rv;

    RecyclerAllUnCommentAdapter recyclerAllUnCommentAdapter;
    RecyclerCommentAdapter recyclerCommentAdapter;
    /**
     * The adapter is built on this same list, so the list is cleared and appended in place rather
     * than replaced.
     */
    List<AllUnCommentBean> allUnCommentBeans = new ArrayList<>();
    /**
     * Every RecyclerCommentAdapter is built on this list, so comments loaded earlier stay in it
     * until a page-1 response clears it.
     */
    List<CommentBean> commentBeans = new ArrayList<>();

    /**
     * Cursor for the first tab. Empty means the first page; otherwise it holds the id of the last
     * item held. For example, after a response ending in an item with id "x7", the next load-more
     * sends {"lastId":"x7"}.
     */
    String lastid = "";
    /**
     * Next page number for the second tab; it starts at 1 and grows only when a response brings
     * items.
     */
    int page = 1;
    int pageSize = 20;
    /**
     * 0 while the first tab is shown. It becomes 1 only right after rb_2 creates
     * recyclerCommentAdapter, so getAllComment never notifies an adapter that does not exist yet.
     */
    int state = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        initTitleO(true,"我的评价", false,"");
        initUI();
        initClick();
        initData();
    }

    private void initUI(){
        radioGroup_id = findViewById(R.id.radioGroup_id);

        rb_1 = findViewById(R.id.rb_1);
        rb_2 = findViewById(R.id.rb_2);

        aprv_srl = findViewById(R.id.aprv_srl);

        comment_rv = findViewById(R.id.comment_rv);
        // The RecyclerView's own vertical scrolling is turned off in its layout manager.
        comment_rv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        comment_rv.addItemDecoration(new SpacesItemDecoration(20));

        recyclerAllUnCommentAdapter = new RecyclerAllUnCommentAdapter(allUnCommentBeans);
        // The first tab's adapter is created once and reused, so the child-click listener attached
        // in initClick stays in place across tab switches.
        comment_rv.setAdapter(recyclerAllUnCommentAdapter);
    }

    private void initClick(){
        // Pull-to-refresh resets the current tab's cursor or page, so the response replaces the
        // list instead of appending to it.
        aprv_srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if(state==0)
                {
                    lastid = "";
                    getAllUnComment();
                }else {
                    page = 1;
                    getAllComment();
                }
                // Called right after the request starts, not in its callback, so the indicator
                // closes before the data arrives.
                aprv_srl.finishRefresh(true);
            }
        });

        // Load-more keeps the current cursor or page, so the response is appended after the items
        // already held.
        aprv_srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if(state==0)
                {
                    getAllUnComment();
                }else {
                    getAllComment();
                }
                aprv_srl.finishLoadMore(true);
            }
        });

        radioGroup_id.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i)
            {
                case R.id.rb_1:
                    // Each tab switch sets that tab's adapter again; this one keeps its "去评价"
                    // listener. The cursor is reset before fetching so the list is cleared when
                    // data arrives.
                    comment_rv.setAdapter(recyclerAllUnCommentAdapter);
                    lastid = "";
                    state = 0;
                    getAllUnComment();
                    break;
                case R.id.rb_2:
                    // A new adapter is created on each switch to this tab, over the same
                    // commentBeans list; page is reset so the next response clears that list.
                    recyclerCommentAdapter = new RecyclerCommentAdapter(commentBeans);
                    comment_rv.setAdapter(recyclerCommentAdapter);
                    page = 1;
                    state = 1;
                    getAllComment();
                    break;
            }
        });

        // Only comment_tv is handled; position indexes allUnCommentBeans, the list this adapter
        // displays.
        recyclerAllUnCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                switch (id){
                    case R.id.comment_tv:
                        getOrder(allUnCommentBeans.get(position).getOrderId());
                        break;
                }
            }
        });
    }

    private void initData(){
        state = 0;
        lastid = "";
        getAllUnComment();
    }

    /**
     * On code 0, opens CommentActivity with the returned order under the "orderbean" extra; other
     * codes and failures only show a toast.
     */
    private void getOrder(String orderid){
        MyApplication.apiControl.getOrderDetail(orderid, new OnResultClick<BaseHttpBean<OrderBean>>() {
            @Override
            public void success(BaseHttpBean<OrderBean> response) throws Exception {
                if(response.getCode()==0)
                {
                    OrderBean orderBean = response.getData();
                    ActivityStartTool.actionStartSerializable(MyCommentActivity.this, CommentActivity.class, "orderbean", orderBean);
                }else {
                    ToastUtils.showShort(MyCommentActivity.this,response.getMessage());
                }
            }

            @Override
            public void fail(Throwable throwable) {
                ToastUtils.showShort(MyCommentActivity.this,throwable.getMessage());
            }
        });
    }

    /**
     * If building the JSON throws, result stays empty and the request is still sent with that
     * empty string.
     */
    private void getAllUnComment(){
        JSONObject jsonObject = new JSONObject();
        String result = "";
        try {
            jsonObject.put("lastId",lastid);
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApplication.apiControl.getAllUnComment(result, new OnResultClick<BaseHttpBean<List<AllUnCommentBean>>>() {
            @Override
            public void success(BaseHttpBean<List<AllUnCommentBean>> response) throws Exception {
                if(response.getCode()==0)
                {
                    // jsonObject is the body this callback captured, so the check below tests the
                    // cursor that was sent, not lastid, which may have changed since the request
                    // went out.
                    List<AllUnCommentBean> bean = response.getData();
                    // An empty cursor sent with this request marks the first page, so the list is
                    // cleared even when the response holds no items.
                    if(jsonObject.optString("lastId").equals(""))
                    {
                        allUnCommentBeans.clear();
                    }
                    if(bean!=null&&bean.size()>0)
                    {
                        allUnCommentBeans.addAll(bean);
                        // The cursor advances only when items arrive. An empty page leaves lastid
                        // unchanged, so the next load-more repeats the same request.
                        lastid = allUnCommentBeans.get(allUnCommentBeans.size()-1).getId();
                    }
                    recyclerAllUnCommentAdapter.notifyDataSetChanged();
                }else {
                    ToastUtils.showShort(MyCommentActivity.this,response.getMessage());
                }
            }

            @Override
            public void fail(Throwable throwable) {
                ToastUtils.showShort(MyCommentActivity.this,throwable.getMessage());
            }
        });
    }

    private void getAllComment(){
        MyApplication.apiControl.getAllComment(page, pageSize, new OnResultClick<BaseHttpBean<PjCommentBean>>() {
            @Override
            public void success(BaseHttpBean<PjCommentBean> response) throws Exception {
                if(response.getCode()==0)
                {
                    PjCommentBean pjCommentBean = response.getData();

                    // page is read when the response arrives; a refresh, tab switch or onResume
                    // sets it to 1, so that response replaces the list.
                    if(page==1)
                    {
                        commentBeans.clear();
                    }

                    if(pjCommentBean!=null)
                    {
                        List<CommentBean> bean = pjCommentBean.getList();
                        if(bean!=null&&bean.size()>0)
                        {
                            // Example: a page-1 response with 20 items moves page to 2; a later
                            // empty response leaves it at 2.
                            page++;
                            commentBeans.addAll(bean);
                        }
                    }
                    recyclerCommentAdapter.notifyDataSetChanged();
                }else {
                    ToastUtils.showShort(MyCommentActivity.this,response.getMessage());
                }
            }

            @Override
            public void fail(Throwable throwable) {
                ToastUtils.showShort(MyCommentActivity.this,throwable.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(state==0)
        {
            lastid = "";
            getAllUnComment();
        }else {
            page = 1;
            getAllComment();
        }
    }
}
