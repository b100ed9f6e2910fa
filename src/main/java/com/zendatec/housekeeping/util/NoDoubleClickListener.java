package com.zendatec.housekeeping.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击. A click is passed on only when at least MIN_CLICK_DELAY_TIME ms have passed since
 * the last click this listener passed on; taps inside that window are dropped.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Starts one window in the past, so the first click always passes whatever the clock reads.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
