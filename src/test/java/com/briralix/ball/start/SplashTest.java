package com.briralix.ball.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.briralix.ball.FindBallActivity;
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

import java.time.Duration;

/**
 * The splash (jobs §0): it routes by the stored session, and the older sliding-menu home opens
 * with its content page.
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
}
