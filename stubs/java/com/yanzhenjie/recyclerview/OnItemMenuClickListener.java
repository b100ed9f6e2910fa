// Stand-in for yanzhenjie SwipeRecyclerView's OnItemMenuClickListener: a tap on a menu item of a row.
package com.yanzhenjie.recyclerview;

public interface OnItemMenuClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}
