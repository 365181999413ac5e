/*
 * Stand-in for the Renren SDK's RennClient (no registry serves the SDK): sign-in with Renren.
 * There is no Renren service here, so the device makes the account: a uid made once per install
 * (random) and a new random token per sign-in, both kept in the app's preferences.
 */
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;
import java.util.UUID;

/**
 * The Renren session of the app, one per process.
 */
public class RennClient {

    private static final String PREFERENCES = "com.renn.rennsdk.RennClient";
    private static final String PREFERENCE_UID = "uid";
    private static final String PREFERENCE_TOKEN = "access_token";
    private static final String PREFERENCE_REFRESH_TOKEN = "refresh_token";
    private static final String PREFERENCE_EXPIRES_IN = "expires_in";
    private static final String PREFERENCE_MADE_AT = "made_at";
    /** Life of a token, in seconds (30 days). */
    private static final long EXPIRES_IN = 30L * 24 * 3600;

    private static RennClient mInstance;

    private final SharedPreferences mPreferences;
    private String mAppId;
    private String mApiKey;
    private String mSecret;
    private String mScope;
    private LoginListener mLoginListener;

    /**
     * Told how a login ended, on the main thread after login() has returned.
     */
    public interface LoginListener {

        void onLoginSuccess();

        void onLoginCanceled();
    }

    private RennClient(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized RennClient getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RennClient(context);
        }
        return mInstance;
    }

    public void init(String appId, String apiKey, String secret) {
        mAppId = appId;
        mApiKey = apiKey;
        mSecret = secret;
    }

    public void setScope(String scope) {
        mScope = scope;
    }

    public void setLoginListener(LoginListener listener) {
        mLoginListener = listener;
    }

    /**
     * Signs in with a new token and tells the login listener.
     */
    public void login(Activity activity) {
        // The app id, key, secret and scope are kept but never read. No Renren page is shown, so
        // onLoginCanceled is never called.
        if (!mPreferences.contains(PREFERENCE_UID)) {
            mPreferences.edit().putLong(PREFERENCE_UID, 100000000L + new Random().nextInt(Integer.MAX_VALUE)).commit();
        }
        mPreferences.edit()
                .putString(PREFERENCE_TOKEN, UUID.randomUUID().toString().replace("-", ""))
                .putString(PREFERENCE_REFRESH_TOKEN, UUID.randomUUID().toString().replace("-", ""))
                .putLong(PREFERENCE_EXPIRES_IN, EXPIRES_IN)
                .putLong(PREFERENCE_MADE_AT, System.currentTimeMillis())
                .commit();
        final LoginListener listener = mLoginListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoginSuccess();
                }
            });
        }
    }

    /**
     * Ends the session; the uid stays the device's.
     */
    public void logout() {
        mPreferences.edit().remove(PREFERENCE_TOKEN).remove(PREFERENCE_REFRESH_TOKEN)
                .remove(PREFERENCE_EXPIRES_IN).remove(PREFERENCE_MADE_AT).commit();
    }

    /**
     * True while a token is held and has not expired.
     */
    public boolean isAuthorizeValid() {
        return mPreferences.contains(PREFERENCE_TOKEN) && System.currentTimeMillis()
                < mPreferences.getLong(PREFERENCE_MADE_AT, 0) + mPreferences.getLong(PREFERENCE_EXPIRES_IN, 0) * 1000;
    }

    /**
     * The session's token, or null when signed out.
     */
    public AccessToken getAccessToken() {
        if (!mPreferences.contains(PREFERENCE_TOKEN)) {
            return null;
        }
        AccessToken token = new AccessToken();
        token.accessToken = mPreferences.getString(PREFERENCE_TOKEN, null);
        token.refreshToken = mPreferences.getString(PREFERENCE_REFRESH_TOKEN, null);
        token.expiresIn = mPreferences.getLong(PREFERENCE_EXPIRES_IN, 0);
        return token;
    }

    /**
     * The device's Renren uid, or null before the first login.
     */
    public Long getUid() {
        return mPreferences.contains(PREFERENCE_UID) ? Long.valueOf(mPreferences.getLong(PREFERENCE_UID, 0)) : null;
    }
}
