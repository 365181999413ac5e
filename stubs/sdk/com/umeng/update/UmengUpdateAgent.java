/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent (no registry serves the SDK): the update
 * service. It asks the server stand-in (com.umeng.common.UmengServer) for the version last
 * published for the app's package and compares it with the running version code.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.common.UmengServer;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Checks for a new version of the app. The answer goes to the listener set at the time it arrives,
 * on the main thread after update() has returned, so a listener set right after update() gets it.
 */
public class UmengUpdateAgent {

    private static final String LOG_TAG = UmengUpdateAgent.class.getSimpleName();

    /** Status of a check that found a new version. */
    private static final int STATUS_YES = 0;
    /** Status of a check that found no new version. */
    private static final int STATUS_NO = 1;
    /** Status of a check not made: no network, or no Wi-Fi while only Wi-Fi is allowed. */
    private static final int STATUS_NO_WIFI = 2;
    /** Status of a check whose request failed. */
    private static final int STATUS_TIME_OUT = 3;

    private static UmengUpdateListener mUpdateListener;
    private static UmengDownloadListener mDownloadListener;
    private static boolean mUpdateOnlyWifi = true;
    private static boolean mUpdateAutoPopup = true;

    private UmengUpdateAgent() {
    }

    /**
     * Starts a check. It begins once the caller has set its options (after update() returns): with
     * a network it asks the server for the version last published for this package, off the main
     * thread, and answers STATUS_YES when that version code is above the running one.
     */
    public static void update(Context context) {
        final Context appContext = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            NetworkInfo network = ((ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()
                    || (mUpdateOnlyWifi && network.getType() != ConnectivityManager.TYPE_WIFI)) {
                answer(STATUS_NO_WIFI, null);
                return;
            }
            new Thread(() -> {
                int status = STATUS_NO;
                UpdateResponse response = null;
                try {
                    String packageName = appContext.getPackageName();
                    JSONObject latest = UmengServer.request("/app/version/", "package", packageName);
                    int versionCode = appContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
                    if (latest.optInt("version_code") > versionCode) {
                        status = STATUS_YES;
                        response = new UpdateResponse(latest.optString("version"),
                                latest.optString("update_log"), latest.optString("download_url"));
                    }
                } catch (IOException | PackageManager.NameNotFoundException e) {
                    Log.w(LOG_TAG, "update check failed: " + e);
                    status = STATUS_TIME_OUT;
                }
                final int result = status;
                final UpdateResponse info = response;
                main.post(() -> answer(result, info));
            }, LOG_TAG).start();
        });
    }

    private static void answer(int status, UpdateResponse info) {
        if (com.umeng.common.Log.LOG) {
            Log.d(LOG_TAG, "update check: status " + status + (info == null ? "" : ", version " + info.version));
        }
        UmengUpdateListener listener = mUpdateListener;
        if (listener != null) {
            listener.onUpdateReturned(status, info);
        }
    }

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
        mUpdateOnlyWifi = updateOnlyWifi;
    }

    public static void setUpdateAutoPopup(boolean updateAutoPopup) {
        // The flag is only kept. This stub never shows a dialog on its own, unlike the Umeng SDK,
        // which pops one up when a check finds a new version while the flag is true.
        mUpdateAutoPopup = updateAutoPopup;
    }

    public static void setOnDownloadListener(UmengDownloadListener listener) {
        mDownloadListener = listener;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        mUpdateListener = listener;
    }

    /**
     * Shows the new version and its notes; on confirm the system opens its download path.
     */
    public static void showUpdateDialog(final Context context, final UpdateResponse updateInfo) {
        // On confirm, this only hands the download URL to the system. The Umeng SDK downloads the
        // package itself.
        new AlertDialog.Builder(context)
                .setTitle("New version " + updateInfo.version)
                .setMessage(updateInfo.updateLog)
                .setPositiveButton("Update now", (dialog, which) -> context.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.path))))
                .setNegativeButton("Not now", null)
                .show();
    }
}
