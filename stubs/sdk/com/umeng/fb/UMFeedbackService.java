/*
 * Stand-in for the Umeng feedback SDK's UMFeedbackService (no registry serves the SDK): the
 * feedback service. There is no feedback server, so no reply ever comes and no feedback screen
 * opens.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Feedback service: keeps the reply-notification choice and logs the request to open the feedback
 * screen.
 */
public class UMFeedbackService {

    private static final String LOG_TAG = UMFeedbackService.class.getSimpleName();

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
        if (com.umeng.common.Log.LOG) {
            Log.d(LOG_TAG, "openUmengFeedbackSDK: no feedback service to open");
        }
    }
}
