/*
 * A lazily created singleton that reads and writes app state in one private SharedPreferences
 * file. The state covers the login id and token, per-login tokens, the device id, the push token,
 * the saved app version, the last coordinates and the located city and district ids. The context
 * comes from FindBallApp.getContext on the first getInstance call, so that call must happen after
 * the Application is constructed. Every setter writes with commit, which returns after the write
 * is persisted, and every getter supplies a default when its key is absent.
 */
package com.briralix.ball;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class ShareReferenceUtils {
    /**
     * Assigned on the first getInstance call and never cleared.
     */
    private static ShareReferenceUtils mShareReferenceUtils = null;
    /**
     * constant of app data 
     */
    private static final String DATA = "com.briralix.findball.data";
    /**
     * login id key of app data 
     */
    private static final String LOGIN_ID = "com.briralix.findball.data.loginId";
    /**
     * login token key of app data 
     */
    private static final String LOGIN_TOKEN = "com.briralix.findball.data.loginToken";
    /**
     * login type key of app data
     */
    private static final String LOGIN_TYPE = "com.briralix.findball.data.login.type"; 
    
    /**
     * Holds the MD5-derived id that FindBallApp.getDeviceId_2 caches after first computing it.
     */
    private static final String DEVICE_ID = "com.briralix.findball.data.device.id";
    
    /**
     * Cache filled by FindBallApp.getPushToken from the push library's stored token.
     */
    private static final String PUSH_TOKEN = "com.briralix.findball.data.push.token";
    
    /**
     * last saved app version
     */
    private static final String APP_VERSION = "com.briralix.findball.data.app.version";
    
    /**
     * latitude of current location
     */
    private static final String LATITUDE = "com.briralix.findball.data.latitude";
    
    /**
     * longitude of current location
    */
    private static final String LONGITUDE = "com.briralix.findball.data.longitude";
    
    /**
     * City id stored as a string, written only after a successful name lookup; reads default to
     * "0".
     */
    private static final String LOCATED_CITY = "com.briralix.findball.data.located.city";
    
    /**
     * District id stored as a string, saved independently of the city id.
     */
    private static final String LOCATED_DISTRICT = "com.briralix.findball.data.located.district";
    
    /**
     * context
     */
    private static Context mContext;
    
    /**
     * constructor
     */
    private ShareReferenceUtils() {
    }

    /**
     * get instance
     * @return
     * @throws Exception
     */
    public static ShareReferenceUtils getInstance() throws Exception {
        // The context is captured together with the instance, so the first call fixes it for the
        // whole process; it must come after FindBallApp's constructor has set the instance.
        if (mShareReferenceUtils == null) {
            mContext = FindBallApp.getContext();
            mShareReferenceUtils = new ShareReferenceUtils();
        }
        return mShareReferenceUtils;
    }
    
    /**
     * 
     * @param loginId
     * @param token
     */
    public void setUserToken(int loginId, String token) {
        // The token is keyed by the decimal login id itself in the same file as the named keys,
        // e.g. login id 42 is stored under "42".
        SharedPreferences settings = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(String.valueOf(loginId), token);
        editor.commit();
    }
    
    public String getUserToken(int loginId) {
        SharedPreferences settings = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        String usertoken = settings.getString(String.valueOf(loginId), "");
        return usertoken;
    }

    /**
     * get current login id
     */
    public int getLoginId() {
        SharedPreferences settings = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        // Returns -1 when no id is stored, for example after removeLoginId.
        int loginId = settings.getInt(LOGIN_ID, -1);
        return loginId;
    }

    /**
     * set login id
     * @param loginId
     */
    public void setLoginId(int loginId) {
        SharedPreferences settings = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(LOGIN_ID, loginId);
        editor.commit();
    }
    
    /**
     * remove login id
     */
    public void removeLoginId() {
        SharedPreferences settings = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(LOGIN_ID);
        editor.commit();
    }

    /**
     * get login state of current login user
     */
    public String getLoginToken() {
        // Reads LOGIN_TOKEN, the same key that setLoginState writes, so the login token and the
        // login state are one stored value.
        SharedPreferences settings = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        String loginToken = settings.getString(LOGIN_TOKEN, "");
        return loginToken;
    }

    /**
     * set login state of current login user
     * @param loginState
     */
    public void setLoginState(String loginState) {
        SharedPreferences settings = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LOGIN_TOKEN, loginState);
        editor.commit();
    }
    
    /**
     * remove login state of current login user
     */
    public void removeLoginState() {
        // Deletes the LOGIN_TOKEN key, so getLoginToken returns the empty string afterwards.
        SharedPreferences settings = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(LOGIN_TOKEN);
        editor.commit();
    }
    
    /**
     * get current device id
     */
    public String getDeviceId() {
        SharedPreferences settings = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        // Empty until setDeviceId has stored a value, which is the signal FindBallApp uses to
        // derive a new id.
        String deviceId = settings.getString(DEVICE_ID, "");
        return deviceId;
    }

    /**
     * set device id
     * @param deviceId
     */
    public void setDeviceId(String deviceId) {
        SharedPreferences settings = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(DEVICE_ID, deviceId);
        editor.commit();
    }
    
    /**
     * get current push token
     */
    public String getPushToken() {
        SharedPreferences settings = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        // Empty until setPushToken has stored a value, which makes FindBallApp ask the push
        // library again.
        String pushToken = settings.getString(PUSH_TOKEN, "");
        return pushToken;
    }

    /**
     * set push token
     * @param pushToken
     */
    public void setPushToken(String pushToken) {
        SharedPreferences settings = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PUSH_TOKEN, pushToken);
        editor.commit();
    }
    
    /**
     * get app version
     * @return
     */
    public String getAppVersion() {
        SharedPreferences settings = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        // Empty string until setAppVersion has been called.
        String appVersion = settings.getString(APP_VERSION, "");
        return appVersion;
    }
    
    /**
     * set app version
     * @param appVersion
     */
    public void setAppVersion(String appVersion) {
        SharedPreferences settings = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(APP_VERSION, appVersion);
        editor.commit();
    }
    
    /**
     * get geo point
     * @return
     */
    public GeoPoint getGeoPoint() {
        GeoPoint geoPoint = null;
        
        SharedPreferences settings = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        // Returns null unless both stored values are greater than zero, so a never-saved location
        // (default 0, 0) gives null. Otherwise the degrees are scaled to integer micro-degrees and
        // truncated, e.g. 31.2304 becomes about 31230400.
        float lantitude = settings.getFloat(LATITUDE, 0);
        float longitude = settings.getFloat(LONGITUDE, 0);
        
        if (lantitude > 0 && longitude > 0) {
            geoPoint = new GeoPoint((int)(lantitude * 1E6), (int)(longitude * 1E6));
        }
        
        return geoPoint;
    }
    
    /**
     * set geo point
     */
    public void setGeoPoint(float lantitude, float longitude) {
        // Both coordinates go through one editor and one commit, so they are saved together.
        SharedPreferences settings = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(LATITUDE, lantitude);
        editor.putFloat(LONGITUDE, longitude);
        editor.commit();
    }
    
    /**
     * set current located city id
     * @param cityId
     */
    public void setLocatedCityId(String cityId) {
        SharedPreferences settings = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LOCATED_CITY, cityId);
        editor.commit();
    }
    
    /**
     * get located city id
     */
    public String getLocatedCityId() {
        SharedPreferences settings = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        // "0" is returned when no city has been located and saved yet.
        String city = settings.getString(LOCATED_CITY, "0");
        return city;

    }
    
    /**
     * set current located district id
     * @param districtId
     */
    public void setLocatedDistrictId(String districtId) {
        SharedPreferences settings = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LOCATED_DISTRICT, districtId);
        editor.commit();
    }
    
    /**
     * get located district id
     */
    public String getLocatedDistrictId() {
        SharedPreferences settings = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        // "0" is returned when no district has been located and saved yet.
        String district = settings.getString(LOCATED_DISTRICT, "0");
        return district;
    }
}
