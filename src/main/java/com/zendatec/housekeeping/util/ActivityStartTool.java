/*
 * Builds explicit intents for a target activity class, with zero, one or two extras, and sends
 * every launch through start, which adds FLAG_ACTIVITY_NEW_TASK when the context is not an
 * Activity. The overload chosen decides which putExtra runs, so the receiver has to read with the
 * matching getter, e.g. a value put by actionStartInt must be read with getIntExtra, and
 * getStringExtra on that key returns null.
 */
package com.zendatec.housekeeping.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * 页面跳转工具类. Each extra is put under the given name with the given type.
 */
public class ActivityStartTool {

    public static void actionStart(Context context, Class<?> cls) {
        start(context, new Intent(context, cls));
    }

    /**
     * Starts the target, then finishes the calling activity.
     */
    public static void actionStartFinish(Activity activity, Class<?> cls) {
        // The caller is finished only after the launch call, so it is still a live Activity when
        // it starts the target.
        start(activity, new Intent(activity, cls));
        activity.finish();
    }

    public static void actionStartInt(Context context, Class<?> cls, String key, int value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        start(context, intent);
    }

    public static void actionStartString(Context context, Class<?> cls, String key, String value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        start(context, intent);
    }

    /**
     * Two string extras, as SmsActivity uses to pass "phonenumber" and "code" on to
     * SetPwdActivity.
     */
    public static void actionStartString(Context context, Class<?> cls, String key, String value, String key2, String value2) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        intent.putExtra(key2, value2);
        start(context, intent);
    }

    public static void actionStartString(Context context, Class<?> cls, String key, String value, String key2, int value2) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        intent.putExtra(key2, value2);
        start(context, intent);
    }

    /**
     * Carries a Serializable bean such as AddressBean or OrderBean; the receiver reads it back
     * with getSerializableExtra and a cast.
     */
    public static void actionStartSerializable(Context context, Class<?> cls, String key, Serializable value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        start(context, intent);
    }

    public static void actionStartSerializable(Context context, Class<?> cls, String key, Serializable value, String key2, int value2) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        intent.putExtra(key2, value2);
        start(context, intent);
    }

    /**
     * A context that is not an Activity (e.g. the application) needs a new task to start from.
     */
    private static void start(Context context, Intent intent) {
        // An Activity context keeps the new screen in the caller's task, so back returns to the
        // caller.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
