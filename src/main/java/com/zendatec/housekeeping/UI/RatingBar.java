package com.zendatec.housekeeping.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Five stars ("★" texts, orange when on, grey when off). setStar shows a score. Once a listener is
 * set, tapping star n sets the rating to n and tells the listener; without one the bar only shows.
 */
public class RatingBar extends LinearLayout {

    private static final int COLOR_ON = 0xFFFF9900;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    private final TextView[] stars = new TextView[5];
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < stars.length; i++) {
            final int count = i + 1;
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            star.setPadding(0, 0, 6, 0);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRatingChangeListener != null) {
                        setStar(count);
                        onRatingChangeListener.onRatingChange(count);
                    }
                }
            });
            stars[i] = star;
            addView(star);
        }
        setStar(0);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    /**
     * Lights the first stars up to the score rounded to a whole number.
     */
    public void setStar(float starCount) {
        int on = Math.round(starCount);
        for (int i = 0; i < stars.length; i++) {
            stars[i].setTextColor(i < on ? COLOR_ON : COLOR_OFF);
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
