package com.zendatec.housekeeping.util;

import android.util.Log;

/**
 * 日志工具类, a thin wrapper over Log.e. A null message is logged as "null".
 */
public class ALog {

    private static final String TAG = "housekeeping";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
