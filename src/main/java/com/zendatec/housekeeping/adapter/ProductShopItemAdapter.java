/*
 * Feeds an ExpandableListView with category headers taken from keys and, for each group, child
 * rows taken from connects. Both lists are indexed by the same group position, so keys needs at
 * least as many entries as connects. A group view shows the header name, or a fixed fallback text
 * when the entry is null. Each child row holds a three-column staggered grid whose data is a fixed
 * list of four image URLs. Tapping product_detail_lly in any grid cell opens ServiceDetailActivity
 * with no extras. View holders kept in the view tags let recycled rows skip inflation and view
 * lookups.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zendatec.housekeeping.R;
import com.zendatec.housekeeping.activity.ServiceDetailActivity;
import com.zendatec.housekeeping.bean.ShelvesClass;
import com.zendatec.housekeeping.util.ActivityStartTool;
import com.zendatec.housekeeping.util.SetValueUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductShopItemAdapter extends BaseExpandableListAdapter {

    private List<ShelvesClass> keys;
    private List<List<ShelvesClass>> connects;
    private Context context;

    public ProductShopItemAdapter(Context context, List<ShelvesClass> keys, List<List<ShelvesClass>> connects) {
        this.context = context;
        this.connects = connects;
        this.keys = keys;

    }


    @Override
    public int getGroupCount() {
        // The group count comes from connects, not keys; a null connects gives no groups.
        return connects == null ? 0 : connects.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty child list yields 0, so that group expands to nothing. connects itself
        // is not null-checked here, which holds whenever getGroupCount reported at least one
        // group.
        return (connects.get(groupPosition) == null || connects.get(groupPosition).size() <= 0) ? 0 : connects.get(groupPosition).size();
    }

    @Override
    public ShelvesClass getGroup(int groupPosition) {
        return keys.get(groupPosition);
    }

    @Override
    public ShelvesClass getChild(int groupPosition, int childPosition) {
        return connects.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder groupViewHolder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // holder cached in the tag. Otherwise the cached holder is read back and no lookups
        // repeat.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_product_head_item, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.headname_tv = convertView.findViewById(R.id.product_item_head_tv);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // A null header entry shows the placeholder text. Non-null names go through
        // SetValueUtil.vl before display.
        ShelvesClass key = keys.get(groupPosition);
        if (key != null) {
            groupViewHolder.headname_tv.setText(SetValueUtil.vl(key.getName()));
        } else {
            groupViewHolder.headname_tv.setText("无");
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder childViewHolder;
        if (convertView == null) {
            //创建自定义当前子项的布局
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_product_content_item, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.service_iv = convertView.findViewById(R.id.service_iv);
            // The grid is configured only when the row is first inflated. Recycled rows keep the
            // three-column layout and just receive a new adapter below.
            childViewHolder.service_iv.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));//第一个参数是列数，第二个是垂直或者水平
            childViewHolder.service_iv.setHasFixedSize(true);//使recyclerview保持固定的大小，这样会提高RecyclerView的性能
            childViewHolder.service_iv.setNestedScrollingEnabled(false);//禁止滑动，更加流畅
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        ShelvesClass connect = connects.get(groupPosition).get(childPosition);
        // Each bind builds a new list and a new adapter from the same four URLs, so every child
        // row shows the same images whatever its group or child position.
        List<String> pics = new ArrayList<>();
        pics.add("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fimgservice2.suning.cn%2Fuimg1%2Fb2c%2Fimage%2Fc6eVRy-AYEkZy6xhYhkBzw.jpg_&refer=http%3A%2F%2Fimgservice2.suning.cn&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1659678967&t=099c1f0b8aa1c2451f9605e4ecd8c74f");
        pics.add("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fimgs.shouyoutv.com%2Fupload%2F202105%2F20%2F20160005f90309UHN7PJ1ftuzok.jpg&refer=http%3A%2F%2Fimgs.shouyoutv.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1659678967&t=150f435fa31c716fe74709f983cbf251");
        pics.add("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fimg1.mydrivers.com%2Fimg%2F20190822%2F335661b1-083e-41a5-ad10-f17e5b2056e2.png&refer=http%3A%2F%2Fimg1.mydrivers.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1659664057&t=149273b819c9a40e4a226026241e145c");
        pics.add("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fpic.iask.cn%2Ffimg%2F851435143344.jpg&refer=http%3A%2F%2Fpic.iask.cn&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1659678967&t=e8cae1c391eaa0eb7516819033b749be");
        final RecyclerServiceAdapter recyclerNewAdapter = new RecyclerServiceAdapter(pics);
        childViewHolder.service_iv.setAdapter(recyclerNewAdapter);
        // Fires only for views the item adapter registers for child clicks. Only
        // product_detail_lly is handled, and position is not used, so every cell opens the same
        // screen.
        recyclerNewAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.product_detail_lly:
                        ActivityStartTool.actionStart(context, ServiceDetailActivity.class);
                        break;
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive the list's click callbacks.
        return true;
    }

    class GroupViewHolder {
        TextView headname_tv;
    }

    class ChildViewHolder {
        RecyclerView service_iv;

    }
}
