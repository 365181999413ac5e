package com.talvirex.mobile.socialengine.common.utils;

import android.content.Context;

import com.talvirex.mobile.socialengine.AugSnsSDK;

/**
 * Finds the host app's resources by name, so the engine's screens need no generated R class.
 */
public class ResourceUtil {

    /**
     * The id of a resource written as in code, "R.layout.se_activity_bridge" or
     * "R.string.app_name" (the leading part may be in any case); 0 when the app has no such
     * resource.
     */
    public static int getResource(String name) {
        String[] parts = name.split("\\.");
        // Exactly three parts are needed; "R.layout" alone or a name with an extra dot is refused.
        if (parts.length != 3) {
            Logger.error("ResourceUtil", "not a resource name: " + name);
            return 0;
        }
        Context context = AugSnsSDK.getAppContext();
        // parts[1] is the type and parts[2] the name, so parts[0] is never read; getIdentifier
        // gives 0 when nothing matches.
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
