/*
 * Keeps geofences in one private SharedPreferences file, one string entry per caller-chosen key,
 * next to a comma-joined list of package names under a reserved key. It is a process-wide
 * singleton whose storage handle is static, so init must run with a Context before any read or
 * write. storeGeofence records the package and writes the geofence's store string; retriveData
 * later rebuilds RoundGeofence objects by matching each stored key against the recorded package
 * names. Matching keys to packages is done by substring throughout, both there and in
 * getGeofenceCount.
 */
package com.pelvavia.android.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvavia.android.location.geofence.PushGeofence;
import com.pelvavia.android.location.geofence.RoundGeofence;
import com.pelvavia.android.log.LogUtil;
import com.pelvavia.android.util.StrUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PushGeofencePreference {

    private static Context mContext;
    public static final String PRE_NAME = "com.pelvavia.android.push.geofence";
    private static SharedPreferences db;
    private static final String PUSH_PACKAGE_NAME = "push-package-name";

    private static PushGeofencePreference mInstance;

    private PushGeofencePreference() {

    }

    /**
     * Must run once before the other methods; until then db is null and every access throws.
     */
    public void init(Context context) {
        mContext = context;
        db = mContext.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
    }

    // package name is like this: com.demo.app1, com.demo.app2.....
    public String getPackageNames() {
        // Returns an empty string, not null, when no package has been stored yet.
        return db.getString(PUSH_PACKAGE_NAME, "");
    }

    public static synchronized PushGeofencePreference instance() {
        if (mInstance == null) {
            mInstance = new PushGeofencePreference();
        }
        return mInstance;
    }

    public void addPackageName(String packageName) {
        String packageNames = getPackageNames();
        // Presence is checked by substring: with com.demo.app1 stored, adding com.demo.app finds
        // it contained and writes nothing.
        if (!packageNames.contains(packageName)) {
            // Adds a comma only when the list already has content, e.g. "" becomes "a", then "a"
            // becomes "a,b".
            packageNames += packageNames.length() > 0 ? "," : "";
            packageNames += packageName;
            SharedPreferences.Editor editor = db.edit();
            editor.putString(PUSH_PACKAGE_NAME, packageNames);
            editor.commit();
        }
    }

    public Map<String, ?> getAllGeofences() {
        // The result also holds the reserved package-list entry, since both kinds of entry share
        // one file.
        return db.getAll();
    }

    public HashMap<String, PushGeofence> retriveData(){
        HashMap<String, PushGeofence> pushGeofenceMap = new HashMap<String, PushGeofence>();
        try {
            Map<String, ?> geofenceMap = instance().getAllGeofences();
            Iterator<String> it = geofenceMap.keySet().iterator();
            List<String> packageName = StrUtil.spliteString(instance().getPackageNames(), ",");
            while (it.hasNext()) {
                String key = it.next();
                String value = instance().getPushGeofenceFromStore(key);

                for (int i = 0; i < packageName.size(); i++) {
                    String str = packageName.get(i);
                    // A key can contain more than one package name; each match rebuilds the
                    // geofence and overwrites the entry under the same full key, so the last
                    // matching package wins.
                    if (key.contains(str)) {
                        // The geofence id is derived from the full key and the matched package
                        // name, and the stored string is parsed by RoundGeofence.
                        String fenceId = StrUtil.decodeA(key, str);
                        PushGeofence geofence = new RoundGeofence().initWithStroeInfo(fenceId, value);
                        pushGeofenceMap.put(key, geofence);
                    }
                }

            }
        } catch (Exception e) {
            // The catch wraps the whole scan, so one value that fails to parse ends it and the map
            // returns only the entries built before that key.
            LogUtil.error("com.pelvavia.android.service.geolocationservice", e);
        }

        return pushGeofenceMap;
    }

    public void clear() {
        SharedPreferences.Editor editor = db.edit();
        // Removes the package-name list along with every geofence.
        editor.clear();
        editor.commit();
    }

    public int getGeofenceCount(String packageName) {
        int count = 0;
        Map<String, ?> geofenceMap = db.getAll();
        Iterator<String> it = geofenceMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            // Counts every key containing packageName as a substring, so keys of other packages
            // whose names contain it are counted too.
            if (key.contains(packageName)) {
                count++;
            }
        }
        return count;
    }

    public void storeGeofence(PushGeofence geofence, String packageName, String key) {
        // The package is recorded before the null checks, so it is added even when the geofence is
        // null and nothing else is written.
        addPackageName(packageName);
        if (packageName == null || geofence == null) {
            return;
        }
        SharedPreferences.Editor editor = db.edit();
        // retriveData finds this entry again only if the key contains packageName.
        editor.putString(key, geofence.getStoreString());
        editor.commit();
    }

    public void removeGeofenceFromStored(String key) {
        LogUtil.debug("com.pelvavia.android.geofence", "begin to remove geofence:" + key);
        SharedPreferences.Editor editor = db.edit();
        editor.remove(key);
        editor.commit();
    }

    public String getPushGeofenceFromStore(String key) {
        // A missing key reads as an empty string.
        return db.getString(key, "");
    }
}
