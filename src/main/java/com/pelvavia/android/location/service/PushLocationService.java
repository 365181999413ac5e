/*
 * Tracks device location through GPS and network listeners and checks each accepted fix against
 * stored geofences, reporting enter and exit transitions to clients. Listener callbacks go to
 * handleLocationChanged, which filters fixes with isBetterLocation. handleNewLocation then tests
 * each fence, and notifyClientLocation sends the fix and the fence distances to clients. A fence
 * must match on three fixes before willGeofenceTriggered hands it to didGeofenceTriggered, which
 * flips its state and persists it. The polling interval, the last accepted fix and the
 * LocationManager are static, so every instance in the process shares them.
 */
package com.pelvavia.android.location.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;

import com.pelvavia.android.common.PushStatusCodes;
import com.pelvavia.android.location.PushGeofencePreference;
import com.pelvavia.android.location.PushLocation;
import com.pelvavia.android.location.PushLocationManager;
import com.pelvavia.android.location.geofence.PushGeofence;
import com.pelvavia.android.location.geofence.RoundGeofence;
import com.pelvavia.android.log.LogUtil;
import com.pelvavia.android.util.StrUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PushLocationService extends GeoLocationService {

    public static final String ACTION_EXTRA_GEOLOCATION = "push-geolocation";

    public enum LocationType {
        LocationTypeGPS, LocationTypeNetwork, LocationTypeHybrid
    }

    /**
     * Normal update distance in meters; during a pending transition startLocation is called once
     * with half of it (15 m).
     */
    private final static int MIN_DISTANCE = 30; // 30 meters

    private final static int TIME_DEVIATION = 60000; // 1 minute
    private final static int TIME_DEVIATION_TRIGGER = 5000; // 5 seconds
    private final static int TIME_DEVIATION_MIN = 15000; // 15 seconds
    /**
     * Interval bounds in milliseconds: TIME_DEVIATION_TRIGGER is used only while a transition is
     * pending, and adjustRequestLocationRate moves mCurrentTimeDeviation between
     * TIME_DEVIATION_MIN and TIME_DEVIATION_MAX; mLastTimeDeviation records the value last
     * scheduled, so a restart is posted only on change.
     */
    private final static int TIME_DEVIATION_MAX = TIME_DEVIATION * 2; // 2
                                                                      // minutes
    private static int mLastTimeDeviation = TIME_DEVIATION_MIN;
    private static int mCurrentTimeDeviation = TIME_DEVIATION_MIN;

    /**
     * A fence fires once its haveTriggerTime reaches LOCATION_TRIGGER_CHANCES, and
     * LOCATION_CHANCES is the number of trigger-mode fixes allowed before all counts are reset.
     */
    private final static int LOCATION_TRIGGER_CHANCES = 3;
    private final static int LOCATION_CHANCES = 5;

    /**
     * Last fix accepted by handleLocationChanged, kept as a copy and used as the baseline for
     * isBetterLocation.
     */
    private static Location mLocation = null;
    private static LocationManager mLocationManager = null;
    private PushLocation mCurrentLocation;
    
    /**
     * startLocation switches on this field, not on its type argument; it changes only to GPS, when
     * the device has no network provider.
     */
    private LocationType mType = LocationType.LocationTypeHybrid;
    /**
     * Remaining trigger-mode fixes; set to 5 when trigger mode starts and zeroed when a fence
     * fires.
     */
    private int mTriggerTimer = 0;
    /**
     * Runs the delayed listener re-registrations posted by adjustRequestLocationRate; onDestroy
     * clears it.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate() {
        LogUtil.info("com.pelvavia.android.service.geolocationservice", "onCreate:" + this);
        mMessenger = new Messenger(new IncomingHandler(this));

        // Must run before startLocation, which returns false without requesting updates while
        // mLocationManager is null.
        initPushLocationListener(this.getApplicationContext());
        startLocation(LocationType.LocationTypeHybrid, 20000L, MIN_DISTANCE);
        super.onCreate();
    }

    /**
     * The flag 'START_STICKY' will let system create the service instance
     * immediately after it is killed
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A Location delivered under KEY_LOCATION_CHANGED is injected as a test-provider fix;
        // intents without it, or null intents after a sticky restart, do nothing but keep the
        // service sticky.
        Bundle data = intent != null ? intent.getExtras() : null;
        Object obj = data != null ? data.get(LocationManager.KEY_LOCATION_CHANGED) : null;
        if (obj != null){
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE); 
            // enabledOnly is false, so a fine-accuracy provider is chosen even if it is currently
            // disabled; only when none exists is the fix dropped and logged.
            String provider = mLocationManager.getBestProvider(criteria, false);
            if (provider == null){
                criteria.setAccuracy(Criteria.ACCURACY_COARSE); 
                provider = mLocationManager.getBestProvider(criteria, true);
                LogUtil.debug("com.pelvavia.android.service.geolocationservice", "No location provider found!");
            } else{
                Location location = (Location)obj;
                setMockLocation(provider, location);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Drops pending delayed startLocation runnables so they cannot re-register listeners after
        // the service is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationGpsListener);
            mLocationManager.removeUpdates(mLocationNetworkListener);
        }
        super.onDestroy();
    }

    @Override
    protected void addGeofence(PushGeofence fence, String clientId) {
        // The fence enters mServiceHashMap and the client gets SUCCESS only if persistGeofence
        // succeeds; on failure neither happens here.
        super.addGeofence(fence, clientId);
        if (persistGeofence(fence, clientId)) {
            String key = StrUtil.codeKey(fence.getId(), clientId);
            mServiceHashMap.put(key, fence);
            sendMessageWithStatusCodeToClient(PushLocationManager.MESSAGE_WHAT_ADD, fence.getId(), PushStatusCodes.SUCCESS);
        }

    }

    private void handleNewLocation(Location location) {

        LogUtil.info("com.pelvavia.android.service.geolocationservice", "Get new location: " + location + "  mfence:"
                + mServiceHashMap);
        // An empty in-memory map, for example after the process restarts, is refilled from stored
        // preferences before any fence is tested.
        if (mServiceHashMap.size() <= 0) {
            mServiceHashMap = PushGeofencePreference.instance().retriveData();
            LogUtil.debug("com.pelvavia.android.service.geolocationservice", "retrive data:" + mServiceHashMap);
        }

        mCurrentLocation = new PushLocation(location.getLatitude(), location.getLongitude());
        List<String> removeId = new ArrayList<String>();
        Iterator<String> iterator = mServiceHashMap.keySet().iterator();
        // The trigger window only counts down while in trigger mode; after 5 fixes without a fence
        // firing, every fence's haveTriggerTime returns to 0, so partial matches must start again.
        if (mCurrentTimeDeviation == TIME_DEVIATION_TRIGGER){
            if (mTriggerTimer > 0){
                mTriggerTimer--;
                LogUtil.debug("com.pelvavia.android.service.geolocationservice", "mTriggerTimer:" + mTriggerTimer);
                if (mTriggerTimer == 0){
                    Iterator<String> resetIterator = mServiceHashMap.keySet().iterator();
                    while (resetIterator.hasNext()){
                        String key = resetIterator.next();
                        PushGeofence fence = mServiceHashMap.get(key);
                        fence.haveTriggerTime = 0;
                    }
                }
            }
        }
        
        
        // Keys to delete are collected in removeId and removed after the loop, because removing
        // from the map while iterating its key set would break the iterator.
        while (iterator.hasNext()) {
            String key = iterator.next();
            PushGeofence fence = mServiceHashMap.get(key);
            String clientId = StrUtil.decodeB(key, fence.getId());
            // An overdue fence is still tested against the current location in this pass; it is
            // dropped only after the loop.
            if (!fence.isValid(new Date())) {
                LogUtil.info("com.pelvavia.android.service.geolocationservice", "remove fence :" + fence
                        + "  which is overdue!");
                removeId.add(key);
            }

            // A fence counts toward a transition when its state disagrees with the position:
            // inside while not marked entered (1), or outside while marked entered.
            if (fence.hasLocation(mCurrentLocation)){// current is in the fence
                if (fence.haveTriggerType != 1){
                    LogUtil.info("com.pelvavia.android.service.geolocationservice", "the location will in a fence:" + fence.getId());
                    willGeofenceTriggered(fence, clientId, key, location);
                }
                
            } else {                                   // current is out of the fence
                if (fence.haveTriggerType == 1) {
                    LogUtil.debug("com.pelvavia.android.service.geolocationservice", "the location will out of this fence:" + fence.getId());
                    willGeofenceTriggered(fence, clientId, key, location);
                }
            }
        }
        for (int i = 0; i < removeId.size(); i++) {
            String key = removeId.get(i);
            mServiceHashMap.remove(key);
            PushGeofencePreference.instance().removeGeofenceFromStored(key);
        }
        // Runs for every accepted fix, even when no fence matched, so clients always receive the
        // latest location and distances.
        notifyClientLocation(location);
    }

    private void willGeofenceTriggered(PushGeofence fence, String clientId, String key,
            Location location) {
        // The first candidate transition switches to 5 s updates at 15 m and opens a window of 5
        // fixes; later candidates in the same window reuse it without restarting updates.
        if (mCurrentTimeDeviation != TIME_DEVIATION_TRIGGER) {
            mCurrentTimeDeviation = TIME_DEVIATION_TRIGGER;
            startLocation(LocationType.LocationTypeHybrid, mCurrentTimeDeviation, MIN_DISTANCE/2);
            mTriggerTimer = LOCATION_CHANCES; // number of locations left to confirm the trigger
        }
        fence.haveTriggerTime++;
        LogUtil.debug("com.pelvavia.android.service.geolocationservice", "willGeofenceTriggered id: " + fence.getId()
                + "  havetriggerType:" + fence.haveTriggerType + "  haveTriggerTime:"
                + fence.haveTriggerTime);
        // For example, matches on fixes 1, 2 and 3 of the window bring haveTriggerTime to 3 and
        // fire the fence.
        if (fence.haveTriggerTime >= LOCATION_TRIGGER_CHANCES) {
            didGeofenceTriggered(fence, clientId, key, location);
        }
    }

    private void didGeofenceTriggered(PushGeofence fence, String clientId, String key,
            Location location) {
        // Zeroing mTriggerTimer makes the next adjustRequestLocationRate leave trigger mode, so
        // other fences with pending counts lose their fast sampling.
        mTriggerTimer = 0;
        fence.haveTriggerTime = 0;
        // 1: entered, 2: exited
        if (fence.haveTriggerType == 1) {
            fence.haveTriggerType = 2;
            geofenceTriggered(fence.getId(), 2, clientId, location);

        } else {
            fence.haveTriggerType = 1;
            geofenceTriggered(fence.getId(), 1, clientId, location);
        }
        // Persists the flipped state, so a restarted service compares the next position against
        // the last reported transition.
        PushGeofencePreference.instance().storeGeofence(fence, clientId, key);
    }

    private void initPushLocationListener(Context context) {
        if (context == null) {
            LogUtil.error(
                    "com.pelvavia.android.push",
                    "context is null when initialize PushLocationListener");
            return;
        }

        // Skipped when another instance already set the static manager; without
        // ACCESS_FINE_LOCATION it stays null and location tracking never starts.
        if (mLocationManager == null) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager.checkPermission(
                    "android.permission.ACCESS_FINE_LOCATION", context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
                mLocationManager = (LocationManager) context.getSystemService("location");
            else {
                LogUtil.warn("com.pelvavia.android.push",
                        "Manifest file lacks the location permission.");
            }
        }
    }

    private boolean startLocation(LocationType type, long timeInterval, float minDistance) {
        try {
            if (mLocationManager != null) {
                // Devices without a network provider are forced to GPS-only, except that an
                // explicit network-only request fails.
                if (!mLocationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                    if (type == LocationType.LocationTypeNetwork) {
                        LogUtil.error("com.pelvavia.android.location",
                                "LocationType.LocationTypeNetwork is not available, maybe this android version has not such location provider.");
                        return false;
                    }
                    mType = LocationType.LocationTypeGPS;
                }

                // Negative intervals and distances, including NaN distances, are clamped to 0,
                // meaning updates as fast as the provider allows.
                if (timeInterval <= 0)
                    timeInterval = 0;

                if (!(minDistance > 0))
                    minDistance = 0f;

                // Calling requestLocationUpdates again with the same listener replaces that
                // listener's earlier request, which is how interval changes take effect.
                switch (mType) {
                case LocationTypeGPS:
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            timeInterval, minDistance, mLocationGpsListener);
                    break;
                case LocationTypeNetwork:
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            timeInterval, minDistance, mLocationNetworkListener);
                    break;
                case LocationTypeHybrid:
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            timeInterval, minDistance, mLocationNetworkListener);
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            timeInterval, minDistance, mLocationGpsListener);
                    break;
                default:
                    LogUtil.error("com.pelvavia.android.location",
                            "can not start location track because the type is not defined.");
                    return false;
                }
            }
            else {
                LogUtil.error("com.pelvavia.android.location",
                        "mLocationManager is null when startLocation.");
                return false;
            }
        } catch (Exception e) {
            LogUtil.error("com.pelvavia.android.location",
                    "excpetion occured when startLocation track. the exception is: " + e);
            return false;
        }

        return true;
    }

    private LocationListener mLocationGpsListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            handleStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtil.info("com.pelvavia.android.location", "provider: " + provider + "  is enabled!");
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtil.info("com.pelvavia.android.location", "provider: " + provider + "  is disabled!");
        }

        @Override
        public void onLocationChanged(Location location) {
            handleLocationChanged(location);
        }
    };

    private LocationListener mLocationNetworkListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            handleStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtil.info("com.pelvavia.android.location", "provider: " + provider + "  is enabled!");
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtil.info("com.pelvavia.android.location", "provider: " + provider + "  is disabled!");
        }

        @Override
        public void onLocationChanged(Location location) {
            handleLocationChanged(location);
        }
    };

    /**
     * Determines whether one Location reading is better than the current
     * Location fix
     * 
     * @param location
     *            The new Location that you want to evaluate
     * @param currentBestLocation
     *            The current Location fix, to which you want to compare the new
     *            one
     */
    private boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            LogUtil.debug("com.pelvavia.android.location",
                    "isBetterLocation  null == currentBestLocation");
            return true;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // Example: a fix 90000 ms newer than mLocation is accepted at once; one 90000 ms older is
        // rejected before accuracy is checked.
        boolean isSignificantlyNewer = timeDelta > TIME_DEVIATION;
        boolean isSignificantlyOlder = timeDelta < -TIME_DEVIATION;
        boolean isNewer = timeDelta > 0;

        // If it's been more than one minute since the current location, use
        // the new location
        // because the user has likely moved
        if (isSignificantlyNewer) {
            LogUtil.debug("com.pelvavia.android.location", "isBetterLocation  isSignificantlyNewer");
            return true;
            // If the new location is more than one minute older, it must be
            // worse
        } else if (isSignificantlyOlder) {
            LogUtil.debug("com.pelvavia.android.location",
                    "!!! isBetterLocation  isSignificantlyOlder");
            return false;
        }

        // Check whether the new location fix is more or less accurate
        LogUtil.debug("com.pelvavia.android.location", "location accuracy:" + location.getAccuracy()
                + "  current:" + currentBestLocation.getAccuracy());
        // Accuracy is the error radius in meters, so a larger value is worse; the int cast
        // truncates, so a fix 0.5 m worse gives 0 and is treated as not less accurate.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 60; // 60 meters

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                currentBestLocation.getProvider());

        // Example: newer by 10 s, 40 m worse and from the same provider passes the third test,
        // while 70 m worse fails all three and is rejected.
        if (isMoreAccurate) {
            LogUtil.debug("com.pelvavia.android.location", "isBetterLocation  isMoreAccurate");
            return true;
        } else if (isNewer && !isLessAccurate) {
            LogUtil.debug("com.pelvavia.android.location", "isBetterLocation  isNewer && !isLessAccurate");
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            LogUtil.debug("com.pelvavia.android.location",
                    "isBetterLocation  isNewer && !isSignificantlyLessAccurate&& isFromSameProvider");
            return true;
        }
        LogUtil.debug("com.pelvavia.android.location", "!!! isBetterLocation ");
        return false;
    }

    /**
     * Checks whether two providers are the same
     */
    private boolean isSameProvider(String provider1, String provider2) {
        // Two null provider names are treated as the same provider.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    @SuppressLint("SimpleDateFormat")
    private String locationDescription(Location location) {
        // A new formatter is built per call; the pattern uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        if (location == null) {
            return "Time: " + formatter.format(new Date());
        } else {
            return "Time: " + formatter.format(new Date(location.getTime())) + " Provider: "
                    + location.getProvider() + " (" + location.getLongitude() + ","
                    + location.getLatitude() + ")";
        }
    }

    private void handleStatusChanged(String provider, int status, Bundle extras) {
        try {
            LogUtil.debug("com.pelvavia.android.location", "provider:" + provider + "  status: " + status);
            // Null extras throw here; the catch only logs, so status changes never affect
            // tracking.
            Iterator<String> iterator = extras.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                LogUtil.debug("com.pelvavia.android.location", "key:" + key + "   value:"
                        + extras.get(key));
            }
        } catch (Exception e) {
            LogUtil.error("com.pelvavia.android.location",
                    "exception occured when get location listner StatusChanged: " + e);
        }
    }

    private void handleLocationChanged(Location location) {
        try {
            
            // In trigger mode every fix is processed, so the confirmation counts keep advancing
            // even when a fix is worse than the previous one.
            if (mCurrentTimeDeviation == TIME_DEVIATION_TRIGGER || isBetterLocation(location, mLocation)) {
                sendLocationToPushService(location);
                // A copy is stored so later changes to the delivered object cannot change the
                // comparison baseline.
                mLocation = new Location(location);
                LogUtil.info("com.pelvavia.android.location", "new Location: " + locationDescription(mLocation));
                handleNewLocation(location);
            }
            
            // Runs for rejected fixes too, so speed still steers the interval.
            adjustRequestLocationRate(location);
        }
        catch (Exception e) {
            LogUtil.error("com.pelvavia.android.location",
                    "exception occured when get location listner StatusChanged",
                    e);
        }
    }
    
    private void adjustRequestLocationRate(Location location){
        // The trigger window is over, so the rate restarts from 15 s and the rules below may raise
        // it again on this same fix.
        if (mCurrentTimeDeviation == TIME_DEVIATION_TRIGGER && mTriggerTimer <= 0){
            mCurrentTimeDeviation = TIME_DEVIATION_MIN;
        }
        
        if (mCurrentTimeDeviation != TIME_DEVIATION_TRIGGER){
            // Below 10 m/s the interval grows by 45000 ms per fix: 15000, 60000, 105000, then
            // capped at 120000; a fix without speed reports 0 and counts as slow.
            if (location.getSpeed() < 10 && mCurrentTimeDeviation != TIME_DEVIATION_MAX){ // 10m/s
                mCurrentTimeDeviation += TIME_DEVIATION - TIME_DEVIATION_MIN;
                if (mCurrentTimeDeviation > TIME_DEVIATION_MAX){
                    mCurrentTimeDeviation = TIME_DEVIATION_MAX;
                }
                LogUtil.debug("com.pelvavia.android.location", "location.getSpeed() < 10   mCurrentTimeDeviation:" + mCurrentTimeDeviation);
            } 
            // At 10 m/s or more the interval drops straight back to 15000 ms.
            if (location.getSpeed() >= 10 && mCurrentTimeDeviation != TIME_DEVIATION_MIN){ // 10m/s
                mCurrentTimeDeviation = TIME_DEVIATION_MIN;
                LogUtil.debug("com.pelvavia.android.location", "location.getSpeed() >= 10   mCurrentTimeDeviation:" + mCurrentTimeDeviation);
            }
        }

        // A changed interval is applied only after waiting that new interval; example: moving to
        // 5000 restarts updates at 30 m after 5 s, replacing the 15 m request made by
        // willGeofenceTriggered.
        if (mCurrentTimeDeviation != mLastTimeDeviation){
            mLastTimeDeviation = mCurrentTimeDeviation;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLocation(LocationType.LocationTypeHybrid, mCurrentTimeDeviation, MIN_DISTANCE);
                }
            }, mCurrentTimeDeviation);
        }
    }
    
    @Override
    protected void removeAll() {
        // Clears memory, then storage, and reports success regardless of what was there.
        if (mServiceHashMap != null){
            mServiceHashMap.clear();
        }
        PushGeofencePreference.instance().clear();
        sendMessageWithStatusCodeToClient(PushLocationManager.MESSAGE_WHAT_REMOVE_ALL, null, PushStatusCodes.SUCCESS);
    }

    private void notifyClientLocation(Location location) {
        List<String> idList = new ArrayList<String>();
        List<String> distanceList = new ArrayList<String>();
        Iterator<String> iterator = mServiceHashMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Every stored fence must be a RoundGeofence; any other type throws
            // ClassCastException, which handleLocationChanged catches and logs, so no location
            // message is sent for that fix.
            RoundGeofence fence = (RoundGeofence) mServiceHashMap.get(key);
            idList.add(StrUtil.decodeC(fence.getId()) + " lat:"
                    + fence.getOrigin().getLatitude() + " lon:"
                    + fence.getOrigin().getLongitude() + " radius:"
                    + fence.getRadius());
            double distance = PushLocation.distanceBetween(location.getLatitude(),
                    location.getLongitude(), fence.getOrigin().getLatitude(), fence.getOrigin()
                            .getLongitude());
            distanceList.add(String.valueOf(distance));
        }

        Bundle mBundle = new Bundle();
        mBundle.putParcelable(LocationManager.KEY_LOCATION_CHANGED, location);
        // Fence descriptions and distances are built in the same iteration, so entries at the same
        // position in the two lists belong to the same fence.
        mBundle.putString("push-geofence-id", StrUtil.getStringFromList(idList));
        mBundle.putString("distance", StrUtil.getStringFromList(distanceList));

        sendMessageToClient(PushLocationManager.MESSAGE_WHAT_LOCATION, mBundle);
    }
    
    private void setMockLocation(String provider, Location location){
        if (mLocationManager != null){
            // Registers a test provider under the chosen real provider's name and pushes the
            // supplied fix to it, so listeners on that provider receive it as an update.
            mLocationManager.addTestProvider(provider, false, false, false, false, false, false,
                false, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
            mLocationManager.setTestProviderLocation(provider, location);
        }
    }

}
