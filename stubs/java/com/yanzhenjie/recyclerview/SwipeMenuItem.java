// Stand-in for yanzhenjie SwipeRecyclerView's SwipeMenuItem: settings of one menu button, shown as a TextView.
package com.yanzhenjie.recyclerview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Keeps only text, colours and size; the library's item can also carry an icon, which this stub
 * cannot show.
 */
public class SwipeMenuItem {
    private final Context mContext;
    private int mBackgroundColorRes;
    private String mText;
    private int mTextColor;
    private int mTextSize;
    private int mWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int mHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public SwipeMenuItem setBackgroundColorResource(int resId) {
        mBackgroundColorRes = resId;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        mText = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    public SwipeMenuItem setTextSize(int sp) {
        mTextSize = sp;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        mWidth = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        mHeight = height;
        return this;
    }

    TextView makeView() {
        TextView view = new TextView(mContext);
        view.setText(mText);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(mTextColor);
        if (mTextSize > 0) {
            view.setTextSize(mTextSize);
        }
        if (mBackgroundColorRes != 0) {
            view.setBackgroundColor(mContext.getColor(mBackgroundColorRes));
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mHeight));
        return view;
    }
}
