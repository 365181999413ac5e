/*
 * End-to-end tests of challenges against the test server, each signing in a user who owns a team.
 * Challenges are created through MatchTestSteps and screens are built with Robolectric. Web pages
 * are read through what PageHelper records as pushed to them, and every asynchronous result is
 * awaited with until. The take-up test moves between two users with session and switchTo, so one
 * challenge is seen first from the taker's side and then from the challenger's.
 */
package com.briralix.ball.challenge;

import static com.briralix.ball.competition.PageHelper.pushed;
import static com.briralix.ball.competition.PageHelper.session;
import static com.briralix.ball.competition.PageHelper.switchTo;
import static com.briralix.ball.competition.PageHelper.until;
import static com.briralix.ball.competition.PageHelper.waitPushed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.challenge.activity.ChallengeBoardActivity;
import com.briralix.ball.application.challenge.activity.ChallengePublishActivity;
import com.briralix.ball.application.challenge.activity.ChallengeSelfActivity;
import com.briralix.ball.application.challenge.work.ChallengeInfoWorker;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.match.activity.MatchDetailActivity;
import com.briralix.ball.common.activity.QRInfoActivity;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.competition.PageHelper;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.match.MatchTestSteps;

import org.apache.cordova.CordovaWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The challenge board with its time filter, publishing a challenge, taking one up in
 * the match detail and the challenger picking the taker, with both teams' "my challenges".
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

    @Before
    public void setUp() {
        // Every screen and worker in these tests sends its requests to this server.
        TestServer.start();
        // the app's folders (the QR image goes to findball/temp), made at its start
        FindBallApp.createPathForPictures();
    }

    /** The next given weekday at 10:00 China time (the server's), at least 3 hours ahead. */
    private static long next(int dayOfWeek) {
        // The calendar starts at the current moment in GMT+8; only the time of day is reset, so
        // the date is still today.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // Steps forward one day at a time until the weekday matches and the time is at least 3
        // hours away. For example, on a Saturday at 08:00 GMT+8 the same day's 10:00 is only 2
        // hours ahead, so the result is the following Saturday.
        while (c.get(Calendar.DAY_OF_WEEK) != dayOfWeek || c.getTimeInMillis() < System.currentTimeMillis() + 3 * 3600000L) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis();
    }

    @Test
    public void boardFiltersByTime() {
        TestUsers.signInWithTeam("Boarder", "Boarders FC");
        MatchTestSteps.challenge(next(Calendar.SATURDAY), "Saturday Pitch");
        MatchTestSteps.challenge(next(Calendar.WEDNESDAY), "Wednesday Pitch");
        // The board is opened after both challenges exist, so its first refresh includes them.
        ChallengeBoardActivity board = Robolectric.buildActivity(ChallengeBoardActivity.class).setup().get();
        CordovaWebView page = PageHelper.webView(board.getWindow().getDecorView());
        // Returns the page content once a "refresh" push containing "Saturday Pitch" arrives.
        String shown = waitPushed(page, "refresh", "Saturday Pitch");
        assertTrue(shown, shown.contains("Wednesday Pitch") && shown.contains("Boarders FC"));

        // Opens the time filter popup, whose list holds the time choices.
        board.findViewById(R.id.challenge_board_linear_layout_time).performClick();
        ListView times = board.findViewById(R.id.activity_challengeboard_list_popup_window_listview);
        shadowOf(times).performItemClick(1); // weekend
        // The filter is applied asynchronously, so the test waits until the Wednesday entry is
        // gone before checking the rest.
        until(() -> !pushed(page).contains("Wednesday Pitch"));
        shown = pushed(page);
        assertTrue(shown, !shown.contains("Wednesday Pitch") && shown.contains("Saturday Pitch"));
    }

    @Test
    public void publish() {
        TestUsers.signInWithTeam("Publisher", "Publishers FC");
        ChallengePublishActivity form = Robolectric.buildActivity(ChallengePublishActivity.class).setup().get();
        // Saving with nothing filled in must stop at the missing match time and show that toast.
        form.findViewById(R.id.challenge_publish_button_save).performClick();
        assertEquals(form.getString(R.string.edit_match_info_choose_match_time_not_empty), PageHelper.toast());

        MatchTestSteps.pickTime(form, R.id.challenge_publish_linear_layout_match_time, MatchTestSteps.hoursAhead(40));
        MatchTestSteps.pickPlace(form, R.id.challenge_publish_linear_layout_match_place, "Olympic Park");
        MatchTestSteps.pickPlayers(form, R.id.challenge_publish_linear_layout_match_rule_type, 2);
        ((EditText) form.findViewById(R.id.challenge_publish_edit_text_contacter_phone)).setText("13800000001");
        form.findViewById(R.id.challenge_publish_button_save).performClick();
        // Saving completes asynchronously; the QR screen is started only once the server has
        // answered.
        until(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent qr = shadowOf(form).getNextStartedActivity();
        assertEquals(QRInfoActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(QRInfoActivity.TYPE_REG_CHALLENGE, qr.getIntExtra(QRInfoActivity.KEY_QR_TYPE, -1));
        // The form finishes itself after handing over to the QR screen.
        assertTrue(form.isFinishing());

        // the server holds the challenge (its QR code's upload host is port 80 here, often taken)
        String[] seen = {null};
        // Reads the challenge back from the server using the id carried by the QR intent. The
        // callback stores either the raw response or "failed: " plus the message, so seen[0]
        // becomes non-null either way and the assertion message shows which one happened.
        new ChallengeInfoWorker(form, qr.getIntExtra(QRInfoActivity.KEY_INFO_ID, -1),
                LoginApplication.getInstance().getLoginId(), (ok, state, msg, data) -> seen[0] = ok
                        ? ((HttpResponse) data).getCollector().getRawData().toString() : "failed: " + msg).execute();
        until(() -> seen[0] != null);
        assertTrue(seen[0], seen[0].contains("\"site\":\"Olympic Park\"")
                && seen[0].contains("Publishers FC"));
    }

    /**
     * Opens the match detail for a challenge and returns once the status text is non-empty, taken
     * as the sign that its data has loaded.
     */
    private static MatchDetailActivity open(int challengeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class);
        intent.putExtra(MatchDetailActivity.INTENT_KEY_CHALLENGE_ID, challengeId);
        MatchDetailActivity detail = Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get();
        until(() -> status(detail).length() > 0);
        return detail;
    }

    private static String status(MatchDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.match_detail_text_view_match_status)).getText().toString();
    }

    /** "My challenges", opened as its caller does: the rows' team and place, as shown. */
    private static List<String> myChallenges() {
        ChallengeSelfActivity self = Robolectric.buildActivity(ChallengeSelfActivity.class).setup().get();
        CommonPullRefreshListView list = self.findViewById(R.id.activity_challenge_self_list_view_match_list);
        List<String> rows = new ArrayList<>();
        // Waits until the refresh has ended and at least one data row lies between the header and
        // footer views.
        until(() -> !list.isHeaderRefreshing()
                && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Only positions between headers and footers hold data; each row is rendered through the
        // adapter rather than read from on-screen children.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.challenge_item_text_view_team_name)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.challenge_item_text_view_location)).getText());
        }
        return rows;
    }

    @Test
    public void takeUpAndBePicked() {
        TestUsers.signInWithTeam("Challenger", "Challengers FC");
        // Keeps the challenger's session so the test can switch back after signing in as the
        // taker.
        String[] challenger = session();
        int challenge = MatchTestSteps.challenge(MatchTestSteps.hoursAhead(90).getTimeInMillis(), "Riverside Pitch");

        TestUsers.signInWithTeam("Taker", "Takers FC");
        // The taker also publishes a challenge, so its list must hold both one taken up and one
        // published.
        MatchTestSteps.challenge(MatchTestSteps.hoursAhead(60).getTimeInMillis(), "Harbour Pitch");
        MatchDetailActivity offer = open(challenge);
        Button take = offer.findViewById(R.id.match_detail_button_positive);
        // For a user who did not publish the challenge, the positive button offers to take it up.
        assertEquals(offer.getString(R.string.match_text_button_challenge), take.getText().toString());
        take.performClick();
        // The detail screen finishes once the take-up succeeds.
        until(offer::isFinishing);
        assertTrue(offer.isFinishing());
        // the taker's "my challenges": the one taken up and the one published
        assertEquals(List.of("Challengers FC: Riverside Pitch", "Takers FC: Harbour Pitch"), myChallenges());

        // the challenger sees the taker among the candidates and picks it
        switchTo(challenger);
        MatchDetailActivity mine = open(challenge);
        ListView list = mine.findViewById(R.id.activity_match_detail_list_view_group_list);
        // Waits for the candidate list to hold a row beyond its headers and footers.
        until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Takers FC",
                ((TextView) row.findViewById(R.id.challenge_candidate_item_text_view_team_name)).getText().toString());
        View pick = row.findViewById(R.id.challenge_candidate_item_text_view_join);
        assertEquals(View.VISIBLE, pick.getVisibility());
        pick.performClick();
        // The pick only goes ahead after the message dialog is confirmed.
        MatchTestSteps.waitMessageDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(mine::isFinishing);

        MatchDetailActivity agreed = open(challenge);
        // After the pick the challenge shows the agreed status and the taker as team B.
        assertEquals(agreed.getString(R.string.match_text_status_date_success), status(agreed));
        assertEquals("Takers FC",
                ((TextView) agreed.findViewById(R.id.match_detail_text_view_group_b_name)).getText().toString());
        // Now signed in as the challenger, whose list holds only the challenge it published.
        assertEquals(List.of("Challengers FC: Riverside Pitch"), myChallenges());
    }
}
