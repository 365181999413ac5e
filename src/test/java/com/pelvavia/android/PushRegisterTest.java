/*
 * Checks the push library's start-up registration. The test reads the configured app key and tries
 * a tag registration before any token exists. It then finds the login intent the app started and
 * runs NotificationHandService on it directly. After that the device should hold a token, share it
 * with the app's requests, start PushService with it, and accept the same tag.
 */
package com.pelvavia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.TestServer;
import com.briralix.ball.service.NotificationHandService;
import com.pelvavia.android.register.RegisterManager;
import com.pelvavia.android.service.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

/**
 * At the app's start the push library reads assets/pushconfig.properties and asks the app's
 * message processor to log in; that registers the device with the push server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegisterTest {

    @Test
    public void startRegistersTheDeviceWithTheConfiguredApp() {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("findball", PushConfig.instance().getAppKey());
        // Before registration the tag request is expected to come back with code 300.
        assertEquals("no token yet", 300, PushManager.registerTag("team_70").getAckCode());
        Intent login = next(app, i -> PushManager.ACTION_LOGIN.equals(i.getAction()));
        assertEquals(NotificationHandService.class.getName(), login.getComponent().getClassName());
        // handleIntent runs on the test thread, so registration ends before the checks below.
        Robolectric.buildIntentService(NotificationHandService.class, login).create().handleIntent();

        assertTrue(RegisterManager.isRegistered());
        assertEquals("sent with each request", RegisterManager.getToken(), FindBallApp.getPushToken());
        Intent service = next(app, i -> PushService.class.getName().equals(i.getComponent().getClassName()));
        assertEquals(RegisterManager.getToken(), service.getStringExtra("token"));
        assertEquals(0, PushManager.registerTag("team_70").getAckCode());
    }

    /** The next service the app started that matches, or null. */
    private static Intent next(Application app, Predicate<Intent> match) {
        Intent intent;
        // getNextStartedService removes each intent it returns, so skipped intents are gone. A
        // later call goes on after the last match and returns null once none are left.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !match.test(intent));
        return intent;
    }
}
