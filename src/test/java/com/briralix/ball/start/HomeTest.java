package com.briralix.ball.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.application.home.fragment.PlazaFragment;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.activity.LoginBindingActivity;
import com.briralix.ball.application.login.work.BackgroundTaskGetUserInfoById;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * LoginBindingActivity's routing and the home (jobs §0, J04): a signed-in user reaches the home
 * with its Plaza tab, and a LOGOUT broadcast (a logout, or the server ending the session) ends at
 * LoginBindingActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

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
    public void loginBindingSendsLoggedInUserToHomeWithPlaza() {
        TestUsers.signIn("Start Home");
        Intent next = route(LoginBindingActivity.class);
        assertEquals(HomeMenuActivity.class.getName(), target(next));

        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getContent() instanceof PlazaFragment);
        assertTrue(home.getContent().isVisible());
        View tabs = home.findViewById(R.id.activity_menu_list_content_frame_host);
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    @Test
    public void expiredSessionEndsAtSignInWithTheServersMessage() throws Exception {
        int id = TestUsers.signIn("Start Expired");
        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
        TestServer.start().expireSessions();

        // the home's next signed-in request (its profile refresh) is refused
        BackgroundTaskGetUserInfoById refresh = new BackgroundTaskGetUserInfoById(id, id, true, null);
        refresh.execute();
        refresh.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginBindingActivity.class.getName(), target(shadowOf(home).getNextStartedActivity()));
        assertEquals("Your session has expired, please log in again.",
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(!LoginApplication.getInstance().isLogin());
    }
}
