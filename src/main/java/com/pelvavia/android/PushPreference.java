package com.pelvavia.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvavia.android.log.LogUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton over the push library's private SharedPreferences file: the device token from the
 * push server, the user variables the server accepted, the latest location and the app version
 * set through PushManager.setPushAppVersion.
 */
public class PushPreference {

    public static final String PRE_NAME = "com.pelvavia.android.push";
    private static final String KEY_TOKEN = "push-token";
    private static final String KEY_USER_VARS = "push-user-vars";
    private static final String KEY_LAST_LOCATION = "push-last-location";
    private static final String KEY_APP_VERSION = "push-app-version";

    private static PushPreference mInstance;
    private SharedPreferences mPreferences;

    private PushPreference() {
    }

    /**
     * Synchronized so that two threads cannot create two instances.
     */
    public static synchronized PushPreference instance() {
        if (mInstance == null) {
            mInstance = new PushPreference();
        }
        return mInstance;
    }

    /**
     * Must run before any other method; PushManager.init does it.
     */
    public void init(Context context) {
        // Takes the application context so the singleton holds no Activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The token the push server gave this device at login; null before the first login.
     */
    public String getAppToken() {
        // mPreferences is null until init runs, so any call made earlier throws
        // NullPointerException.
        return mPreferences.getString(KEY_TOKEN, null);
    }

    public void setAppToken(String token) {
        // commit() writes to disk before it returns. Every setter here works the same way.
        mPreferences.edit().putString(KEY_TOKEN, token).commit();
    }

    /**
     * Merges the given variables into the stored ones; a key given again replaces its value.
     */
    public void updateUserVars(JSONObject vars) {
        try {
            // Nothing stored yet reads as an empty object.
            JSONObject stored = new JSONObject(mPreferences.getString(KEY_USER_VARS, "{}"));
            // vars must not be null. For example, stored {"a":1} merged with {"a":2,"b":3} gives
            // {"a":2,"b":3}.
            Iterator<String> keys = vars.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                stored.put(key, vars.get(key));
            }
            mPreferences.edit().putString(KEY_USER_VARS, stored.toString()).commit();
        } catch (JSONException e) {
            LogUtil.error("com.pelvavia.android.push", "updateUserVars:" + vars, e);
        }
    }

    public String getLastLocation() {
        // Missing gives "", whereas a missing token gives null.
        return mPreferences.getString(KEY_LAST_LOCATION, "");
    }

    public void setLastLocation(String location) {
        mPreferences.edit().putString(KEY_LAST_LOCATION, location).commit();
    }

    public String getAppVersion() {
        return mPreferences.getString(KEY_APP_VERSION, "");
    }

    public void setAppVersion(String version) {
        mPreferences.edit().putString(KEY_APP_VERSION, version).commit();
    }
}
