/*
 * Renders each category as a titled section containing a three-column staggered grid of its
 * children, shown through a nested RecyclerFunctionRightChildAdapter. Tapping a child's
 * service_lly opens ServiceDetailActivity and passes that child's value under the "id" extra. The
 * launch context is taken from the bound item view, because the constructor receives none.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.activity.ServiceDetailActivity;
import com.zendatec.housekeeping.bean.ShelvesClass;
import com.zendatec.housekeeping.util.ActivityStartTool;

import java.util.List;

public class RecycleFunctionRightAdapter extends BaseQuickAdapter<ShelvesClass, BaseViewHolder> {
    private Context context;
    /**
     * Overwritten on every convert, so it holds only the nested adapter of the most recently bound
     * section.
     */
    RecyclerFunctionRightChildAdapter recyclerFunctionRightChildAdapter;//条目中的产品

    public RecycleFunctionRightAdapter(List<ShelvesClass> data) {
        super(R.layout.item_function_right, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShelvesClass shelvesClass) {
        context = helper.itemView.getContext();
        if (shelvesClass != null) {
            List<ShelvesClass> children = shelvesClass.getChildren();
            RecyclerView recyclerView = helper.getView(R.id.child_rv);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));//第一个参数是列数，第二个是垂直或者水平
            // Each bind sets a fresh layout manager and adapter, so a recycled row never keeps the
            // previous category's children.
            recyclerView.setAdapter(recyclerFunctionRightChildAdapter = new RecyclerFunctionRightChildAdapter(children));
            helper.setText(R.id.title_tv, shelvesClass.getName());
            recyclerFunctionRightChildAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.service_lly://item 条目
                            // position indexes the children list captured for this section, which
                            // is the same list the nested adapter was given.
                            ActivityStartTool.actionStartString(context, ServiceDetailActivity.class, "id", children.get(position).getValue());
                            break;
                    }
                }
            });
        }
    }
}
