/*
 * Sets up two signed-in leaders with teams and lets the guest's team date the host's team online.
 * The match detail screen is then driven from each side by switching sessions. The static helpers
 * open a match detail and wait for its status text as the sign that loading is done, and
 * MatchListTest reuses open. One test agrees, dials the inviter's number and checks that the
 * inviter sees the agreement. The other calls one match off as inviter and refuses another as
 * invitee, and both end in the cancelled status.
 */
package com.briralix.ball.match;

import static com.briralix.ball.competition.PageHelper.session;
import static com.briralix.ball.competition.PageHelper.switchTo;
import static com.briralix.ball.competition.PageHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.match.activity.MatchDetailActivity;
import com.briralix.ball.competition.PageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The invited team's leader answers a match invitation in the match detail (agree, refuse);
 * the inviting leader may call it off; both reach each other by phone.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchInvitationTest {

    /**
     * These are the two leaders' saved sessions, which switchTo puts back in place. setUp ends
     * with the guest's session current.
     */
    private String[] mHost;
    private String[] mGuest;
    /**
     * Team ids of the two leaders, each read while that leader was the signed-in user.
     */
    private int mHostTeam;
    private int mGuestTeam;

    @Before
    public void setUp() {
        TestServer.start();
        TestUsers.signInWithTeam("Host", "Hosts FC");
        mHost = session();
        mHostTeam = PageHelper.myTeam();
        TestUsers.signInWithTeam("Guest", "Guests FC");
        mGuest = session();
        mGuestTeam = PageHelper.myTeam();
    }

    /**
     * Static and package-visible so other tests can open a match the same way. The returned screen
     * already shows its loaded match.
     */
    static MatchDetailActivity open(int matchId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class);
        intent.putExtra(MatchDetailActivity.INTENT_KEY_MATCH_ID, matchId);
        MatchDetailActivity detail = Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get();
        // The status text is empty until the server's reply is shown, so later reads of buttons
        // and names see loaded data.
        until(() -> status(detail).length() > 0);
        return detail;
    }

    static String status(MatchDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.match_detail_text_view_match_status)).getText().toString();
    }

    /**
     * Looks up a button by id so tests can read its visibility and label or click it.
     */
    static Button button(MatchDetailActivity detail, int id) {
        return detail.findViewById(id);
    }

    @Test
    public void agreeAndCall() {
        // The guest's team is the inviter and the host's team is the invited one.
        int match = MatchTestSteps.dateOnline(mGuestTeam, mHostTeam, MatchTestSteps.hoursAhead(50).getTimeInMillis());
        // The match is opened as the invited host, whose view shows the agree button.
        switchTo(mHost);
        MatchDetailActivity detail = open(match);
        assertEquals(detail.getString(R.string.match_text_status_dating), status(detail));
        // The inviting team appears in the group A slot.
        assertEquals("Guests FC", ((TextView) detail.findViewById(R.id.match_detail_text_view_group_a_name)).getText().toString());
        Button agree = button(detail, R.id.match_detail_button_positive);
        assertEquals(View.VISIBLE, agree.getVisibility());
        assertEquals(detail.getString(R.string.match_text_button_agree_match), agree.getText().toString());
        agree.performClick();
        // The status changes only after the server answers, so the test waits for the agreed text.
        until(() -> status(detail).equals(detail.getString(R.string.match_text_status_date_success)));
        assertEquals(detail.getString(R.string.match_text_status_date_success), status(detail));

        // the inviter's contact number dials after a confirmation
        detail.findViewById(R.id.match_detail_text_view_contacter_phone).performClick();
        // Dialling needs a yes in the confirmation dialog. Idling the looper then lets the call
        // intent be started before it is read.
        MatchTestSteps.waitMessageDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000000", call.getDataString());

        // the inviting team sees the answer
        switchTo(mGuest);
        // Reopening as the guest reloads the match from the server, so the agreed status comes
        // from stored data and not from the host's screen.
        assertEquals(detail.getString(R.string.match_text_status_date_success), status(open(match)));
    }

    @Test
    public void refuseOrCallOff() {
        // The two matches are ten hours apart, far outside the two-hour clash refusal, so both
        // dates are created.
        int refused = MatchTestSteps.dateOnline(mGuestTeam, mHostTeam, MatchTestSteps.hoursAhead(60).getTimeInMillis());
        int calledOff = MatchTestSteps.dateOnline(mGuestTeam, mHostTeam, MatchTestSteps.hoursAhead(70).getTimeInMillis());

        // the inviter has only "cancel", behind a confirmation
        MatchDetailActivity mine = open(calledOff);
        // Still signed in as the guest, the inviter: the positive button is hidden and the
        // negative one cancels after a confirmation.
        assertEquals(View.GONE, button(mine, R.id.match_detail_button_positive).getVisibility());
        button(mine, R.id.match_detail_button_negtive).performClick();
        MatchTestSteps.waitMessageDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes once the cancel goes through.
        until(mine::isFinishing);
        assertTrue(mine.isFinishing());

        switchTo(mHost);
        assertEquals(mine.getString(R.string.match_text_status_canceled), status(open(calledOff)));
        MatchDetailActivity detail = open(refused);
        // As the invited host, the negative button refuses with no confirmation dialog, shows a
        // success toast and finishes the screen.
        button(detail, R.id.match_detail_button_negtive).performClick();
        until(detail::isFinishing);
        assertEquals(detail.getString(R.string.match_info_request_sent_to_server_success), PageHelper.toast());
        MatchDetailActivity again = open(refused);
        assertEquals(again.getString(R.string.match_text_status_canceled), status(again));
        // A refused match also shows the cancelled status and offers no positive button.
        assertEquals("a refused match offers nothing", View.GONE,
                button(again, R.id.match_detail_button_positive).getVisibility());
    }
}
