/*
 * Checks the forced-logout path from the home. After the server has expired every session, a
 * profile refresh is refused. The LOGOUT broadcast that follows starts the sign-in screen with the
 * server's message, clears the sign-in, and restarts the home with the forced-logout code. The
 * restarted home must then move on to sign-in and finish. Read in that order, the home's started
 * intents are first the sign-in screen and then the home itself.
 */
package com.briralix.ball.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.activity.LoginBindingActivity;
import com.briralix.ball.application.login.work.BackgroundTaskGetUserInfoById;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The home: when the server ends the session, its LOGOUT broadcast ends at
 * LoginBindingActivity, and the home restarted for the forced logout goes on to it, not staying blank.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        TestServer.start();
        // Clears any sign-in left by an earlier test so this test's user is the only one.
        LoginApplication.getInstance().logout();
    }

    private static String target(Intent intent) {
        // Fails with a clear message instead of a NullPointerException when nothing was started.
        assertNotNull("nothing started", intent);
        return intent.getComponent().getClassName();
    }

    @Test
    public void expiredSessionEndsAtSignInWithTheServersMessage() throws Exception {
        int id = TestUsers.signIn("Start Expired");
        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
        // The home is built while the session is still valid, and only then does the server expire
        // every session, including this one.
        TestServer.start().expireSessions();

        // the home's next signed-in request (its profile refresh) is refused
        BackgroundTaskGetUserInfoById refresh = new BackgroundTaskGetUserInfoById(id, id, true, null);
        refresh.execute();
        // get() blocks until the background work is done; idling afterwards delivers its result,
        // and the broadcast it causes, on the main looper.
        refresh.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginBindingActivity.class.getName(), target(shadowOf(home).getNextStartedActivity()));
        // The toast carries the server's own text for the refused session.
        assertEquals("Your session has expired, please log in again.",
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(!LoginApplication.getInstance().isLogin());

        // the home that the receiver restarts for the forced logout opens the sign-in screen and finishes
        Intent restart = shadowOf(home).getNextStartedActivity();
        // The second started intent is the restarted home; -1 is only the missing-extra default,
        // so a missing code fails.
        assertEquals(HomeMenuActivity.ERORR_CODE_FORCE_USER_LOGOUT, restart.getIntExtra(HomeMenuActivity.LOGOUT_ERROR_CODE, -1));
        // Replaying that intent shows how the restarted home itself handles the forced-logout
        // code.
        HomeMenuActivity restarted = Robolectric.buildActivity(HomeMenuActivity.class, restart).setup().get();
        Intent signIn = shadowOf(restarted).getNextStartedActivity();
        assertEquals(LoginBindingActivity.class.getName(), target(signIn));
        // The restarted home passes KEY_IS_SHOWN as true, the same extra UpdateTest starts the
        // sign-in screen with.
        assertTrue(signIn.getBooleanExtra(LoginBindingActivity.KEY_IS_SHOWN, false));
        assertTrue(restarted.isFinishing());
    }
}
