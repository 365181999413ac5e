package com.pelvavia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

/**
 * The push library at the app's start: its settings come from assets/pushconfig.properties, the
 * login it asks for goes to the app's message processor, which registers the device with the push
 * server; the token is then what the app sends and what tag calls carry.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegisterTest {

    @Test
    public void startRegistersTheDeviceWithTheConfiguredApp() {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("findball", PushConfig.instance().getAppKey());
        assertFalse(PushConfig.instance().getLocationEnable());
        assertEquals("no token yet", 300, PushManager.registerTag("team_70").getAckCode());

        Intent login = null;
        for (Intent i = shadowOf(app).getNextStartedService(); i != null && login == null; i = shadowOf(app).getNextStartedService()) {
            login = PushManager.ACTION_LOGIN.equals(i.getAction()) ? i : null;
        }
        assertNotNull("the start asks for a push login", login);
        assertEquals(NotificationHandService.class.getName(), login.getComponent().getClassName());
        Robolectric.buildIntentService(NotificationHandService.class, login).create().handleIntent();

        assertTrue(RegisterManager.isRegistered());
        assertEquals(RegisterManager.getToken(), FindBallApp.getPushToken());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), service.getComponent().getClassName());
        assertEquals(RegisterManager.getToken(), service.getStringExtra("token"));
        assertEquals(0, PushManager.registerTag("team_70").getAckCode());
    }
}
