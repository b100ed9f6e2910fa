// Stand-in for yanzhenjie's SwipeRecyclerView (1.3.x): each row is a horizontal LinearLayout [item view | right menu];
// the right menu (one TextView per SwipeMenuItem, with its text) is GONE until the row is dragged left (and hidden
// again by a drag right, SwipeMenuBridge.closeMenu() or the next bind). A tap on menu item i of row p calls
// OnItemMenuClickListener.onItemClick(bridge, p). Left menus are built but not shown.
// Test hook: swipeAndClickMenu(int position, int menuIndex) opens row position's right menu and clicks item menuIndex.
package com.yanzhenjie.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeRecyclerView extends RecyclerView {
    private SwipeMenuCreator mCreator;
    private OnItemMenuClickListener mListener;
    private float mDownX, mDownY;

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        mCreator = creator;
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        mListener = listener;
    }

    /**
     * Not in the library. position is a child index among the attached rows, so it matches the
     * adapter position only while the first adapter row is the first child.
     */
    public void swipeAndClickMenu(int position, int menuIndex) {
        ViewGroup menu = (ViewGroup) ((ViewGroup) getChildAt(position)).getChildAt(1);
        menu.setVisibility(VISIBLE);
        menu.getChildAt(menuIndex).performClick();
    }

    @Override
    protected View wrapItem(ViewHolder holder) {
        LinearLayout row = new LinearLayout(getContext());
        MarginLayoutParams ilp = (MarginLayoutParams) holder.itemView.getLayoutParams();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ilp.height, 1f);
        lp.setMargins(ilp.leftMargin, ilp.topMargin, ilp.rightMargin, ilp.bottomMargin);
        row.addView(holder.itemView, lp);
        LinearLayout menu = new LinearLayout(getContext());
        menu.setVisibility(GONE);
        row.addView(menu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        row.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    protected void onItemBound(View row, final ViewHolder holder) {
        final ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        menu.removeAllViews();
        menu.setVisibility(GONE);
        if (mCreator == null) {
            return;
        }
        SwipeMenu left = new SwipeMenu();
        SwipeMenu right = new SwipeMenu();
        mCreator.onCreateMenu(left, right, holder.getAdapterPosition());
        for (SwipeMenuItem item : right.mItems) {
            View button = item.makeView();
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(new SwipeMenuBridge(menu), holder.getAdapterPosition());
                    }
                }
            });
            menu.addView(button);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(e.getX() - mDownX);
            return dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(e.getY() - mDownY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = e.getX() - mDownX;
            if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                for (int i = 0; i < getChildCount(); i++) {
                    ViewGroup row = (ViewGroup) getChildAt(i);
                    if (mDownY >= row.getTop() && mDownY < row.getBottom()) {
                        View menu = row.getChildAt(1);
                        // The menu snaps open or shut on release, while the library's menu slides
                        // with the finger.
                        menu.setVisibility(dx < 0 && ((ViewGroup) menu).getChildCount() > 0 ? VISIBLE : GONE);
                    }
                }
            }
        }
        // Always consumes the event without calling super, so a drag never scrolls the list here,
        // unlike the library's view, which scrolls vertically as any RecyclerView does.
        return true;
    }
}
