/*
 * Static entry point to the push SDK. init keeps the application context, loads preferences and
 * config, then logs in if the device has no token or starts the push service if it has one, and
 * logs in again when the process is in the foreground. Tag and user-variable calls return a
 * PushResponse from RegisterManager, with local codes 300 for an unregistered device, 401 for bad
 * extras and 402 for invalid tag text. Each InBackground method instead hands RegisterAssistant
 * its own request kind number with a payload and callback. Locations are cached both in a static
 * JSON object and in PushPreference.
 */
package com.pelvavia.android;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Process;
import android.os.SystemClock;

import com.pelvavia.android.common.PushResponse;
import com.pelvavia.android.location.PushLocationListener;
import com.pelvavia.android.location.geofence.PushGeofence;
import com.pelvavia.android.log.LogUtil;
import com.pelvavia.android.register.RegisterAssistant;
import com.pelvavia.android.register.RegisterManager;
import com.pelvavia.android.service.CoreMsgIntentService;
import com.pelvavia.android.service.PushService;
import com.pelvavia.android.util.StrUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushManager {

    /**
     * ACTION_LOGIN is run through CoreMsgIntentService by login and setPushAppVersion,
     * ACTION_FEEDBACK by feedbackMessage, and sendPushBroadcast broadcasts the display and
     * registered actions.
     */
    public static final String ACTION_LOGIN = "com.pelvavia.push.android.intent.LOGIN";
    public static final String ACTION_MESSAGE_RECEIVED = "com.pelvavia.push.android.intent.RECEIVE";
    public static final String ACTION_DISPLAY_MESSAGE = "com.pelvavia.push.android.intent.DEBUG_MESSAGE";
    public static final String ACTION_REGISTER_RETRY = "com.pelvavia.push.android.intent.RETRY";
    public static final String ACTION_FEEDBACK = "com.pelvavia.push.android.intent.FEEDBACK";
    public static final String ACTION_REGISTERED = "com.pelvavia.push.android.intent.REGISTERED";
    public static final String ACTION_LOCATION = "com.pelvavia.push.android.intent.LOCATION";

    public static final String ACTION_GOOGLE_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_GOOGLE_UNREGISTRATION = "com.google.android.c2dm.intent.UNREGISTER";
    public static final String ACTION_GOOGLE_MESSAGE_RECEIVED = "com.google.android.c2dm.intent.RECEIVE";

    /**
     * Set by init or setApplicationContext; feedbackMessage, getLatestLocation, setPushAppVersion,
     * isForeground and login read it and need init to have run first.
     */
    private static Context mApplicationContext = null;

    /**
     * Last location wrapped as an object with status and result keys; setLatestLocation replaces
     * it and getLatestLocation falls back to it when stored JSON cannot be parsed.
     */
    private static JSONObject mLatestLocation = new JSONObject();
    private PushManager() {
    }
    /**
     *  Initializes the push environment.
     *
     * @param context : this can be an activity or an application
     */
    public static void init(Context context) {
        // Only the application context is stored, so passing an activity does not keep that
        // activity referenced for the life of the process.
        mApplicationContext = context.getApplicationContext();
        PushPreference.instance().init(context);
        try {
            // A false result, meaning the properties are missing or unreadable, skips the login
            // and the service start.
            boolean succ = PushConfig.instance().init(context);
            if (succ) {
                LogUtil.info(TAG_PUSH_MANAGER, "Successfully loaded configurations.");
                // With no token yet, login happens only when RegisterManager accepts the
                // configuration; with a token, the push service is started instead.
                if (firstTimeLaunch()) {
                    if (RegisterManager.xgcmEnabled(context)) {
                        login();
                    } else {
                        LogUtil.error(TAG_PUSH_MANAGER, "Failed to init push environment because of wrong configuration. See detail logcat error.");
                    }
                } else {
                    // 启动服务
                    startPushService(context);
                }

                // This check runs after either branch, so a registered app in the foreground both
                // starts the service and logs in.
                if (isForeground(mApplicationContext.getPackageName())) {
                    login();
                }
            }
        } catch (Exception e) {
            // Exceptions, including a NumberFormatException from a malformed numeric property, are
            // logged here and never reach the caller.
            LogUtil.error(TAG_UNHANDLED, e);
        }
    }

    /**
     * Register the user variable to the server
     */
    public static PushResponse registerUserVar(Map<String, String> extras) {
        // The JSONObject overload catches its own errors, so 401 here comes only from a failure
        // while building the JSON from the map.
        PushResponse res;
        try {
            JSONObject ext = new JSONObject(extras);
            res = registerUserVar(ext);
        } catch (Exception e) {
            res = new PushResponse(401);
        }

        return res;
    }

    public static PushResponse registerUserVar(JSONObject ext) {
        // A default PushResponse is returned unchanged when an exception is caught and logged
        // below.
        PushResponse res = new PushResponse();
        try {
            if (ext != null && !ext.keys().hasNext()) {
                res = new PushResponse(401);
            }
            if (RegisterManager.isRegistered()) {
                // The current token is sent together with the variables serialized as one JSON
                // string.
                res = RegisterManager.registerUserVar(RegisterManager.getToken(), ext.toString());
                // Ack code 0 marks success, and only then are the variables stored locally, so the
                // preferences hold only what the server accepted.
                if (res.getAckCode() == 0) {
                    // 注册成功才记录
                    PushPreference.instance().updateUserVars(ext);
                }
            } else {
                res = new PushResponse(300);
            }
        } catch (Exception e) {
            LogUtil.error(TAG_UNHANDLED, e);
        }

        return res;
    }

    /**
     * Registers the device to the given tag. Answers 300 if the device
     * is not registered yet.
     */
    public static PushResponse registerTag(String tag) {
        PushResponse resp = new PushResponse();
        try{
            if(RegisterManager.isRegistered()){
                resp = RegisterManager.registerToChannel(tag);
            }else{
                resp = new PushResponse(300);
            }
        }catch(Exception e){
            // On an exception, the default PushResponse created above is returned.
            LogUtil.error(TAG_UNHANDLED, "register tag:" + tag, e);
        }

        return resp;
    }

    /**
     * Register the tags
     */
    public static PushResponse registerTags(List<String> tags) {
        PushResponse resp = new PushResponse();
        try {
            // StrUtil joins the list into one string, which goes to registerTag as a single value
            // in one request.
            String channeId = StrUtil.getStringFromList(tags);
            resp = registerTag(channeId);
        } catch (Exception e) {
            LogUtil.error(TAG_PUSH_MANAGER, "registerTags:" + tags, e);
        }

        return resp;
    }

    /**
     * Unregisters the device from the given tag, only if the device
     * has registered already.
     */
    public static PushResponse unregisterTag(String tag) {

        PushResponse resp = new PushResponse();
        try{
            if(RegisterManager.isRegistered()){
                resp = RegisterManager.unregisterTag(tag);
            }else{
                resp = new PushResponse(300);
            }
        }catch(Exception e){
            LogUtil.error(TAG_UNHANDLED, "unregister tag:" + tag, e);
        }

        return resp;
    }

    public static PushResponse unregisterTags(List<String> tags) {
        PushResponse resp = new PushResponse();
        try {
            String channeId = StrUtil.getStringFromList(tags);
            // Unlike registerTags, the joined string must pass StrUtil.valideStringOnlyHasLNCC, or
            // 402 is returned without calling unregisterTag.
            if (!StrUtil.valideStringOnlyHasLNCC(channeId)) {
                resp = new PushResponse(402);
            } else {
                resp = unregisterTag(channeId);
            }
        } catch (Exception e) {
            LogUtil.error(TAG_PUSH_MANAGER, "unregisterTags:" + tags, e);
        }

        return resp;
    }

    public static JSONObject getLatestLocation() {
        JSONObject result = null;
        // When neither the GPS nor the network provider is on, an out-of-service status is written
        // to both caches and returned; otherwise the stored location is returned, or an empty
        // object if nothing was stored.
        try {
            if (!isLocationEnabled(mApplicationContext)) {
                mLatestLocation.put("status", PushLocationListener.lOCATION_STATUS_OUT_OF_SERVICE);
                mLatestLocation.put("result", "");
                PushPreference.instance().setLastLocation(mLatestLocation.toString());
                result = mLatestLocation;
            } else {
                String temp = PushPreference.instance().getLastLocation();
                if (StrUtil.isEmpty(temp)) {
                    result = new JSONObject();
                } else {
                    result = new JSONObject(temp);
                }
            }
        }catch(JSONException e){
            // Stored text that is not valid JSON falls back to the in-memory object.
            result = mLatestLocation;
        }

        return result;
    }

    public static void feedbackMessage(String msgId){
        // The message id travels under the extra com_pushyun_nid to the path from
        // getAppIntentServicePath, which has no empty-value default, unlike the path login uses.
        Intent intent = new Intent(ACTION_FEEDBACK);
        intent.putExtra("com_pushyun_nid", msgId);
        CoreMsgIntentService.runIntentInService(mApplicationContext, intent, PushConfig.instance().getAppIntentServicePath());
    }

    /**
     * Wraps the location with a status and caches it in the preferences.
     */
    public static void setLatestLocation(JSONObject location, int status) {
        try {
            LogUtil.info(TAG_PUSH_MANAGER, "get New location:" + location + "  status: " + status);
            mLatestLocation = new JSONObject();
            // Any non-null location passes, since even an empty JSONObject prints as {} with
            // length 2; null gives the error status with an empty result.
            if (location != null && location.toString().length() >= 1) {
                mLatestLocation.put("status", PushLocationListener.lOCATION_STATUS_SUCCESS);
                mLatestLocation.put("result", location);
                PushPreference.instance().setLastLocation(mLatestLocation.toString());
            } else {
                mLatestLocation.put("status", PushLocationListener.lOCATION_STATUS_ERROR);
                mLatestLocation.put("result", "");
                PushPreference.instance().setLastLocation(mLatestLocation.toString());
            }

        } catch (Exception ex) {
            LogUtil.error(TAG_UNHANDLED, ex);
        }
    }

    public static void geoLocation(String location, RegisterAssistant.PushRequestCallBack callback) {
        try {
            // Request kind 5 carries the location text, and the outcome is reported only through
            // callback.
            RegisterAssistant.instance().runRequestInBackground(5, location, callback);
        } catch (Exception ex) {
            LogUtil.error(TAG_UNHANDLED, ex);
        }
    }

    /**
     * Fetches the app's geofences from the push server; on success getGeofences holds them.
     */
    public static void retrieveGeofenceFromWebInBackground(RegisterAssistant.PushRequestCallBack callback) {
        try {
            // Kind 4 sends no payload; after a successful callback, getGeofences returns what
            // RegisterManager stored.
            RegisterAssistant.instance().runRequestInBackground(4, null, callback);
        } catch (Exception ex) {
            LogUtil.error(TAG_UNHANDLED, ex);
        }
    }

    public static List<PushGeofence> getGeofences() {
        return RegisterManager.getGeofences();
    }

    public static void registerUserVarInBackground(Map<String, String> extras, RegisterAssistant.PushRequestCallBack callback){
        try{
            JSONObject ext = new JSONObject(extras);
            // Unlike registerUserVar, no empty check is made before handing kind 1 the extras.
            RegisterAssistant.instance().runRequestInBackground(1,ext,callback);
        }catch (Exception ex){
            LogUtil.error(TAG_UNHANDLED, ex);
        }
    }

    public static void registerTagInBackground(String tag, RegisterAssistant.PushRequestCallBack callback){
        try{
            RegisterAssistant.instance().runRequestInBackground(0,tag,callback);
        }catch (Exception ex){
            LogUtil.error(TAG_UNHANDLED, ex);
        }
    }

    public static void registerTagsInBackground(List<String> tags, RegisterAssistant.PushRequestCallBack callback){
        try{
            // The joined list is sent as kind 0, the same kind a single tag uses.
            RegisterAssistant.instance().runRequestInBackground(0,StrUtil.getStringFromList(tags),callback);
        }catch (Exception ex){
            LogUtil.error(TAG_UNHANDLED, ex);
        }
    }

    public static void unregisterTagInBackground(String tag, RegisterAssistant.PushRequestCallBack callback){
        try{
            RegisterAssistant.instance().runRequestInBackground(2,tag,callback);
        }catch (Exception ex){
            LogUtil.error(TAG_UNHANDLED, ex);
        }
    }

    public static void unregisterTagsInBackground(List<String> tags, RegisterAssistant.PushRequestCallBack callback){
        try{
            // Kind 2 with the joined list; no LNCC check is done here, unlike unregisterTags.
            RegisterAssistant.instance().runRequestInBackground(2
                    ,StrUtil.getStringFromList(tags),callback);
        }catch (Exception ex){
            LogUtil.error(TAG_UNHANDLED, ex);
        }
    }

    public static boolean isLocationEnabled(Context act) {
        // True when either the GPS or the network provider is enabled.
        LocationManager locationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
        return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static void enableGpsProvider(Context act) {
        // A dialog is shown only when GPS is off. Its texts come from the string resources
        // gps_not_found_title and gps_not_found_message in the app package, or from the built-in
        // English texts when getIdentifier returns 0, and the yes button only dismisses it.
        try {
            LocationManager locationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(act);
                String packageName = act.getPackageName();
                int gps_not_found_title = act.getResources().getIdentifier("gps_not_found_title", "string", packageName);
                int gps_not_found_message = act.getResources().getIdentifier("gps_not_found_message", "string", packageName);

                String title = "GPS is not enabled";
                String message = "Your location is required by this application, do you want to enable it?";

                if (gps_not_found_title != 0) {
                    title = act.getResources().getString(gps_not_found_title);
                }

                if (gps_not_found_message != 0) {
                    message = act.getResources().getString(gps_not_found_message);
                }

                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.yes, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });

                builder.create().show();
            }
        } catch (Exception e) {
            LogUtil.error(TAG_UNHANDLED, e);
        }
    }



    private final static String TAG_PUSH_MANAGER = "com.pelvavia.android.push.pushmanager";
    private final static String TAG_UNHANDLED = "com.pelvavia.android.unhandled";
    private final static String TAG_PUSH = "com.pelvavia.android.push";

    public static Context getApplicationContext() {
        return mApplicationContext;
    }

    public static void setApplicationContext(Context appContext) {
        mApplicationContext = appContext;
    }


    public static void startPushService(Context appContext) {
        startPushService(appContext, null);
    }

    public static void startPushService(Context appContext, String removedPackageName) {
        // The removed package name is added only when it is non-null; keep-alive is always true
        // and push-location follows the LOCATION_TRACK setting.
        try {
            Intent i = new Intent();
            i.setAction("com.pelvavia.android.push.PushService");
            i.setClass(appContext, PushService.class);
            i.putExtra("appKey", PushConfig.instance().getAppKey());
            i.putExtra("token", RegisterManager.getToken());
            i.putExtra("packageName", appContext.getPackageName());
            if (removedPackageName != null) {
                i.putExtra("removed-package-name", removedPackageName);
            }
            i.putExtra("keep-alive", true);
            i.putExtra("push-location", PushConfig.instance().getLocationEnable());
            appContext.startService(i);
        } catch (Exception e) {
            LogUtil.error(TAG_PUSH_MANAGER, e);
        }
    }

    /**
     * @param afterSeconds : restart after seconds
     */
    public static void restartPushServiceAfter(Context appContext, int afterSeconds) {
        try {
            Intent i = new Intent("com.pelvavia.android.push.PushService");
            i.setClass(appContext, PushService.class);
            // The running service is stopped first, then the same intent, with extras added, is
            // scheduled with an alarm to start it again.
            appContext.stopService(i);
            i.putExtra("appKey", PushConfig.instance().getAppKey());
            i.putExtra("token", RegisterManager.getToken());
            i.putExtra("packageName", appContext.getPackageName());
            i.putExtra("keep-alive", true);
            i.putExtra("push-location", PushConfig.instance().getLocationEnable());
            // Request code 0 and flags 0 make repeated calls reuse one matching PendingIntent,
            // whose extras are not replaced; setting the alarm again with it replaces the earlier
            // alarm.
            PendingIntent pi = PendingIntent.getService(appContext, 0, i, 0);
            AlarmManager alarmMgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device; for example, 30
            // seconds schedules the start at elapsedRealtime plus 30000 ms.
            alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
                    + afterSeconds * 1000, pi);
        } catch (Exception e) {
            LogUtil.error(TAG_PUSH_MANAGER, e);
        }
    }

    public static boolean setPushAppVersion(String pushAppVersion) {
        boolean result;
        //验证正则表达式
        String regex = "^\\d+(\\.\\d+){1,}$";
        // The pattern needs digits plus at least one dot group: 1.2 and 1.2.3 pass, 1 and 1.a
        // fail, and the anchors make find test the whole string.
        Pattern pat = Pattern.compile(regex);
        Matcher matcher = pat.matcher(pushAppVersion);
        if (matcher.find()) {//合法
            result = true;
            // Stored through PushPreference, so getAppVersion returns this value ahead of the
            // package versionName.
            PushConfig.instance().setAppVersion(pushAppVersion);
            // log in again with the new version
            Intent intent = new Intent(PushManager.ACTION_LOGIN);
            CoreMsgIntentService.runIntentInService(mApplicationContext, intent, PushConfig.instance().getNotificationIntentServicePath());
        } else { //不合法
            result = false;
        }

        return result;
    }

    public static boolean sendLocationToServerInBackground(String longitude, String latitude, RegisterAssistant.PushRequestCallBack callback) {
        boolean result;
        try {
            LogUtil.info("com.pelvavia.android.location", "Begin to Location:" + longitude + "," + latitude);
            JSONObject payload = new JSONObject();
            JSONArray appIds = new JSONArray();
            appIds.put(PushConfig.instance().getAppId());
            payload.put("appIds", appIds);

            JSONArray jlocations = new JSONArray();
            JSONObject location = new JSONObject();
            // Double.valueOf throws for non-numeric text; the catch below then returns false and
            // no request is handed over.
            location.put("lng", Double.valueOf(longitude));
            location.put("lat", Double.valueOf(latitude));

            location.put("at", StrUtil.getTimeStringIOS8061(new Date()));
            jlocations.put(location);
            payload.put("locations", jlocations);
            // Kind 3; true only means the request reached RegisterAssistant without an exception,
            // not that the server accepted it.
            RegisterAssistant.instance().runRequestInBackground(3, payload, callback);

            result = true;
        } catch (Exception ex) {
            LogUtil.error(TAG_PUSH_MANAGER, "sendLocationToServerInBackground", ex);
            result = false;
        }

        return result;
    }

    public static void sendPushBroadcast(Context context, String method, String message) {
        // Only these two actions send a broadcast, with the message under body or registration_id;
        // any other method value does nothing.
        if (ACTION_DISPLAY_MESSAGE.equals(method)) {
            Intent intent = new Intent(ACTION_DISPLAY_MESSAGE);
            intent.putExtra("body", message);
            context.sendBroadcast(intent);
        } else if (ACTION_REGISTERED.equals(method)) {
            Intent intent = new Intent(ACTION_REGISTERED);
            intent.putExtra("registration_id", message);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 判断是否是第一次启动,是否存在token
     */
    private static boolean firstTimeLaunch() {
        return !RegisterManager.isRegistered();
    }

    /**
     * 当前的进程是不是在前台
     */
    private static boolean isForeground(String pagname) {

        // Returns true when the running-process list has an entry whose pid is this process and
        // whose name equals pagname, so a process whose name differs from the package name does
        // not match.
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> proc = am.getRunningAppProcesses();
        for (RunningAppProcessInfo pi : proc) {
            LogUtil.debug(TAG_PUSH, pi.pid + "," + pi.processName + "," + Process.myPid() + pagname);
            if (pi.pid == Process.myPid() && pagname.equals(pi.processName)) {
                return true;
            }
        }

        return false;
    }

    private static void login() {
        // Runs ACTION_LOGIN through CoreMsgIntentService on the service path that falls back to
        // the default when PUSH_MSG_PROCESSOR is empty.
        Intent intent = new Intent(PushManager.ACTION_LOGIN);
        CoreMsgIntentService.runIntentInService(mApplicationContext, intent, PushConfig.instance().getNotificationIntentServicePath());
    }

}
