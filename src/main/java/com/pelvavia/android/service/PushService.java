package com.pelvavia.android.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.pelvavia.android.PushConfig;
import com.pelvavia.android.PushManager;
import com.pelvavia.android.PushPreference;
import com.pelvavia.android.log.LogUtil;
import com.pelvavia.android.register.RegisterManager;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background service that keeps the device in touch with the push server: while it runs with
 * "keep-alive" it asks the server for waiting messages every POLL_INTERVAL and hands each one to
 * the app's message processor. Locations sent to it under "push-location" go on to the server.
 */
public class PushService extends Service {

    private static final String TAG = "com.pelvavia.android.push.pushservice";
    /**
     * 30 * 1000 ms = 30 seconds between polls.
     */
    private static final long POLL_INTERVAL = 30 * 1000;

    private Thread mPollThread;
    /**
     * Written on the main thread in onDestroy and read by the poll thread, hence volatile.
     */
    private volatile boolean mRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The system may restart this service in a fresh process, before PushManager.init.
        PushPreference.instance().init(this);
        PushConfig.instance().init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Either the intent or its extras may be missing; both give no location.
        Object location = (intent != null && intent.getExtras() != null) ? intent.getExtras().get("push-location") : null;
        // PushManager sends whether tracking is on under the same key; a Location is a fix.
        if (location instanceof Location && PushConfig.instance().getLocationEnable()) {
            Location fix = (Location) location;
            PushManager.sendLocationToServerInBackground(String.valueOf(fix.getLongitude()),
                    String.valueOf(fix.getLatitude()), null);
        }
        // With START_STICKY the system restarts the service with a null intent, so polling resumes
        // after a restart. The null check on mPollThread keeps repeated starts from creating a
        // second thread.
        if ((intent == null || intent.getBooleanExtra("keep-alive", false)) && mPollThread == null) {
            startPolling();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mRunning = false;
        if (mPollThread != null) {
            // The interrupt ends the thread's sleep at once; otherwise it would run for up to
            // another 30 s after the service is destroyed.
            mPollThread.interrupt();
            mPollThread = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startPolling() {
        mRunning = true;
        mPollThread = new Thread("push-poll") {
            @Override
            public void run() {
                while (mRunning) {
                    // Until login has succeeded, each round only sleeps.
                    if (RegisterManager.isRegistered()) {
                        deliver(RegisterManager.retrieveMessages());
                    }
                    try {
                        Thread.sleep(POLL_INTERVAL);
                    } catch (InterruptedException e) {
                        // An interrupt comes only from onDestroy and ends the thread.
                        return;
                    }
                }
            }
        };
        mPollThread.start();
    }

    /**
     * Each message's fields become the extras of an ACTION_MESSAGE_RECEIVED intent for the
     * configured processor.
     */
    private void deliver(JSONArray messages) {
        // A null array delivers nothing; entries that are not JSON objects are skipped.
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message == null) {
                continue;
            }
            LogUtil.info(TAG, "message received: " + message);
            Intent intent = new Intent(PushManager.ACTION_MESSAGE_RECEIVED);
            Iterator<String> keys = message.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns every value into text; nested objects and arrays arrive as their
                // JSON text.
                intent.putExtra(key, message.optString(key));
            }
            // Each message is a separate start, and the IntentService queues them in order.
            CoreMsgIntentService.runIntentInService(getApplicationContext(), intent,
                    PushConfig.instance().getNotificationIntentServicePath());
        }
    }
}
