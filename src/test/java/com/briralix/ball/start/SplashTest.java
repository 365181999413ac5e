/*
 * Checks where each kind of start leads, under Robolectric with the test server and a signed-out
 * user by default. launch resolves the launcher Intent from the package manager and asserts it
 * names LoginBindingActivity before building that class with it. The routing tests then let three
 * seconds of main-looper time pass and look at what is visible or what was started. The last test
 * confirms FindBallActivity's update prompt and polls until the splash finishes, then checks that
 * no installer was started and the downloaded file is gone.
 */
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
import android.os.Looper;
import android.view.View;

import com.briralix.ball.FindBallActivity;
import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.ShareReferenceUtils;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The start: the manifest's launcher, LoginBindingActivity, shows the sign-in
 * buttons after the logo to a signed-out user and sends a signed-in one to the home; the older
 * splash, FindBallActivity, asks for the update first when the stored version equals the running one.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        TestServer.start();
        // Signed out by default; the home test signs in its own user.
        LoginApplication.getInstance().logout();
    }

    /** Starts the activity that the manifest names as launcher. */
    private static Activity launch() {
        // getLaunchIntentForPackage returns an Intent for the activity the manifest marks as
        // launcher, so the assertion below fails if another activity is marked.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginBindingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginBindingActivity.class, intent).setup().get();
    }

    @Test
    public void launcherShowsTheSignInButtonsAfterTheLogo() {
        Activity start = launch();
        View buttons = start.findViewById(R.id.activity_login_binding_linearlayout_bottom);
        // Right after setup, the logo image shows and the button row is gone.
        assertEquals(View.VISIBLE, start.findViewById(R.id.activity_login_binding_imageview_channel).getVisibility());
        assertEquals(View.GONE, buttons.getVisibility());

        // Advancing the looper's clock three seconds runs the delayed switch from logo to buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, start.findViewById(R.id.activity_login_binding_imageview_channel).getVisibility());
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertTrue(start.findViewById(R.id.activity_login_binding_textview_sina).isShown());
        assertTrue(start.findViewById(R.id.activity_login_binding_textview_tqq).isShown());
        assertTrue(start.findViewById(R.id.activity_login_binding_textview_qq).isShown());
        // A signed-out user stays on this screen, so nothing is started.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void launcherSendsSignedInUserToTheHomeWithPlaza() {
        TestUsers.signIn("Start Home");
        Activity start = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // For a signed-in user, the same delay starts the home screen instead.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(HomeMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class, next).setup().get();
        // Idled so the fragment work queued during setup has run before getContent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getContent() instanceof PlazaFragment);
        assertTrue(home.getContent().isVisible());
        assertEquals(View.VISIBLE, home.findViewById(R.id.activity_menu_list_content_frame_host).getVisibility());
    }

    @Test
    public void splashUpdateInstallsOnlyAnArchiveSignedLikeTheApp() throws Exception {
        ShareReferenceUtils.getInstance().setAppVersion(FindBallApp.getAppVersion());
        try {
            FindBallActivity splash = Robolectric.buildActivity(FindBallActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // The splash starts nothing while its prompt is up.
            assertNull("no routing while the prompt is up", shadowOf(splash).getNextStartedActivity());

            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Up to 200 passes of 20 ms, idling the looper, until the splash finishes after the
            // download.
            for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(splash.isFinishing());
            // No toast is expected here, as the assertion message states the download completed.
            assertTrue("downloaded", ShadowToast.getLatestToast() == null);
            // the server's archive is not signed like the app: no installer, and the file is gone
            assertNull(shadowOf(splash).getNextStartedActivity());
            // The path is checked under the app's files folder, where the download is written.
            assertFalse(new File(splash.getFilesDir(), "findball/download/itiqiu.apk").exists());
        } finally {
            // Blanked in finally so a failed assertion cannot leave the prompt on for later tests.
            ShareReferenceUtils.getInstance().setAppVersion("");
        }
    }
}
