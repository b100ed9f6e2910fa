/*
 * Shows the reviews for one service, passed in as a serialized ServiceDetailBean, twenty per page.
 * getCommentBySid requests the current page and appends it to cbs, the list the adapter shares,
 * clearing the list first when page is 1. Refresh resets page to 1, and load-more requests the
 * page after the last one loaded. Without the extra, no header is filled and no request is made.
 */
package com.zendatec.housekeeping.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.adapter.RecyclerCommentAdapter;
import com.zendatec.housekeeping.bean.CommentBean;
import com.zendatec.housekeeping.bean.PjCommentBean;
import com.zendatec.housekeeping.bean.ServiceDetailBean;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.SetValueUtil;
import com.zendatec.housekeeping.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 全部评论<br>
 */
public class AllCommentActivity extends BaseActivity {
	SimpleDraweeView head_sdw;
	TextView sname_tv;
	SmartRefreshLayout aprv_srl;
	RecyclerView comment_rv;
	RecyclerCommentAdapter recyclerCommentAdapter;
	/**
	 * Next page to request, starting at 1; it advances only after a page that held comments.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_service_comment);
		initTitleO(true, "用户评价", false, "");
		initUI();
		initClick();
		initData();
	}

	private void initUI() {
		head_sdw = findViewById(R.id.head_sdw);
		sname_tv = findViewById(R.id.sname_tv);
		aprv_srl = findViewById(R.id.aprv_srl);
		comment_rv = findViewById(R.id.comment_rv);
		// As on the address list, this list view does not scroll vertically itself.
		comment_rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});

		recyclerCommentAdapter = new RecyclerCommentAdapter(cbs);
		comment_rv.setAdapter(recyclerCommentAdapter);
	}

	private void initClick() {
		aprv_srl.setOnRefreshListener(new OnRefreshListener() {
			@Override public void onRefresh(RefreshLayout refreshLayout) {
				page = 1;
				if (serviceDetailBean != null) getCommentBySid(serviceDetailBean.getId());
				// Closed at once, before the request finishes.
				aprv_srl.finishRefresh(true);
			}
		});

		aprv_srl.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override public void onLoadMore(RefreshLayout refreshLayout) {
				// Asks for the current page, which already points past the last page loaded.
				if (serviceDetailBean != null) getCommentBySid(serviceDetailBean.getId());
				aprv_srl.finishLoadMore(true);
			}
		});
	}

	/**
	 * Overwritten in initData by the intent extra, which may be null; every use checks for that.
	 */
	ServiceDetailBean serviceDetailBean = new ServiceDetailBean();

	private void initData() {
		page = 1;
		serviceDetailBean = (ServiceDetailBean) getIntent().getSerializableExtra("serviceDetailBean");
		if (serviceDetailBean != null) {
			getCommentBySid(serviceDetailBean.getId());
			// The image URI is the app's picture base path, a slash, then the service's pic value.
			head_sdw.setImageURI(MyApplication.picviewpath + "/" + serviceDetailBean.getPic());
			sname_tv.setText(SetValueUtil.vl(serviceDetailBean.getName()));
		}
	}

	List<CommentBean> cbs = new ArrayList<>();

	private void getCommentBySid(String sid) {
		MyApplication.apiControl.getCommentBySid(sid, page, 20, new OnResultClick<BaseHttpBean<PjCommentBean>>() {
			@Override public void success(BaseHttpBean<PjCommentBean> bean) throws Exception {
				if (bean.getCode() == 0) {
					PjCommentBean pjCommentBean = bean.getData();
					if (pjCommentBean != null) {
						List<CommentBean> comments = pjCommentBean.getList();
						// A first-page reply replaces the list; later pages append to it.
						if (page == 1) cbs.clear();
						if (comments != null && comments.size() > 0) {
							cbs.addAll(comments);
							// An empty page leaves page unchanged, so the next load-more asks for
							// the same page again. For example, after pages 1 and 2 hold comments
							// page is 3, and it stays 3 while page 3 comes back empty.
							page++;
						}
						recyclerCommentAdapter.notifyDataSetChanged();
					}
				} else {
					ToastUtils.showShort(AllCommentActivity.this, bean.getMessage());
				}
			}

			@Override public void fail(Throwable e) {
				ToastUtils.showShort(AllCommentActivity.this, e.getMessage());
			}
		});
	}
}
