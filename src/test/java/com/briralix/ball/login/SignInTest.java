/*
 * Signs in with each social-network button on LoginBindingActivity. signIn builds the screen with
 * KEY_IS_SHOWN, clicks the network, builds the SnsBridgeActivity it started and waits for
 * whichever screen follows. waitForNext polls the main looper and the activity's started intents;
 * RegisterUserTest uses it too. The Weibo test signs in three times, logging out between each. The
 * first two times the account has no saved profile and reaches RegisterUserActivity with the same
 * user id. After the name is saved, the third sign-in reaches HomeMenuActivity with that id and
 * nickname.
 */
package com.briralix.ball.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.activity.LoginBindingActivity;
import com.briralix.ball.application.login.activity.RegisterUserActivity;
import com.talvirex.mobile.socialengine.view.SnsBridgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in on LoginBindingActivity with a social network (the SDK stand-ins, the engine's
 * connect server and LoginSCAuth on the server stand-in): a new account goes on to complete its
 * profile (again at each sign-in until it is saved), a known one reaches the home signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * This is the prefix shared by the extras on the register intent; each check appends a suffix
     * such as "token" to form the full key.
     */
    private static final String EXTRA = "com.briralix.findball.RegisterUserActivity.";

    @Before
    public void setUp() {
        TestServer.start();
        LoginApplication.getInstance().logout();
    }

    /** Clicks a network on the sign-in screen, runs the bridge and waits for the next screen. */
    static Intent signIn(int button) throws InterruptedException {
        Intent shown = new Intent().putExtra(LoginBindingActivity.KEY_IS_SHOWN, true);
        LoginBindingActivity screen = Robolectric.buildActivity(LoginBindingActivity.class, shown).setup().get();
        screen.findViewById(button).performClick();
        // The click must start the bridge first. Building the bridge with setup runs its lifecycle
        // on that intent, while the follow-up screen is started later from the original screen, so
        // the wait is on that screen.
        Intent bridge = shadowOf(screen).getNextStartedActivity();
        assertEquals(SnsBridgeActivity.class.getName(), bridge.getComponent().getClassName());
        Robolectric.buildActivity(SnsBridgeActivity.class, bridge).setup();
        return waitForNext(screen);
    }

    static Intent waitForNext(Activity activity) throws InterruptedException {
        Intent next = null;
        // Makes up to 200 polls 20 ms apart, about 4 s. Each poll idles the main looper so that
        // background results posted there are handled before the started-activity queue is
        // checked.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        // On a timeout, the failure message carries the text of the latest toast, or null when
        // none was shown.
        assertNotNull("no next screen; last toast: " + (ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText()), next);
        return next;
    }

    @Test
    public void newWeiboAccountCompletesProfileThenSignsInToHome() throws Exception {
        Intent register = signIn(R.id.activity_login_binding_textview_sina);
        assertEquals(RegisterUserActivity.class.getName(), register.getComponent().getClassName());
        // The id must be positive; 0 is the default returned when the extra is missing.
        assertTrue(register.getIntExtra(EXTRA + "login.user.id", 0) > 0);
        assertTrue(register.getStringExtra(EXTRA + "nickname").startsWith("weibo "));
        assertTrue(register.getStringExtra(EXTRA + "token").length() > 0);

        // the same account before its profile was saved: completing the profile again
        LoginApplication.getInstance().logout();
        Intent again = signIn(R.id.activity_login_binding_textview_sina);
        assertEquals(RegisterUserActivity.class.getName(), again.getComponent().getClassName());
        // Signing in again with the same network account gives back the same user id.
        assertEquals(register.getIntExtra(EXTRA + "login.user.id", 0), again.getIntExtra(EXTRA + "login.user.id", 0));
        RegisterUserActivity screen = Robolectric.buildActivity(RegisterUserActivity.class, again).setup().get();
        ((EditText) screen.findViewById(R.id.register_activity_user_name)).setText("Mei");
        screen.findViewById(R.id.register_activity_user_linearlayout_next).performClick();
        // Waiting for the screen that follows the save makes sure the profile is stored before the
        // next sign-in.
        waitForNext(screen);

        // once saved, the server knows it, so the app signs in to the home
        LoginApplication.getInstance().logout();
        Intent home = signIn(R.id.activity_login_binding_textview_sina);
        assertEquals(HomeMenuActivity.class.getName(), home.getComponent().getClassName());
        // The home sign-in uses the same id that the first register intent carried.
        assertEquals(register.getIntExtra(EXTRA + "login.user.id", 0), LoginApplication.getInstance().getLoginId());
        assertEquals("Mei", LoginApplication.getInstance().getLoginUser().getNickName());
    }

    @Test
    public void tencentWeiboAndQqSignInToo() throws Exception {
        // The Tencent Weibo and QQ buttons are only checked to reach the profile screen.
        assertEquals(RegisterUserActivity.class.getName(),
                signIn(R.id.activity_login_binding_textview_tqq).getComponent().getClassName());
        assertEquals(RegisterUserActivity.class.getName(),
                signIn(R.id.activity_login_binding_textview_qq).getComponent().getClassName());
    }
}
