/*
 * Tells whether the device currently has a connected network, asking the system
 * ConnectivityManager through the engine's application context.
 */
package com.talvirex.mobile.socialengine.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talvirex.mobile.socialengine.AugSnsSDK;

public class NetWorkInfo {

    /**
     * True when the device has a connected network.
     */
    public static boolean isAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AugSnsSDK.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null and counts as offline. A network that is still
        // connecting also gives false.
        return info != null && info.isConnected();
    }
}
