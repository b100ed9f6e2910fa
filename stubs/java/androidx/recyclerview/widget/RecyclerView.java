// Stand-in for androidx.recyclerview's RecyclerView: binds a holder for every item (no windowing, no recycling,
// no scrolling) and lays the items out in lines of spanCount (rows when vertical, columns when horizontal).
// notifyDataSetChanged() rebinds SYNCHRONOUSLY and in place: existing holders keep their views and positions and
// are bound again, new items get new holders, surplus holders are removed (their position becomes NO_POSITION).
// So a click handler that calls notifyDataSetChanged() keeps a valid holder and position.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final List<View> mRows = new ArrayList<>();
    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    private final State mState = new State();
    private boolean mBinding, mDirty;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addItemDecoration(ItemDecoration decor) {
        mDecorations.add(decor);
        setWillNotDraw(false);
        requestLayout();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null && mAdapter.mRecyclerView == this) {
            mAdapter.mRecyclerView = null;
        }
        for (ViewHolder h : mHolders) {
            h.mPosition = NO_POSITION;
        }
        mHolders.clear();
        mRows.clear();
        removeAllViews();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerView = this;
        }
        rebind();
    }

    /** The view added as the child for a holder; SwipeRecyclerView wraps it with its menu. */
    protected View wrapItem(ViewHolder holder) {
        return holder.itemView;
    }

    /** Called after each bind of a row. */
    protected void onItemBound(View row, ViewHolder holder) {
    }

    @SuppressWarnings("unchecked")
    void rebind() {
        if (mBinding) {
            mDirty = true;
            return;
        }
        mBinding = true;
        try {
            do {
                mDirty = false;
                int n = mAdapter == null ? 0 : mAdapter.getItemCount();
                while (mHolders.size() > n) {
                    mHolders.remove(mHolders.size() - 1).mPosition = NO_POSITION;
                    removeView(mRows.remove(mRows.size() - 1));
                }
                for (int i = 0; i < n; i++) {
                    if (i == mHolders.size()) {
                        // Every holder is created with view type 0; the library passes
                        // getItemViewType(position), which this stub's Adapter does not have.
                        ViewHolder h = mAdapter.onCreateViewHolder(this, 0);
                        mHolders.add(h);
                        View row = wrapItem(h);
                        mRows.add(row);
                        addView(row);
                    }
                    ViewHolder h = mHolders.get(i);
                    h.mPosition = i;
                    mAdapter.onBindViewHolder(h, i);
                    onItemBound(mRows.get(i), h);
                }
            } while (mDirty);
        } finally {
            mBinding = false;
        }
        requestLayout();
        invalidate();
    }

    private boolean vertical() {
        if (mLayout instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) mLayout).getOrientation() == VERTICAL;
        }
        // With no layout manager the items are still laid out, as one vertical column; the library
        // lays out nothing until a layout manager is set.
        return !(mLayout instanceof StaggeredGridLayoutManager) || ((StaggeredGridLayoutManager) mLayout).mOrientation == VERTICAL;
    }

    private int span() {
        if (mLayout instanceof GridLayoutManager) {
            return Math.max(1, ((GridLayoutManager) mLayout).getSpanCount());
        }
        if (mLayout instanceof StaggeredGridLayoutManager) {
            return Math.max(1, ((StaggeredGridLayoutManager) mLayout).getSpanCount());
        }
        return 1;
    }

    /** Decoration offsets plus margins: left, top, right, bottom. */
    private Rect extras(View child) {
        Rect sum = new Rect();
        Rect r = new Rect();
        for (ItemDecoration d : mDecorations) {
            r.setEmpty();
            d.getItemOffsets(r, child, this, mState);
            sum.left += r.left;
            sum.top += r.top;
            sum.right += r.right;
            sum.bottom += r.bottom;
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        sum.left += lp.leftMargin;
        sum.top += lp.topMargin;
        sum.right += lp.rightMargin;
        sum.bottom += lp.bottomMargin;
        return sum;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean v = vertical();
        int span = span();
        int crossSpec = v ? widthSpec : heightSpec;
        int crossPad = v ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int crossMode = MeasureSpec.getMode(crossSpec);
        int cell = Math.max(0, (MeasureSpec.getSize(crossSpec) - crossPad) / span);
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, crossMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int main = 0, line = 0, maxCross = 0;
        for (int i = 0; i < mRows.size(); i++) {
            View c = mRows.get(i);
            if (c.getVisibility() != GONE) {
                Rect e = extras(c);
                ViewGroup.LayoutParams lp = c.getLayoutParams();
                c.measure(getChildMeasureSpec(v ? cellSpec : free, e.left + e.right, lp.width),
                        getChildMeasureSpec(v ? free : cellSpec, e.top + e.bottom, lp.height));
                int w = c.getMeasuredWidth() + e.left + e.right;
                int h = c.getMeasuredHeight() + e.top + e.bottom;
                line = Math.max(line, v ? h : w);
                maxCross = Math.max(maxCross, v ? w : h);
            }
            if (i % span == span - 1 || i == mRows.size() - 1) {
                main += line;
                line = 0;
            }
        }
        int cross = maxCross * span + crossPad;
        if (v) {
            setMeasuredDimension(resolveSize(cross, widthSpec), resolveSize(main + getPaddingTop() + getPaddingBottom(), heightSpec));
        } else {
            setMeasuredDimension(resolveSize(main + getPaddingLeft() + getPaddingRight(), widthSpec), resolveSize(cross, heightSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean v = vertical();
        int span = span();
        int cell = Math.max(0, (v ? r - l - getPaddingLeft() - getPaddingRight() : b - t - getPaddingTop() - getPaddingBottom()) / span);
        int main = v ? getPaddingTop() : getPaddingLeft();
        int line = 0;
        for (int i = 0; i < mRows.size(); i++) {
            View c = mRows.get(i);
            if (c.getVisibility() != GONE) {
                Rect e = extras(c);
                int x = v ? getPaddingLeft() + (i % span) * cell + e.left : main + e.left;
                int y = v ? main + e.top : getPaddingTop() + (i % span) * cell + e.top;
                c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
                line = Math.max(line, v ? c.getMeasuredHeight() + e.top + e.bottom : c.getMeasuredWidth() + e.left + e.right);
            }
            if (i % span == span - 1 || i == mRows.size() - 1) {
                main += line;
                line = 0;
            }
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration d : mDecorations) {
            d.onDraw(c, this, mState);
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Items get plain MarginLayoutParams here; the library's RecyclerView generates its own
        // RecyclerView.LayoutParams.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** Rebinds the attached RecyclerView at once (see the class comment). */
        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) {
                mRecyclerView.rebind();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }
    }

    public abstract static class LayoutManager {
        /**
         * LinearLayoutManager and both grids inherit this false here, whereas the library's
         * versions return true along their orientation.
         */
        public boolean canScrollVertically() {
            return false;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }
    }

    public static class State {
    }
}
