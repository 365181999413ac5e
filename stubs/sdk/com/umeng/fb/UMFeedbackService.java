/*
 * Stand-in for the Umeng feedback SDK's UMFeedbackService (no registry serves the SDK): the
 * feedback service. It opens the SDK's feedback screen (SendFeedbackActivity), which sends the
 * text to the server stand-in. The server sends no replies, so no reply is ever announced.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

/**
 * Feedback service: keeps the reply-notification choice and opens the feedback screen.
 */
public class UMFeedbackService {

    private static NotificationType mNotificationType;
    private static boolean mGoBackButtonVisible;

    private UMFeedbackService() {
    }

    public static void enableNewReplyNotification(Context context, NotificationType type) {
        mNotificationType = type;
    }

    public static void setGoBackButtonVisible() {
        mGoBackButtonVisible = true;
    }

    public static void openUmengFeedbackSDK(Context context) {
        context.startActivity(new Intent(context, SendFeedbackActivity.class));
    }
}
