// Stand-in for the JPush SDK's JPushMessageReceiver: turns broadcasts into its callbacks.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Broadcast scheme: action {@link #ACTION}, category = the app's package, String extra "event":
 * "notification_opened" / "notification_arrived" (extras "title", "content", "extras" = JSON text),
 * "message", "alias" (int "sequence", int "errorCode", String "alias"), "connected" (boolean
 * "connected"), "register" (String "registrationId"), "multi_action" (the intent itself is passed on).
 * Other events are ignored.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra("event");
        if (event == null) {
            return;
        }
        NotificationMessage n = new NotificationMessage();
        n.notificationTitle = intent.getStringExtra("title");
        n.notificationContent = intent.getStringExtra("content");
        n.notificationExtras = intent.getStringExtra("extras");
        switch (event) {
            case "notification_opened":
                onNotifyMessageOpened(context, n);
                break;
            case "notification_arrived":
                onNotifyMessageArrived(context, n);
                break;
            case "message":
                onMessage(context, new CustomMessage());
                break;
            case "alias":
                onAliasOperatorResult(context, new JPushMessage(intent.getIntExtra("sequence", 0),
                        intent.getIntExtra("errorCode", 0), intent.getStringExtra("alias")));
                break;
            case "connected":
                onConnected(context, intent.getBooleanExtra("connected", false));
                break;
            case "register":
                onRegister(context, intent.getStringExtra("registrationId"));
                break;
            case "multi_action":
                onMultiActionClicked(context, intent);
                break;
        }
    }

    public void onConnected(Context context, boolean connected) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }
}
