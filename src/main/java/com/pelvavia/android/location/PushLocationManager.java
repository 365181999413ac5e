/*
 * Client side of a bound location service: it picks GoogleLocationService when Google Play
 * services report success and PushLocationService otherwise, binds to it, and exchanges Messages
 * through a pair of Messengers. Each add, remove or remove-all call binds with its own connection,
 * sends START and then its command once connected, and releases the previous call's connection.
 * Replies come back through PushHandler into handleMessage, which reports status codes to the
 * registered listeners and, when the Google-backed service reports an error on start or add, binds
 * PushLocationService through mServiceConnection, which re-sends the geofences cached by add
 * calls. The single instance is created by init(Context).
 */
package com.pelvavia.android.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.pelvavia.android.PushManager;
import com.pelvavia.android.common.PushResponse;
import com.pelvavia.android.common.PushStatusCodes;
import com.pelvavia.android.location.geofence.PushGeofence;
import com.pelvavia.android.location.service.GoogleLocationService;
import com.pelvavia.android.location.service.PushLocationService;
import com.pelvavia.android.log.LogUtil;
import com.pelvavia.android.register.RegisterAssistant;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PushLocationManager {

    private static PushLocationManager mInstance;
    /**
     * Application context, static so sendMockLocation can reach it; null until init(Context) has
     * run.
     */
    private static Context mContext;

    /**
     * Receives replies from the service; it travels as msg.obj on every START so the service has
     * somewhere to answer.
     */
    private Messenger mMessenger;
    /**
     * Replaced by whichever connection connected last and cleared when mServiceConnection
     * disconnects; sendMessageToService needs it set.
     */
    private Messenger mServiceMessenger;
    /**
     * Used only for the fallback bind to PushLocationService; on connect it sends START and
     * flushes the geofence cache.
     */
    private ServiceConnection mServiceConnection;

    /**
     * Connection of the last add or remove call that has connected; it stays bound so the service
     * keeps running, and is released once a later call's connection has connected.
     */
    private ServiceConnection mCallConnection;

    /**
     * Geofences from add calls, keyed by id; kept until the fallback connection re-sends them,
     * then dropped.
     */
    private HashMap<String, PushGeofence> mGeofenceHashMap = new HashMap<String, PushGeofence>();

    private OnAddGeofenceListener mAddGeofenceListener;

    private OnRemoveGeofenceListener mRemoveGeofenceListener;

    private OnLocationChangedListener mLocationChangedListener;

    private PushHandler mHandler;

    /**
     * Message codes shared with the service in both directions; handleMessage reads each reply
     * under the code the request was sent with.
     */
    public static final int MESSAGE_WHAT_START = 701;
    public static final int MESSAGE_WHAT_STOP = 703;

    public static final int MESSAGE_WHAT_ADD = 704;

    public static final int MESSAGE_WHAT_REMOVE = 705;
    public static final int MESSAGE_WHAT_REMOVE_ALL = 706;

    public static final int MESSAGE_WHAT_LOCATION = 707;

    /**
     * Static nested class with an explicit reference to the manager; it forwards every message to
     * handleMessage on the thread whose Looper it was created on.
     */
    private static class PushHandler extends Handler {
        PushLocationManager mLocationManager;

        public PushHandler(PushLocationManager locationManager) {
            mLocationManager = locationManager;
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.info("com.pelvavia.android.pushlocationmanager", "Get message:" + msg);
            switch (msg.what) {
            default:
                mLocationManager.handleMessage(msg);
                break;
            }
        }
    };

    public interface OnAddGeofenceListener {
        public void onGeofenceAdded(int statusCode, String geofenceId);
    }

    public interface OnRemoveGeofenceListener {
        public void onGeofenceRemoved(int statusCode, String geofenceId);
    }

    public interface OnLocationChangedListener {
        public void onLocationChanged(Location location, String[] geofenceIds, String[] distanceToRegions);
    }

    private PushLocationManager(Context context) {
        LogUtil.info("com.pelvavia.android.pushlocationmanager", "init push location manager.");
        mServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName className) {
                LogUtil.warn("com.pelvavia.android.geofence", className + "  is disconnected");
                // After this, sends throw until some connection connects and sets the messenger
                // again.
                mServiceMessenger = null;
            }

            @Override
            public void onServiceConnected(ComponentName className, IBinder binder) {
                init(className, binder);
                sendCacheGeofenceToService();
            }
        };

        mContext = context;

        mHandler = new PushHandler(this);
        mMessenger = new Messenger(mHandler);
    }

    public static boolean isGoogleServiceAvailable(Context context) {
        try {
            // Checks with the application context; any exception from the check counts as
            // unavailable.
            int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context.getApplicationContext());
            if (errorCode == ConnectionResult.SUCCESS) {
                return true;
            }
        } catch (Exception e) {
            // do nothing
        }
        return false;
    }

    private void init(ComponentName className, IBinder binder) {
        LogUtil.info("com.pelvavia.android.service.geolocationservice", "succefully bind service:" + className + " binder:" + binder);
        // Every connection that connects replaces this messenger and sends START with the reply
        // Messenger, so later sends go to the most recently connected service.
        mServiceMessenger = new Messenger(binder);
        // init location seveice
        sendMessageToService(MESSAGE_WHAT_START, mMessenger, null);
    }

    public static PushLocationManager init(Context context) {
        // Only the first call's context is kept; later calls return the same instance and ignore
        // their context.
        if (mInstance == null) {
            mInstance = new PushLocationManager(context.getApplicationContext());
        }
        return mInstance;
    }

    public static void sendMockLocation(Location location) {
        // Acts only without Google Play services, handing the location to PushLocationService as
        // the location extra; requires init(Context) first because it reads the static context.
        if (!PushLocationManager.isGoogleServiceAvailable(mContext)) {
            Intent intent = new Intent(mContext.getApplicationContext(), PushLocationService.class);
            intent.putExtra("location", location);
            mContext.getApplicationContext().startService(intent);
        }
    }

    public void start() throws NullPointerException {
        LogUtil.info("com.pelvavia.android.pushlocationmanager", "start push location manager.");
        // Fetches geofences in the background; a success ack with a non-empty list adds them, an
        // empty list removes every local geofence, and any other ack does nothing.
        PushManager.retrieveGeofenceFromWebInBackground(new RegisterAssistant.PushRequestCallBack() {

            @Override
            public void onFinishRequest(PushResponse response) {
                if (response.getAckCode() == PushStatusCodes.SUCCESS) {
                    LogUtil.debug("com.pelvavia.android.pushlocationmanager", "start location manager, retrieve geofence from web:" + response);
                    if (PushManager.getGeofences().size() > 0) {
                        addPushGeofence(PushManager.getGeofences());
                    } else {
                        LogUtil.info("com.pelvavia.android.pushlocationmanager", "No fence on web, so remove all local geofence");
                        removeAllGeofence();
                    }
                }

            }
        });
    }

    public void stop() throws NullPointerException {
        LogUtil.info("com.pelvavia.android.pushlocationmanager", "stop push location manager.");
        // Throws until a connection has connected, and again after the fallback connection
        // disconnects.
        if (mServiceMessenger == null) {
            throw new NullPointerException("The service has not start");
        }
        // STOP carries no reply Messenger and no bundle.
        sendMessageToService(MESSAGE_WHAT_STOP, null, null);
    }

    /**
     * Each call binds again with a new connection, which releases the one before it once connected.
     * Geofences are cached before sending so a later fallback connection can re-send them.
     */
    public void addPushGeofence(final List<PushGeofence> geofences) {
        // On connect the order is START, release of the previous call's connection, then caching
        // and sending each geofence.
        connectService(new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Reported with a null id because a disconnect is not tied to one geofence.
                if (mAddGeofenceListener != null) {
                    mAddGeofenceListener.onGeofenceAdded(PushStatusCodes.GEOFENCE_NOT_AVAILABLE, null);
                }
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                init(name, service);
                releaseEarlierConnection(this);
                PushGeofence geofence;
                for (int i = 0; i < geofences.size(); i++) {
                    geofence = geofences.get(i);
                    // Cached even when no messenger is set, so a later fallback connection can
                    // still send it.
                    mGeofenceHashMap.put(geofence.getId(), geofence);
                    if (mServiceMessenger != null) {
                        Bundle bundle = geofence.toGeofenceBundle();
                        // Each bundle carries this app's package name next to the geofence's own
                        // fields.
                        bundle.putString("packageName", mContext.getApplicationContext().getPackageName());
                        sendMessageToService(MESSAGE_WHAT_ADD, null, bundle);
                    }
                }
            }
        });
    }

    public void registerOnAddGeofenceListener(OnAddGeofenceListener listener) {
        mAddGeofenceListener = listener;
    }

    public void removePushGeofence(final List<String> geofenceIds) {
        connectService(new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (mRemoveGeofenceListener != null) {
                    mRemoveGeofenceListener.onGeofenceRemoved(PushStatusCodes.GEOFENCE_NOT_AVAILABLE, null);
                }
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // START goes first, as on the other connections; each send gets its own bundle
                // with the current id.
                init(name, service);
                releaseEarlierConnection(this);
                // An empty id list still sends START but no REMOVE.
                for (int i = 0; i < geofenceIds.size(); i++) {
                    Bundle bundle = new Bundle();
                    bundle.putString("push-geofence-id", geofenceIds.get(i));
                    bundle.putString("packageName", mContext.getApplicationContext().getPackageName());
                    sendMessageToService(MESSAGE_WHAT_REMOVE, null, bundle);
                }
            }
        });

    }

    public void removeAllGeofence() {
        connectService(new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (mRemoveGeofenceListener != null) {
                    mRemoveGeofenceListener.onGeofenceRemoved(PushStatusCodes.GEOFENCE_NOT_AVAILABLE, null);
                }
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                init(name, service);
                releaseEarlierConnection(this);
                // REMOVE_ALL carries no bundle; the status and id in the reply come only from the
                // service.
                sendMessageToService(MESSAGE_WHAT_REMOVE_ALL, null, null);
            }
        });
    }

    public void registerOnRemoveGeofenceListener(OnRemoveGeofenceListener listener) {
        mRemoveGeofenceListener = listener;
    }

    public void registerOnLocationChangedListener(OnLocationChangedListener listener) {
        mLocationChangedListener = listener;
    }

    private void connectService(Class<?> cls, ServiceConnection serviceConnection) {
        if (cls != null) {
            LogUtil.info("com.pelvavia.android.pushlocationmanager", "begin to bind service:" + cls);
            // BIND_AUTO_CREATE creates the service if needed; false means the service could not be
            // found or bound.
            boolean isServiceAvailable = mContext.bindService(new Intent(mContext, cls), serviceConnection,
                    Context.BIND_AUTO_CREATE);
            if (!isServiceAvailable) {
                LogUtil.warn("com.pelvavia.android.pushlocationmanager", "Service is not available, mContext:" + mContext
                        + "  mServiceConnection:" + mServiceConnection + "  . please ensure that the manifest file is be configred correctly.");
                // A failed bind is reported through the add listener, whichever call started it;
                // the remove listener hears nothing.
                if(mAddGeofenceListener != null) {
                    mAddGeofenceListener.onGeofenceAdded(PushStatusCodes.LOCATION_SERVICE_IS_NOT_AVAILABLE, null);
                }
            }
        }
    }

    private void connectService(ServiceConnection serviceConnection) {
        Class<?> cls = null;
        // Checked afresh on every call, so the choice of service can change between calls.
        if (PushLocationManager.isGoogleServiceAvailable(mContext)) {
            cls = GoogleLocationService.class;
        } else {
            cls = PushLocationService.class;
        }
        connectService(cls, serviceConnection);
    }

    /**
     * The new connection holds the service bound, so unbinding the earlier one does not stop it.
     */
    private void releaseEarlierConnection(ServiceConnection connection) {
        // A connection that connects again is not unbound against itself; only a different,
        // earlier one is released.
        if (mCallConnection != null && mCallConnection != connection) {
            mContext.unbindService(mCallConnection);
        }
        mCallConnection = connection;
    }

    private void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }

        Bundle bundle = msg.getData();
        // A reply without push-status-code counts as ERROR.
        int statusCode = bundle.getInt("push-status-code", PushStatusCodes.ERROR);
        String geofenceId = bundle.getString("push-geofence-id");
        switch (msg.what) {
        case MESSAGE_WHAT_START:
            // A START error without Google services has no fallback, so the add listener gets
            // LOCATION_SERVICE_IS_NOT_AVAILABLE; with Google services, PushLocationService is
            // bound instead.
            if (statusCode == PushStatusCodes.ERROR && !isGoogleServiceAvailable(mContext) && mAddGeofenceListener != null) {
                mAddGeofenceListener.onGeofenceAdded(PushStatusCodes.LOCATION_SERVICE_IS_NOT_AVAILABLE, null);
            } else if (statusCode == PushStatusCodes.ERROR && isGoogleServiceAvailable(mContext)) {
                connectService(PushLocationService.class, mServiceConnection);
            }
            break;
        case MESSAGE_WHAT_ADD:
            if (mAddGeofenceListener != null) {
                mAddGeofenceListener.onGeofenceAdded(statusCode, geofenceId);
            }
            // The listener hears each failed add first; on the Google path the fallback service is
            // then bound, and its connection re-sends whatever is still cached.
            if (statusCode != PushStatusCodes.SUCCESS && isGoogleServiceAvailable(mContext)) {
                connectService(PushLocationService.class, mServiceConnection);
            }
            break;
        case MESSAGE_WHAT_REMOVE:
            if (mRemoveGeofenceListener != null) {
                mRemoveGeofenceListener.onGeofenceRemoved(statusCode, geofenceId);
            }
            break;
        case MESSAGE_WHAT_REMOVE_ALL:
            if (mRemoveGeofenceListener != null) {
                mRemoveGeofenceListener.onGeofenceRemoved(statusCode, geofenceId);
            }
            break;
        case MESSAGE_WHAT_LOCATION:
            // The service must send both push-geofence-id and distance as comma lists, e.g. "a,b"
            // and "12.5,40" give ["a","b"] and ["12.5","40"].
            Location location = bundle.getParcelable("location");
            String inThefenceIds = bundle.getString("push-geofence-id");
            String distanceToFences = bundle.getString("distance");
            String[] listOfInTheFenceId = inThefenceIds.split(",");
            String[] listOfDistance = distanceToFences.split(",");
            if (mLocationChangedListener != null) {
                LogUtil.debug("com.pelvavia.android.geofence", mLocationChangedListener.toString());
                mLocationChangedListener.onLocationChanged(location, listOfInTheFenceId, listOfDistance);
            } else {
                LogUtil.debug("com.pelvavia.android.geofence", "mLocationChangedListener == null");
            }
            break;
        default:
            break;
        }

    }

    private void sendMessageToService(int what, Object obj, Bundle data) {
        // obj is the reply Messenger for START and null for the other codes.
        Message msg = new Message();
        msg.what = what;
        if (obj != null) {
            msg.obj = obj;
        }
        if (data != null) {
            msg.setData(data);
        }
        try {
            // Throws NullPointerException while no connection has set mServiceMessenger; a
            // RemoteException from a dead service is only logged.
            mServiceMessenger.send(msg);
        } catch (RemoteException e) {
            LogUtil.error("com.pelvavia.android.service.geolocationservice", "can not send message to location service, data:" + data, e);
        }
    }

    private void sendCacheGeofenceToService() {
        Iterator<String> iterator = mGeofenceHashMap.keySet().iterator();
        String key = null;
        PushGeofence geofence = null;
        while (iterator.hasNext()) {
            key = iterator.next();
            geofence = mGeofenceHashMap.get(key);
            Bundle bundle = geofence.toGeofenceBundle();
            bundle.putString("packageName", mContext.getApplicationContext().getPackageName());
            // Every bundle carries the cache size, e.g. 3 on each of the three bundles of a
            // three-geofence flush.
            bundle.putInt("push-count", mGeofenceHashMap.size());
            sendMessageToService(MESSAGE_WHAT_ADD, null, bundle);
        }
        // The cache is replaced after the flush, so each geofence is re-sent once per flush unless
        // an add call caches it again.
        mGeofenceHashMap = new HashMap<String, PushGeofence>();
    }
}
