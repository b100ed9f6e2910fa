// Stand-in for yanzhenjie SwipeRecyclerView's SwipeMenuCreator: builds a row's menus on each bind.
package com.yanzhenjie.recyclerview;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position);
}
