package com.briralix.ball;

import android.os.Environment;

import backend.BackendServer;

import com.briralix.ball.http.HttpRequest;
import com.pelvavia.android.register.RegisterManager;
import com.talvirex.mobile.socialengine.connection.AugSnsClient;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.UncheckedIOException;

/**
 * Shared test setup: the backend server stand-in on a free loopback port, and the app pointed
 * at it through {@link HttpRequest#BASE_URL} (the social engine's connect server and the push
 * server too); the device's SD card mounted, as on a phone.
 */
public final class TestServer {

    /** One server per JVM: its port outlives a Robolectric sandbox, which keeps its own statics. */
    private static final String PORT_PROPERTY = "findball.test.server.port";

    /**
     * Set only in the sandbox that started the server. Other sandboxes see the port property but
     * null here.
     */
    private static BackendServer sServer;

    private static boolean sOnPort80;

    private TestServer() {
    }

    /**
     * Starts the server once and points the app at it. Returns the server when this sandbox
     * started it, else null.
     */
    public static synchronized BackendServer start() {
        // The property is JVM-wide, so only the first caller starts a server, on a free port (0).
        if (System.getProperty(PORT_PROPERTY) == null) {
            sServer = BackendServer.start(0);
            System.setProperty(PORT_PROPERTY, String.valueOf(sServer.getPort()));
        }
        // Only the sandbox holding the server tries port 80, and it tries only once.
        if (sServer != null && !sOnPort80) {
            try {
                // the host names the code fixes resolve here through the JVM's hosts file; while
                // another test JVM holds port 80, its server answers them
                sServer.listen(80);
                sOnPort80 = true;
            } catch (UncheckedIOException e) {
                System.err.println("Port 80 is taken: " + e.getMessage());
                // this JVM's server answers the fixed host names as their HTTP proxy meanwhile
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", System.getProperty(PORT_PROPERTY));
            }
        }
        // Reassigned on every call because each sandbox has its own copies of these static fields.
        String server = "http://127.0.0.1:" + System.getProperty(PORT_PROPERTY);
        HttpRequest.BASE_URL = server + "/api.php";
        AugSnsClient.BASE_URL = server + "/connect/";
        RegisterManager.BASE_URL = server + "/push/api/";
        com.umeng.common.UmengServer.BASE_URL = server + "/api.php";
        // Mounted so code writing to external storage, such as the avatar cache, finds it
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return sServer;
    }
}
