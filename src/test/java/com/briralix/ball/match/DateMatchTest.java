/*
 * Covers dating a match from the date menu. After sign-in with a team, the menu leads to the match
 * form, and the form refuses to save without a time. Once time, place and player count are picked,
 * the save confirms with a dialog and opens the new match. A clash test shows the second of two
 * online dates with the same team, one hour apart, being refused. A lifecycle test shows the menu
 * closing when the user signed out while it was paused. Each test signs in its own users after
 * setUp starts the server.
 */
package com.briralix.ball.match;

import static com.briralix.ball.competition.PageHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.match.activity.DateMatchActivity;
import com.briralix.ball.application.match.activity.EditMatchActivity;
import com.briralix.ball.application.match.activity.MatchDetailActivity;
import com.briralix.ball.competition.PageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A leader dates a team that is not on FindBall (DateMatch, then the match form); the match
 * is agreed at once and opens in the match detail.
 */
@RunWith(RobolectricTestRunner.class)
public class DateMatchTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void dateOfflineTeam() {
        TestUsers.signInWithTeam("Dater", "Daters FC");
        DateMatchActivity menu = Robolectric.buildActivity(DateMatchActivity.class).setup().get();
        // The off-team entry starts the match form, and the form is built from that intent so it
        // keeps any extras the menu set.
        menu.findViewById(R.id.date_match_linear_layout_date_from_off_teams).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(EditMatchActivity.class.getName(), next.getComponent().getClassName());

        EditMatchActivity form = Robolectric.buildActivity(EditMatchActivity.class, next).setup().get();
        ((EditText) form.findViewById(R.id.edit_match_info_edit_text_opponent_name)).setText("Park Rangers");
        // Saving with an opponent name but no time is stopped with a toast that names the missing
        // time.
        form.findViewById(R.id.edit_match_info_button_save).performClick();
        assertEquals(form.getString(R.string.edit_match_info_choose_match_time_not_empty), PageHelper.toast());

        // Thirty hours ahead keeps the match time in the future whenever the test runs.
        MatchTestSteps.pickTime(form, R.id.edit_match_info_linear_layout_match_time, MatchTestSteps.hoursAhead(30));
        MatchTestSteps.pickPlace(form, R.id.edit_match_info_linear_layout_match_place, "Chaoyang Park");
        MatchTestSteps.pickPlayers(form, R.id.edit_match_info_linear_layout_match_rule_type, 2);
        form.findViewById(R.id.edit_match_info_button_save).performClick();
        // The save's answer comes as a message dialog. Its positive button leads on, and idling
        // the looper lets the detail intent be queued before it is read.
        AlertDialog done = MatchTestSteps.waitMessageDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(form).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Any positive id proves a match was created. Its exact value depends on what earlier
        // steps stored on the server.
        assertTrue(detail.getIntExtra(MatchDetailActivity.INTENT_KEY_MATCH_ID, -1) > 0);

        MatchDetailActivity match = Robolectric.buildActivity(MatchDetailActivity.class, detail).setup().get();
        TextView opponent = match.findViewById(R.id.match_detail_text_view_group_b_name);
        // The opponent's name appears only once the match has loaded, so the wait is keyed on it.
        until(() -> opponent.getText().length() > 0);
        assertEquals("Park Rangers", opponent.getText().toString());
        assertEquals("Chaoyang Park", ((TextView) match.findViewById(R.id.match_detail_text_view_match_place)).getText().toString());
        assertEquals(match.getString(R.string.match_text_status_date_success),
                ((TextView) match.findViewById(R.id.match_detail_text_view_match_status)).getText().toString());
    }

    /** A team with a match within two hours of the asked time cannot be dated: the app says why. */
    @Test
    public void clashingTimeIsRefused() {
        TestUsers.signInWithTeam("Busy", "Busy FC");
        // The first leader's team id is kept before the next sign-in replaces the current session.
        int busy = PageHelper.myTeam();
        TestUsers.signInWithTeam("Keen", "Keen FC");
        // Both dates are made as the second leader. The second starts 3600000 ms (one hour) after
        // the first, inside the two-hour clash window.
        long start = MatchTestSteps.hoursAhead(30).getTimeInMillis();
        MatchTestSteps.dateOnline(PageHelper.myTeam(), busy, start);
        // dateOnline reports a refusal by throwing an AssertionError. Its message joins "match not
        // created: " with the app's clash text.
        AssertionError refused = assertThrows(AssertionError.class,
                () -> MatchTestSteps.dateOnline(PageHelper.myTeam(), busy, start + 3600000L));
        assertEquals("match not created: " + RuntimeEnvironment.getApplication().getString(
                R.string.match_date_has_other_match_in_this_period), refused.getMessage());
    }

    /** Coming back to the menu after signing out elsewhere closes it. */
    @Test
    public void signedOutMenuClosesOnResume() {
        TestUsers.signInWithTeam("Leaver", "Leavers FC");
        ActivityController<DateMatchActivity> menu = Robolectric.buildActivity(DateMatchActivity.class).setup();
        assertFalse(menu.get().isFinishing());
        // Order matters here: the sign-out happens while the menu is paused, so only the next
        // resume can notice it and finish the menu.
        menu.pause();
        LoginApplication.getInstance().logout();
        menu.resume();
        assertTrue(menu.get().isFinishing());
    }
}
