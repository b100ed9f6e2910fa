/*
 * Receives JPush callbacks. Most of them only pass the event to the base receiver, log it, or do
 * both. The one callback with real behavior is the notification tap. It clears the launcher badge,
 * then opens MainActivity with the notification's title and content and its raw extras string,
 * stored under the key "data". A failure to start the activity is logged and not rethrown.
 */
package com.zendatec.housekeeping.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.zendatec.housekeeping.activity.MainActivity;
import com.zendatec.housekeeping.util.ALog;

public class MyReceiver extends JPushMessageReceiver {
    private static final String TAG = "JIGUANG";

    @Override
    public void onConnected(Context context, boolean connected) {
        super.onConnected(context, connected);
        Log.e(TAG, "onConnected");
    }



    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);

        Log.e(TAG, "onRegister" + registrationId);
    }

    /******************* 重写方法，用于处理收到的各种消息 ************************/

    /* --------- 别名操作回调 ----------*/
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        int action = jPushMessage.getSequence();
        int code = jPushMessage.getErrorCode();
        Log.i("bieming", "bieming:" + jPushMessage.getAlias());
    }
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
    }

    // 点击通知回调
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        Log.e(TAG,message.notificationExtras + "onNotifyMessageOpened");
        String str = message.notificationExtras;
        ALog.e("str====="+str);

        // The badge is reset before the launch attempt, so it is cleared even if starting
        // MainActivity fails.
        JPushInterface.setBadgeNumber(context,0);
        try{
            Intent notificationIntent =new Intent(context, MainActivity.class);
            Bundle bundle =new Bundle();
            bundle.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, message.notificationTitle);
            bundle.putString(JPushInterface.EXTRA_ALERT, message.notificationContent);
            // MainActivity has to read the notification's extras from the "data" key.
            bundle.putString("data",str);
            notificationIntent.putExtras(bundle);
            // NEW_TASK is needed because a receiver context is not an Activity. CLEAR_TOP finishes
            // any activities stacked above an existing MainActivity in its task.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(notificationIntent);
        }catch(Throwable e){
            ALog.e(e.getMessage());
        }
    }

    // 自定义消息回调
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        Log.e(TAG,"onMessage");
    }

    /**
     * 点击通知栏按钮回调
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        Bundle bundle = intent.getExtras();
        // This is the extra string JPush attaches to the tapped notification-bar button.
        String nActionExtra = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_ACTION_EXTRA);
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
    }

}
