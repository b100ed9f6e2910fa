// Stand-in for the JPush SDK's JPushInterface: no push service here; alias calls answer through the receiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ACTION_EXTRA = "cn.jpush.android.NOTIFIACATION_ACTION_EXTRA";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /**
     * Badge and notification calls do nothing here; the SDK sets the launcher badge and clears the
     * app's shown notifications.
     */
    public static void setBadgeNumber(Context context, int num) {
    }

    public static void clearAllNotifications(Context context) {
    }

    /** Answers with an "alias" broadcast (see JPushMessageReceiver), errorCode 0. */
    public static void setAlias(Context context, int sequence, String alias) {
        aliasResult(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        aliasResult(context, sequence, null);
    }

    private static void aliasResult(Context context, int sequence, String alias) {
        context.sendBroadcast(new Intent(JPushMessageReceiver.ACTION)
                .addCategory(context.getPackageName()).setPackage(context.getPackageName())
                .putExtra("event", "alias").putExtra("sequence", sequence)
                .putExtra("alias", alias).putExtra("errorCode", 0));
    }
}
