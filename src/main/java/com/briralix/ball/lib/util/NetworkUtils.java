/*
 * Reports whether an active network connection exists and is available, using the app-wide context
 * from FindBallApp.
 */
package com.briralix.ball.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.briralix.ball.FindBallApp;

public class NetworkUtils 
{
    private NetworkUtils()
    {
        
    }
    
    /**
     * Check the network connection
     * @return true if the network is available, otherwise return false
     */
    public static boolean isNetWorkAvailable()
    {
        return isNetWorkAvailable(FindBallApp.getContext());
    }
    
    /**
     * With no active network, getActiveNetworkInfo gives null and the result is false; the
     * connectivity service is looked up through FindBallApp.getContext().
     */
    public static boolean isNetWorkAvailable(Context context) 
    {
        ConnectivityManager cManager = (ConnectivityManager) FindBallApp.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) 
        {
            return true;
        }
        return false;
    }
}
