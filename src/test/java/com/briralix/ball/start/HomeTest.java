package com.briralix.ball.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.application.home.fragment.PlazaFragment;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.activity.LoginBindingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * LoginBindingActivity's routing and the home (jobs §0, J04): a signed-in user reaches the home
 * with its Plaza tab, and a LOGOUT broadcast ends at LoginBindingActivity.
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
    public void logoutBroadcastEndsAtLoginBinding() {
        TestUsers.signIn("Start Logout");
        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
        Intent logout = new Intent("com.briralix.ball.application.message.SEND_BROADCAST_ACTION_LOGOUT");
        logout.putExtra(HomeMenuActivity.LOGOUT_ERROR_CODE, HomeMenuActivity.ERORR_CODE_USER_LOGOUT);
        home.sendBroadcast(logout);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginBindingActivity.class.getName(), target(shadowOf(home).getNextStartedActivity()));
        assertTrue(home.isFinishing());
        assertTrue(!LoginApplication.getInstance().isLogin());
    }
}
