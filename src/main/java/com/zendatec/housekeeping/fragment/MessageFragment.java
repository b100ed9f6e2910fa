/*
 * Shows the signed-in user's messages as a list fetched from the server 20 at a time, with
 * pull-to-refresh, load-more, swipe-to-delete on each row and a clear-all button. The messages
 * list and the page counter are shared by all of it: getMessage reads page, fills messages (the
 * same list the adapter draws) and advances page. Every full reload goes through initData, which
 * resets page to 1. initData runs when the view is created, on resume, when the fragment becomes
 * visible, on a "msgrefresh" EventBus event and after a successful delete or clear. The fragment
 * registers with EventBus in onViewCreated and unregisters in onDestroy.
 */
package com.zendatec.housekeeping.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.activity.MessageDetailActivity;
import com.zendatec.housekeeping.activity.OrderDetailActivity;
import com.zendatec.housekeeping.adapter.RecyclerMessageAdapter;
import com.zendatec.housekeeping.bean.EventBusObejctBean;
import com.zendatec.housekeeping.bean.MessageBean;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.SpacesItemDecoration;
import com.zendatec.housekeeping.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessageFragment extends Fragment {

    LinearLayout no_data_lly;
    TextView clear_tv;
    SmartRefreshLayout aprv_srl;
    SwipeRecyclerView message_rv;
    RecyclerMessageAdapter recyclerMessageAdapter;
    /**
     * Next page number to request, starting at 1; refresh and initData set it back to 1, and
     * getMessage moves it forward only after a non-empty reply.
     */
    int page = 1;
    /**
     * Passed to the adapter at construction, so in-place changes followed by notifyDataSetChanged
     * update the screen; assigning a new list here would leave the adapter showing the old one.
     */
    List<MessageBean> messages = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard matters because onViewCreated can run again for the same instance when its
        // view is rebuilt, while unregister only happens in onDestroy; EventBus throws if an
        // already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initUI(view);
        initClick();
        initData();
    }

    private void initUI(View v) {
        no_data_lly = v.findViewById(R.id.no_data_lly);
        clear_tv = v.findViewById(R.id.clear_tv);
        aprv_srl = v.findViewById(R.id.aprv_srl);
        message_rv = v.findViewById(R.id.message_rv);

        message_rv.setSwipeMenuCreator(swipeMenuCreator);
        message_rv.setOnItemMenuClickListener(mItemMenuClickListener);

        // canScrollVertically returns false, so this RecyclerView never scrolls vertically by
        // itself.
        message_rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        message_rv.addItemDecoration(new SpacesItemDecoration(30));
        recyclerMessageAdapter = new RecyclerMessageAdapter(messages);
        message_rv.setAdapter(recyclerMessageAdapter);
    }

    private void initClick() {
        clear_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearMessage();
            }
        });
        aprv_srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 1 makes the reply replace the list rather than append to it.
                page = 1;
                getMessage();
                // finishRefresh is called right after the request is sent, not from its callback,
                // so the refresh indicator stops before the reply arrives.
                aprv_srl.finishRefresh(true);
            }
        });
        aprv_srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // No reset here: page already points past the last non-empty page, so this fetches
                // the next one.
                getMessage();
                aprv_srl.finishLoadMore(true);
            }
        });
        recyclerMessageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Rows are told apart by the clicked child's id: the message area opens the detail
                // screen with the whole bean under "messagebean", and the order link opens the
                // order screen with the row's joinId under "oid".
                switch (view.getId()) {
                    case R.id.message_lly:
                        ActivityStartTool.actionStartSerializable(getContext(), MessageDetailActivity.class, "messagebean", messages.get(position));
                        break;
                    case R.id.order_tv:
                        ActivityStartTool.actionStartString(getContext(), OrderDetailActivity.class, "oid", messages.get(position).getJoinId());
                        break;
                }
            }
        });
    }

    /**
     * With no logged-in user (MyApplication.userBean null) only page is reset and nothing is
     * fetched, so the current list stays on screen.
     */
    private void initData() {
        page = 1;
        if (MyApplication.userBean != null) getMessage();
    }

    /* create a menu creator */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // The same single red action, 300 wide and full row height, is added to the right menu
            // of every row; choosing it is handled by mItemMenuClickListener.
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                    .setBackgroundColorResource(R.color.red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(16)
                    .setWidth(300)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    // Item的菜单点击监听。
    OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // The menu is closed before the request so the row slides back, and the row's noticeId
            // is sent for deletion.
            menuBridge.closeMenu();
            delMsg(messages.get(position).getNoticeId());
        }
    };
    /**
     * On success the list is reloaded from page 1 instead of removing the row locally, so what is
     * shown matches the server.
     */
    private void delMsg(String noticeId) {
        MyApplication.apiControl.delMsg(noticeId, new OnResultClick<BaseHttpBean<String>>() {
            @Override
            public void success(BaseHttpBean<String> bean) throws Exception {
                if (bean.getCode() == 0) {
                    initData();
                    ToastUtils.showShort(getContext(), "删除成功！");
                } else {
                    ToastUtils.showShort(getContext(), bean.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                ToastUtils.showShort(getContext(), e.getMessage());
            }
        });
    }

    private void getMessage() {
        // Captured so the callback uses the page it actually asked for even if page is changed by
        // a later refresh or reload before the reply returns.
        final int sentPage = page;
        MyApplication.apiControl.getMsgList(sentPage, 20, new OnResultClick<BaseHttpBean<List<MessageBean>>>() {
            @Override
            public void success(BaseHttpBean<List<MessageBean>> bean) throws Exception {
                if (bean.getCode() == 0) {
                    List<MessageBean> data = bean.getData();
                    // A response to a first-page request replaces the list instead of appending,
                    // so a refresh or overlapping reloads never duplicate entries. The list is
                    // cleared even when the page comes back empty.
                    if (sentPage == 1) messages.clear();
                    if (data != null && data.size() > 0) {
                        messages.addAll(data);
                        // page only advances when a non-empty page arrives, to the one after it.
                        // After pages 1 and 2 load with 20 items each, page is 3. An empty reply
                        // leaves page unchanged and marks that there is no more data.
                        page = sentPage + 1;
                        no_data_lly.setVisibility(View.GONE);
                    } else {
                        // The empty-state view appears only when the first page is empty; an empty
                        // later page just ends paging.
                        if (sentPage == 1) no_data_lly.setVisibility(View.VISIBLE);
                        // Tells the refresh layout that no further pages exist.
                        aprv_srl.setNoMoreData(true);
                    }
                    recyclerMessageAdapter.notifyDataSetChanged();
                } else {
                    // A non-zero code keeps the current list and shows the server's message.
                    ToastUtils.showShort(getContext(), bean.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                ToastUtils.showShort(getContext(), e.getMessage());
            }
        });
    }

    /**
     * Asks the server to delete all messages, then reloads from page 1 on success.
     */
    private void clearMessage() {
        MyApplication.apiControl.clearMsg(new OnResultClick<BaseHttpBean<String>>() {
            @Override
            public void success(BaseHttpBean<String> bean) throws Exception {
                if (bean.getCode() == 0) {
                    initData();
                    ToastUtils.showShort(getContext(), "清理完成！");
                } else {
                    ToastUtils.showShort(getContext(), bean.getMessage());
                }
            }

            @Override
            public void fail(Throwable e) {
                ToastUtils.showShort(getContext(), e.getMessage());
            }
        });
    }

    @Subscribe
    public void onEvent(EventBusObejctBean bean) {
        // Only the "msgrefresh" type triggers a reload; other event types are ignored.
        switch (bean.getType()) {
            case "msgrefresh":
                initData();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 every time the fragment resumes.
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads from page 1 whenever the fragment is reported visible to the user.
        if (getUserVisibleHint()) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onViewCreated so the destroyed fragment no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }
}
