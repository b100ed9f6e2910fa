/*
 * Shows centred toasts. showShort and showLong share one static Toast whose text and duration are
 * swapped before each show, so repeated calls reuse one toast rather than building many. The three
 * custom variants instead inflate their own layout, put the message into its tv_message view and
 * build a fresh short Toast on the given context each time.
 */
package com.zendatec.housekeeping.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zendatec.housekeeping.R;

/**
 * toast工具类
 *
 */

public class ToastUtils {

    /**
     * Created lazily by show on first use and reused after; public, so other code can read or
     * replace it.
     */
    public static Toast mToast;

    /**
     * 显示短时间的Toast,默认显示时间2s
     *
     * @param context 上下文
     */
    public static void showShort(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示长时间的Toast
     *
     * @param context 上下文
     */
    public static void showLong(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * 显示Toast
     *
     * @param context  上下文
     * @param duration 显示时间
     */
    private static void show(Context context, CharSequence msg, int duration) {
        if (mToast != null) {
            mToast.setText(msg);
            mToast.setDuration(duration);
        } else {
            // Made once on the application's context, so no screen is kept; later calls change
            // just the text and duration.
            mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
        }
        // Set on every call, so the toast is centred whichever branch created or updated it.
        mToast.setGravity(Gravity.CENTER,0,0);
        mToast.show();
    }

    /**
     * 自定义成功Toat
     */
    public static void showSuccessImageToas(Context context, String message){
        // Inflated with a null parent, so the root's layout parameters are not applied; the layout
        // must contain tv_message or setText below throws a NullPointerException.
        View view= LayoutInflater.from(context).inflate(R.layout.toast_success_image_layout,null);

        TextView tv_message=view.findViewById(R.id.tv_message);

        tv_message.setText(message);

        // Built on the caller's context, unlike the shared toast, and never stored, so each call
        // shows an independent toast.
        Toast toast=new Toast(context);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * 自定义错误Toist
     */
    public static void showFailImageToas(Context context,String message){

        // Same steps as showSuccessImageToas with the fail layout, which must also hold
        // tv_message.
        View view= LayoutInflater.from(context).inflate(R.layout.toast_fail_image_layout,null);

        TextView tv_message=view.findViewById(R.id.tv_message);

        tv_message.setText(message);

        Toast toast=new Toast(context);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();

    }

    /**
     * 自定义验证Toat
     */
    public static void showTextToas(Context context, String message){
        // Same steps again with the text-only layout.
        View view= LayoutInflater.from(context).inflate(R.layout.toast_text_layout,null);

        TextView tv_message=view.findViewById(R.id.tv_message);

        tv_message.setText(message);

        Toast toast=new Toast(context);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
