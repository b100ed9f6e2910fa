/*
 * Lists the user's service addresses and lets them be added, edited, deleted or picked. getAddress
 * fetches the whole list into addressBeans, which the adapter shares, and shows or hides an
 * empty-state view; onResume and pull-to-refresh repeat that fetch. Tapping a row either opens
 * AddressDetailActivity in edit mode or, in pick mode, posts the address over EventBus and closes.
 * The right-hand swipe menu deletes a row through delAddress, which reloads the list on success.
 */
package com.zendatec.housekeeping.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.adapter.RecyclerAddressAdapter;
import com.zendatec.housekeeping.bean.AddressBean;
import com.zendatec.housekeeping.bean.EventBusObejctBean;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.NoDoubleClickListener;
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

/**
 * Description : 地址管理<br>
 */
public class AddressActivity extends BaseActivity {
	LinearLayout no_data_lly;
	SmartRefreshLayout aprv_srl;
	SwipeRecyclerView address_rv;
	RecyclerAddressAdapter recyclerAddressAdapter;
	/**
	 * Shared with the adapter by reference; it is only cleared and refilled in place, never
	 * reassigned, so notifyDataSetChanged sees the new rows.
	 */
	List<AddressBean> addressBeans = new ArrayList<>();
	TextView add_address_tv;
	/**
	 * Read from the "intype" extra. Only 1 opens the editor on a row tap; any other value makes a
	 * row tap return the address to the caller.
	 */
	int intype = 1;//1.管理地址 2.选择

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		initTitleO(true, "地址管理", true, "新增地址");
		initUI();
		initClick();
		initData();
	}

	private void initUI() {
		no_data_lly = findViewById(R.id.no_data_lly);
		aprv_srl = findViewById(R.id.aprv_srl);
		address_rv = findViewById(R.id.address_rv);
		address_rv.setSwipeMenuCreator(swipeMenuCreator);
		address_rv.setOnItemMenuClickListener(mItemMenuClickListener);
		// The list view itself never scrolls vertically.
		address_rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});

		recyclerAddressAdapter = new RecyclerAddressAdapter(addressBeans);
		address_rv.setAdapter(recyclerAddressAdapter);
	}

	private void initClick() {
		tvTitleRight.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				// Type 1 tells AddressDetailActivity to start with an empty new-address form.
				ActivityStartTool.actionStartInt(AddressActivity.this, AddressDetailActivity.class, "type", 1);
			}
		});

		aprv_srl.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				initData();
				// Closes the refresh indicator at once; the list is updated later, when
				// getAddress's callback runs.
				aprv_srl.finishRefresh(true);
			}
		});

		aprv_srl.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				// getAddress has no paging, so load-more only closes its indicator.
				aprv_srl.finishLoadMore(true);
			}
		});

		recyclerAddressAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				if (view.getId() == R.id.address_lly) {
					if (intype == 1) {
						ActivityStartTool.actionStartSerializable(AddressActivity.this, AddressDetailActivity.class, "address", addressBeans.get(position), "type", 2);
					} else {
						// In pick mode the event carries the tag "address", the row position and
						// the bean, and this screen then finishes.
						EventBus.getDefault().post(new EventBusObejctBean("address", position, addressBeans.get(position)));
						finish();
					}
				}
				// The edit icon opens the editor in both modes, unlike a tap on the row.
				if (view.getId() == R.id.edit_iv) {
					ActivityStartTool.actionStartSerializable(AddressActivity.this, AddressDetailActivity.class, "address", addressBeans.get(position), "type", 2);
				}
			}
		});

	}

	private void initData() {
		// Re-read on every call, including each onResume.
		intype = getIntent().getIntExtra("intype", 1);
		getAddress();
	}

	private void getAddress() {
		MyApplication.apiControl.getAddresses(new OnResultClick<BaseHttpBean<List<AddressBean>>>() {
			@Override
			public void success(BaseHttpBean<List<AddressBean>> bean) throws Exception {
				// Code 0 means success; any other code shows the server message and leaves the
				// current list as it is.
				if (bean.getCode() == 0) {
					List<AddressBean> data = bean.getData();
					// The list is cleared before the null check, so a successful empty or null
					// reply empties the list and shows the no-data view.
					addressBeans.clear();
					if (data != null && data.size() > 0) {
						addressBeans.addAll(data);
						no_data_lly.setVisibility(View.GONE);
					} else {
						no_data_lly.setVisibility(View.VISIBLE);
					}
					recyclerAddressAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.showShort(AddressActivity.this, bean.getMessage());
				}
			}

			@Override
			public void fail(Throwable e) {
				ToastUtils.showShort(AddressActivity.this, e.getMessage());
			}
		});
	}

	private void delAddress(String aid) {
		MyApplication.apiControl.delAddress(aid, new OnResultClick<BaseHttpBean<String>>() {
			@Override
			public void success(BaseHttpBean<String> bean) throws Exception {
				if (bean.getCode() == 0) {
					// Reloads the whole list from the server instead of removing the row locally.
					initData();
					ToastUtils.showShort(AddressActivity.this, "删除成功！");
				} else {
					ToastUtils.showShort(AddressActivity.this, bean.getMessage());
				}
			}

			@Override
			public void fail(Throwable e) {
				ToastUtils.showShort(AddressActivity.this, e.getMessage());
			}
		});
	}

	private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
		@Override
		public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
			// Every row gets the same single red delete item on its right side, 300 pixels wide
			// and as tall as the row.
			SwipeMenuItem deleteItem = new SwipeMenuItem(AddressActivity.this)
					.setBackgroundColorResource(R.color.red)
					.setText("删除")
					.setTextColor(Color.WHITE)
					.setTextSize(16)
					.setWidth(300)
					.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			swipeRightMenu.addMenuItem(deleteItem);
		}
	};

	OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
		@Override
		public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
			menuBridge.closeMenu();
			// adapterPosition indexes addressBeans directly because the adapter was built on that
			// same list.
			delAddress(addressBeans.get(adapterPosition).getAddressId());
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches each time the screen comes back, so additions, edits and deletions made in
		// AddressDetailActivity appear.
		initData();
	}
}
