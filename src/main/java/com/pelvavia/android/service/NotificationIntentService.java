/*
 * Shows each push message as a status-bar notification titled with the app name, carrying the
 * message's "message" text and opening the app's launch screen when tapped. CoreMsgIntentService
 * calls these callbacks from its worker thread: onMessageDelivered for delivered messages,
 * onRegistered after a successful login, and onError after a failed one.
 */
package com.pelvavia.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pelvavia.android.PushConfig;
import com.pelvavia.android.PushManager;
import com.pelvavia.android.log.LogUtil;

import java.util.HashMap;

/**
 * The default message processor (PushConfig.DEFAULT_MSG_PROCESSOR): it shows each message as a
 * status-bar notification that opens the app. Apps name their own subclass as PUSH_MSG_PROCESSOR
 * to handle messages themselves.
 */
public class NotificationIntentService extends CoreMsgIntentService {

    private static final String TAG = "com.pelvavia.android.service";
    private static final String CHANNEL_ID = "com.pelvavia.android.push";

    public NotificationIntentService() {
        super("NotificationIntentService");
    }

    @Override
    protected void onMessageDelivered(Context context, HashMap<String, String> msgMap) {
        String nId = msgMap.get("com_pushyun_nid");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification must name a channel. Creating a channel whose id already
        // exists adds no second channel, so doing it for every message is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, PushConfig.instance().getAppName(context),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent is null when the package has no launcher activity; the notification
        // then does nothing when tapped.
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(PushConfig.instance().getAppName(context))
                .setContentText(msgMap.get("message"))
                .setAutoCancel(true);
        // The id comes from the message's nid, so a message with a repeated nid replaces the
        // earlier notification. All messages without an nid share id 0, so each one replaces the
        // last.
        manager.notify(nId == null ? 0 : nId.hashCode(), builder.build());
    }

    /**
     * Announces the token to the app with the ACTION_REGISTERED broadcast.
     */
    @Override
    protected void onRegistered(Context context, String regId, boolean inGCM) {
        LogUtil.info(TAG, "registered with token: " + regId);
        PushManager.sendPushBroadcast(context, PushManager.ACTION_REGISTERED, regId);
    }

    @Override
    protected void onError(Context context, String error) {
        LogUtil.error(TAG, error);
    }
}
