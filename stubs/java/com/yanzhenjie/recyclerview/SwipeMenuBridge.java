// Stand-in for yanzhenjie SwipeRecyclerView's SwipeMenuBridge: lets the listener close the open menu.
package com.yanzhenjie.recyclerview;

import android.view.View;

public class SwipeMenuBridge {
    private final View mMenu;

    SwipeMenuBridge(View menu) {
        mMenu = menu;
    }

    public void closeMenu() {
        mMenu.setVisibility(View.GONE);
    }
}
