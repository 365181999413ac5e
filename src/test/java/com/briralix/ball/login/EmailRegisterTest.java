/*
 * Drives RegisterActivity directly, starting signed out. The e-mail page moves the flipper to the
 * profile page once the server accepts the address. The address picker runs as a separate activity
 * whose result is fed back. List-dialog rows take their first choice and number rows take typed
 * values. Submitting opens SlideMenuActivity with Kai signed in, and a fresh BackgroundTaskLogin
 * then proves the account exists on the server.
 */
package com.briralix.ball.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.application.home.activity.SlideMenuActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.activity.ChooseDirectActivity;
import com.briralix.ball.application.login.activity.RegisterActivity;
import com.briralix.ball.application.login.work.BackgroundTaskLogin;
import com.briralix.ball.http.HttpResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Registering (on a screen that nothing opens) with e-mail and password: the address is checked
 * with the server, the profile page is filled, the account is created and signed in, and the
 * older home opens.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailRegisterTest {

    @Before
    public void setUp() {
        TestServer.start();
        // Starting signed out means the nickname checked after submitting can only come from the
        // new account.
        LoginApplication.getInstance().logout();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so the results of clicks and dialogs show
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the first item of the list dialog the row opens. */
    private static void pickFirst(Activity screen, int row) {
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The list dialog is the most recent one, so its first item belongs to the row just
        // clicked.
        shadowOf((ListView) dialog.findViewById(R.id.dialog_list_dialog_list_view)).performItemClick(0);
        idle();
    }

    /** Enters a number in the text dialog the row opens. */
    private static void enter(Activity screen, int row, String text) {
        screen.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.enter_text_dialog_edit_text)).setText(text);
        // The typed value is only taken when the positive button is pressed, and idle then lets
        // the screen show it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void emailAccountIsCreatedAndSignedIn() throws Exception {
        // A nanoTime-based address is new on each run, so the server's availability check passes.
        String email = "mail" + System.nanoTime() + "@example.com";
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.register_activity_user_name_edittext)).setText(email);
        ((EditText) screen.findViewById(R.id.register_activity_password_edittext)).setText("secret7");
        screen.findViewById(R.id.register_activity_next_button).performClick();
        ViewFlipper pages = (ViewFlipper) screen.findViewById(R.id.register_activirt_view_flipper);
        // Polls for up to 200 × 20 ms, about four seconds, idling each time, until the server's
        // answer flips to the profile page.
        for (int i = 0; i < 200 && pages.getDisplayedChild() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("the address is free: the profile page", 1, pages.getDisplayedChild());

        ((EditText) screen.findViewById(R.id.register_activity_user_name)).setText("Kai");
        screen.findViewById(R.id.register_activity_address_linearlayout).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(screen).getNextStartedActivityForResult();
        // The same start also sits in the plain started-activity queue. Taking it here leaves that
        // queue free for the home screen awaited after submitting.
        shadowOf(screen).getNextStartedActivity();
        ChooseDirectActivity picker = Robolectric.buildActivity(ChooseDirectActivity.class, choose.intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.choose_province_activity_list_view);
        // The picker reuses one list for each level. The loop picks the first item at up to three
        // levels and stops early once the picker finishes.
        for (int level = 0; level < 3 && !picker.isFinishing(); level++) {
            shadowOf(list).performItemClick(0);
        }
        // Feeds the picker's result intent back to the register screen as RESULT_OK, as returning
        // from the picker would.
        shadowOf(screen).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        pickFirst(screen, R.id.register_activity_weizhi_linearlayout);
        pickFirst(screen, R.id.register_activity_linearlayout_tiqiu_fengge);
        pickFirst(screen, R.id.register_activity_linearlayout_gender);
        enter(screen, R.id.register_activity_linearlayout_height, "180");
        enter(screen, R.id.register_activity_linearlayout_weight, "75");

        screen.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        // Submitting creates the account and signs in, and this waits for the next started intent,
        // which must be the home screen.
        Intent home = SignInTest.waitForNext(screen);
        assertEquals(SlideMenuActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Kai", LoginApplication.getInstance().getLoginUser().getNickName());

        BackgroundTaskLogin login = new BackgroundTaskLogin(email, "secret7", null);
        login.execute();
        // A separate login with the same e-mail and password must succeed, so the account exists
        // on the server and not only in the app's state.
        assertTrue("the account signs in", ((HttpResponse) login.get()).isSuccess());
    }
}
