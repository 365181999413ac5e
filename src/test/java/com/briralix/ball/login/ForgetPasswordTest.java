/*
 * Registers a fresh e-mail account in setUp, then drives ForgetPasswordActivity. submit types the
 * address into both e-mail fields, clicks submit, polls the main looper until a toast appears and
 * returns the toast's text. One test expects the success toast, the screen finishing, and the old
 * password failing to sign in through BackgroundTaskLogin. The other submits an address that was
 * never registered and expects the server's message, with the screen left open. run blocks on each
 * AsyncTask, so registration has completed before any screen is built.
 */
package com.briralix.ball.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.activity.ForgetPasswordActivity;
import com.briralix.ball.application.login.work.BackgroundTaskLogin;
import com.briralix.ball.application.login.work.BackgroundTaskRegist;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.model.UserRegistParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Resetting (on a screen that nothing opens) the password of an e-mail account; the old password no
 * longer signs in, and an unknown address gets the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    /**
     * Each setUp builds a new address from System.nanoTime(), so a reset never hits an account
     * that an earlier test already changed.
     */
    private String mEmail;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        LoginApplication.getInstance().logout();
        mEmail = "reset" + System.nanoTime() + "@example.com";
        UserRegistParams params = new UserRegistParams();
        params.setEmail(mEmail);
        params.setUser_name(mEmail);
        params.setNickname("Resetter");
        params.setPassword("secret9");
        // Registration has to succeed here; otherwise the reset tests would fail for an unrelated
        // reason.
        assertTrue("registered", ((HttpResponse) run(new BackgroundTaskRegist(params, null))).isSuccess());
    }

    /**
     * Starts the task and waits on get(), which turns the app's asynchronous call into a blocking
     * one. The task's result comes back as Object, and callers cast it to HttpResponse.
     */
    private static Object run(AsyncTask<Integer, Integer, Object> task) throws Exception {
        task.execute();
        return task.get();
    }

    private static String submit(ForgetPasswordActivity screen, String email) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.forget_password_activity_edittext_enter_email)).setText(email);
        ((EditText) screen.findViewById(R.id.forget_password_activity_edittext_enter_email_again)).setText(email);
        // The toast state is cleared so that the loop below waits for the toast this click
        // produces, not one left over from an earlier call.
        ShadowToast.reset();
        screen.findViewById(R.id.forget_password_activity_button_submit).performClick();
        // Makes up to 200 polls 20 ms apart, about 4 s in all, and idles the main looper each time
        // so that posted results and the toast get handled. If no toast ever appears, the return
        // line throws a NullPointerException.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void resetReplacesThePassword() throws Exception {
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        assertEquals(screen.getString(R.string.forget_password_page_toast_send_successful), submit(screen, mEmail));
        assertTrue(screen.isFinishing());
        assertFalse("the old password still signs in",
                ((HttpResponse) run(new BackgroundTaskLogin(mEmail, "secret9", null))).isSuccess());
    }

    @Test
    public void unknownAddressShowsTheServersAnswer() throws Exception {
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // The expected text is the server's own message as displayed, not a string resource.
        assertEquals("The user does not exist.", submit(screen, "nobody" + System.nanoTime() + "@example.com"));
        assertFalse(screen.isFinishing());
    }
}
