package com.briralix.ball.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.briralix.ball.FindBallActivity;
import com.briralix.ball.FindBallApp;
import com.briralix.ball.ShareReferenceUtils;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.feed.fragment.FeedFragment;
import com.briralix.ball.application.home.activity.SlideMenuActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.activity.BindingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The splash (jobs §0, J05): it routes by the stored session, the older sliding-menu home opens
 * with its content page, and a stored version equal to the running one asks for the update first.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        TestServer.start();
        LoginApplication.getInstance().logout();
    }

    /** Starts the activity, lets its delayed routing run and returns the activity it started. */
    private static Intent route(Class<? extends Activity> type) {
        Activity activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        assertNotNull("nothing started", intent);
        return intent.getComponent().getClassName();
    }

    @Test
    public void splashSendsLoggedOutUserToBinding() {
        assertEquals(BindingActivity.class.getName(), target(route(FindBallActivity.class)));
    }

    @Test
    public void splashSendsLoggedInUserToSlideMenuWithItsContent() {
        TestUsers.signIn("Start Slide");
        Intent next = route(FindBallActivity.class);
        assertEquals(SlideMenuActivity.class.getName(), target(next));

        SlideMenuActivity home = Robolectric.buildActivity(SlideMenuActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getContent() instanceof FeedFragment);
        assertTrue(home.getContent().isAdded());
    }

    @Test
    public void splashUpdateInstallsOnlyAnArchiveSignedLikeTheApp() throws Exception {
        ShareReferenceUtils.getInstance().setAppVersion(FindBallApp.getAppVersion());
        try {
            FindBallActivity splash = Robolectric.buildActivity(FindBallActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull("no routing while the prompt is up", shadowOf(splash).getNextStartedActivity());

            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(splash.isFinishing());
            assertTrue("downloaded", ShadowToast.getLatestToast() == null);
            // the server's archive is not signed like the app: no installer, and the file is gone
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertFalse(new File(Environment.getExternalStorageDirectory(), "findball/download/itiqiu.apk").exists());
        } finally {
            ShareReferenceUtils.getInstance().setAppVersion("");
        }
    }
}
