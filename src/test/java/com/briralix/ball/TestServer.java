package com.briralix.ball;

import android.os.Environment;

import backend.BackendServer;

import com.briralix.ball.http.HttpRequest;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Shared test setup: the backend server stand-in on a free loopback port, and the app pointed
 * at it through {@link HttpRequest#BASE_URL}; the device's SD card mounted, as on a phone.
 */
public final class TestServer {

    private static BackendServer sServer;

    private TestServer() {
    }

    /** Starts the server once per sandbox and points the app at it. */
    public static synchronized BackendServer start() {
        if (sServer == null) {
            sServer = BackendServer.start(0);
        }
        HttpRequest.BASE_URL = "http://127.0.0.1:" + sServer.getPort() + "/api.php";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return sServer;
    }
}
