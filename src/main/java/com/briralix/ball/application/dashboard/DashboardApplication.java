/*
 * Holds a lazily created instance, a process-wide map of "new message" flags keyed by the
 * MAP_KEY_* constants, and a partner-count lookup against the local database. The flag map is
 * static and shared by every caller: updateNewMessage writes through getMapNewMessage, which
 * creates the map on first use, and resetNewMessage swaps in an empty map.
 */
package com.briralix.ball.application.dashboard;

import android.content.Context;

import com.briralix.ball.common.BaseApplication;
import com.briralix.ball.common.database.PartnerDatabaseHelper;

import java.util.HashMap;
import java.util.Map;

public class DashboardApplication extends BaseApplication {
    public static final String MAP_KEY_MATCH = "com.briralix.ball.application.dashboard.map.key.match";
    public static final String MAP_KEY_MESSAGE = "com.briralix.ball.application.dashboard.map.key.message";
    public static final String MAP_KEY_SPACE = "com.briralix.ball.application.dashboard.map.key.space";
    public static final String MAP_KEY_ANNOUNCE = "com.briralix.ball.application.dashboard.map.key.announce";
    
    private static DashboardApplication mInstance;
    private static Map<String, Boolean> mMapNewMessage;

    public static DashboardApplication getInstance() {
        // Built by plain construction on the first call and reused on every later call.
        if (mInstance == null) {
            mInstance = new DashboardApplication();
        }
        return mInstance;
    }
    
    public void updateNewMessage(String key, boolean value) {
        // Null keys are ignored; a repeated key overwrites its earlier flag.
        if (key == null) {
            return;
        }
        Map<String, Boolean> map = getMapNewMessage();
        map.put(key, value);
    }

    public static Map<String, Boolean> getMapNewMessage() {
        if (mMapNewMessage == null) {
            mMapNewMessage = new HashMap<String, Boolean>();
        }
        return mMapNewMessage;
    }

    /**
     * Does nothing if the map was never created; otherwise a new map is assigned rather than
     * cleared, so a caller still holding the old reference keeps seeing the old entries.
     */
    public static void resetNewMessage() {
        if (mMapNewMessage != null) {
            synchronized (mMapNewMessage) {
                mMapNewMessage = new HashMap<String, Boolean>();
            }
        }
    }
    
    private static final String LOG_TAG = DashboardApplication.class.getSimpleName();
    
    /**
     * Delegates to the database helper for the given context, with no caching here.
     */
    public int getPartnerCountByGroupId(int groupId, int loginId, Context context) {
        return PartnerDatabaseHelper.getInstance(context).getPartnerCount(groupId, loginId);
    }
}
