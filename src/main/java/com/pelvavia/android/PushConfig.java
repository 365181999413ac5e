/*
 * Holds the push settings for the process in one lazily created instance, which init fills from a
 * properties file in the app's assets. Loading copies each property whose key equals a declared
 * field name into that field by reflection. Text is converted to boolean, int or long by the
 * field's type, and anything else is stored as trimmed text. Two keys also have side effects while
 * loading: DEBUG_SWITCH sets the log switch and PUSH_TRANSPORT_TYPE picks the transport style. The
 * getters return these fields with fallbacks, and the app version, name and code come from the
 * package manager.
 */
package com.pelvavia.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.pelvavia.android.log.LogUtil;
import com.pelvavia.android.util.StrUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

/**
 *   Push configuration, loaded from the assets file pushconfig.properties.
 *   Each property key is matched to the field of the same name.
 */
public class PushConfig {
    /**
     * Shared instance, created on the first call to instance(); the loader skips this field
     * because its type is PushConfig.
     */
    private static PushConfig mInstance = null;
    /**
     * Stays true unless the properties file has a LOCATION_TRACK key; read through
     * getLocationEnable.
     */
    private boolean LOCATION_TRACK = true;
    public final static String DEFAULT_MSG_PROCESSOR = "com.pelvavia.android.service.NotificationIntentService";
    /**
     * A key that is present but blank stores an empty string, which
     * getNotificationIntentServicePath maps back to the default but getAppIntentServicePath
     * returns unchanged.
     */
    private String PUSH_MSG_PROCESSOR = DEFAULT_MSG_PROCESSOR;

    /**
     * These four stay null unless the properties file supplies keys with exactly these names.
     */
    private String GCM_PROJECT_ID;
    private String PUSH_APP_ID;
    private String PUSH_APP_KEY;
    private String SDK_SECRET;

    /**
     * Raw transport code from the file; setTransportType maps 0, 1 and 2 to GCM, XGCM and HYBRID,
     * and the default 1 matches the XGCM default of mTransportStyle.
     */
    private int PUSH_TRANSPORT_TYPE = 1;
    /**
     * When the file sets this key, the loader also copies the value into LogUtil.mLogSwitch.
     */
    private boolean DEBUG_SWITCH = false;

    /**
     * Changes only when PUSH_TRANSPORT_TYPE is loaded; the configured checks read this value, not
     * the raw int.
     */
    private TransportType mTransportStyle = TransportType.XGCM;

    private PushConfig() {

    }

    /**
     * Synchronized so that concurrent first calls create just one instance.
     */
    public static synchronized PushConfig instance() {
        if (mInstance == null) {
            mInstance = new PushConfig();
        }
        return mInstance;
    }

    /**
     * Returns false when the asset is missing or unreadable or a field cannot be set, and fields
     * set before such a failure keep their new values.
     */
    public boolean init(Context context) {
        return loadFromProperties(context, "pushconfig.properties");
    }

    public String getGCMProjectID() {
        return GCM_PROJECT_ID;
    }

    public String getAppIntentServicePath() {
        return PUSH_MSG_PROCESSOR;
    }

    public String getAppId() {
        return PUSH_APP_ID;
    }

    public String getAppKey() {
        // use AppId instead if you havn't config the appkey
        return StrUtil.isEmpty(PUSH_APP_KEY) ? PUSH_APP_ID : PUSH_APP_KEY;
    }
    public String getSDKSecret() {
        return SDK_SECRET;
    }

    public boolean getLocationEnable() {
        return LOCATION_TRACK;
    }

    /**
     * Returns the package's versionCode, or 0 when the lookup throws; the exception is dropped
     * without logging.
     */
    public int getAppCode(Context context) {
        int appCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appCode = packageInfo.versionCode;
        } catch (Exception e) {

        }

        return appCode;
    }

    public void setAppVersion(String version){
        PushPreference.instance().setAppVersion(version);
    }

    /**
     * A version stored through setAppVersion takes precedence, then the package's versionName; if
     * either lookup throws, the fixed text version 1.0 is returned instead.
     */
    public String getAppVersion(Context context) {

        String version;
        try {
            version = PushPreference.instance().getAppVersion();
            if (StrUtil.isEmpty(version)) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = packageInfo.versionName;
            }
        } catch (Exception e) {
            LogUtil.error("com.pelvavia.android.unhandled", e);
            version = "version 1.0";
        }

        return version;
    }

    /**
     * Null when the package manager lookup throws; getAppName checks for that.
     */
    public ApplicationInfo getAppInfo(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            LogUtil.error("com.pelvavia.android.unhandled", e);
        }
        return appInfo;
    }

    public String getAppName(Context context) {
        // Returns the app label as text, or null when getAppInfo returned null or the label lookup
        // throws.
        String appName = null;
        try {
            ApplicationInfo appInfo = getAppInfo(context);
            if ((appInfo != null) && (context != null)) {
                appName = context.getPackageManager().getApplicationLabel(appInfo).toString();
            }
        } catch (Exception e) {
            LogUtil.error("com.pelvavia.android.unhandled", e);
        }
        return appName;
    }

    public String getNotificationIntentServicePath() {
        return StrUtil.isEmpty(PUSH_MSG_PROCESSOR) ? DEFAULT_MSG_PROCESSOR : PUSH_MSG_PROCESSOR;
    }

    public TransportType getTransportType() {
        return mTransportStyle;
    }

    /**
     * HYBRID counts for both checks, so xgcmConfigured and gcmConfigured can both be true.
     */
    public boolean xgcmConfigured() {
        return mTransportStyle == TransportType.HYBRID || mTransportStyle == TransportType.XGCM;
    }

    public boolean gcmConfigured() {
        return mTransportStyle == TransportType.HYBRID || mTransportStyle == TransportType.GCM;
    }

    private boolean loadFromProperties(Context context, String properiesPath) {
        // The assets root is listed first, so a missing file is logged at verbose level and gives
        // false instead of failing in open. getDeclaredFields returns fields in no fixed order, so
        // keys are applied in no particular order.
        Resources resources = context.getResources();
        AssetManager assetManager = resources.getAssets();
        List<String> assetsFiles;
        try {
            // Only the top level of assets is listed, so the path must be a plain file name there;
            // a path inside a subfolder never matches and gives false.
            assetsFiles = Arrays.asList(assetManager.list(""));
            if (!assetsFiles.contains(properiesPath)) {
                LogUtil.verbose("com.pelvavia.android.push", "Options - Couldn't find " + properiesPath);
                return false;
            }
        } catch (IOException e) {
            LogUtil.error("com.pelvavia.android.push", "passed in param properiesPath in loadFromProperties() is: " + properiesPath);
            LogUtil.error("com.pelvavia.android.push", e);
            return false;
        }

        Properties properties = new Properties();
        try {
            InputStream inputStream = assetManager.open(properiesPath);
            // Keys are case sensitive and must match field names exactly, for example a line
            // PUSH_APP_ID=abc fills PUSH_APP_ID.
            properties.load(inputStream);

            Class<? extends PushConfig> clazz = this.getClass();
            List<Field> fields = Arrays.asList(clazz.getDeclaredFields());
            ListIterator<Field> iterator = fields.listIterator();
            while (iterator.hasNext()) {
                Field field = iterator.next();
                // Skip the singleton instance field
                if (PushConfig.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                String value = properties.getProperty(field.getName());

                // A key absent from the file leaves the field at its initial value.
                if (value == null) {
                    continue;
                }

                try {
                    if (field.getType() == boolean.class || field.getType() == Boolean.class) {
                        // Boolean.valueOf gives true only for the text true in any letter case, so
                        // yes or 1 become false.
                        field.set(this, Boolean.valueOf(value));
                        if (field.getName().equals("DEBUG_SWITCH")){
                            LogUtil.mLogSwitch = Boolean.valueOf(value);
                        }
                        continue;
                    } else if (field.getType() == int.class || field.getType() == Integer.class) {
                        // Non-numeric text such as 1.0 makes Integer.valueOf throw
                        // NumberFormatException, which none of the catches here handle, so it
                        // leaves init and reaches its caller.
                        field.set(this, Integer.valueOf(value));
                        if (field.getName().equals("PUSH_TRANSPORT_TYPE")){
                            // The reflective set has already stored the new number, so reading the
                            // field here sees the loaded value.
                            setTransportType(this.PUSH_TRANSPORT_TYPE);
                        }
                        continue;
                    } else if (field.getType() == long.class || field.getType() == Long.class) {
                        field.set(this, Long.valueOf(value));
                        continue;
                    }

                    try {
                        // Fields of any other type get the trimmed text; a non-String type, for
                        // example a key named mTransportStyle, makes set throw
                        // IllegalArgumentException and loading stops with false.
                        field.set(this, value.trim());
                    } catch (IllegalArgumentException exception) {
                        LogUtil.error("com.pelvavia.android.push", "Unable to set field '" + field.getName()
                                + "' due to type mismatch.");
                        return false;
                    }
                } catch (IllegalAccessException exception) {
                    // Private fields can be set without setAccessible because the calling code is
                    // in the declaring class, but a final field such as DEFAULT_MSG_PROCESSOR
                    // lands here if its name appears as a key.
                    LogUtil.error("com.pelvavia.android.push", "Unable to set field '" + field.getName()
                            + "' because the field is not visible.");
                    return false;
                }
            }
        } catch (IOException e) {
            LogUtil.error("com.pelvavia.android.push", "passed in param properiesPath in loadFromProperties() is: " + properiesPath);
            LogUtil.error("com.pelvavia.android.push", e);
            return false;
        }

        return true;
    }

    /**
     * Codes other than 0, 1 and 2 leave the current style unchanged, so an unknown code keeps XGCM
     * or whatever was set before.
     */
    private void setTransportType(int value) {
        switch (value) {
            case 0:
                mTransportStyle = TransportType.GCM;
                break;
            case 1:
                mTransportStyle = TransportType.XGCM;
                break;
            case 2:
                mTransportStyle = TransportType.HYBRID;
                break;
            default:
                break;
        }
    }

    public static enum TransportType {
        GCM,
        XGCM,
        HYBRID
    }
}
