/*
 * Drives the score-entry flow of a past match under Robolectric against the test server.
 * playedMatch creates the match and leaves Away's leader signed in, and it also saves Home's
 * session in mHome, so every test calls it first. Each test then opens a match screen, turns the
 * score wheels through enter, and checks what that screen and, in one case, the other team show.
 * Sessions are swapped with session and switchTo. Every change that depends on the server's answer
 * is awaited with until before it is asserted.
 */
package com.briralix.ball.match;

import static com.briralix.ball.competition.PageHelper.session;
import static com.briralix.ball.competition.PageHelper.switchTo;
import static com.briralix.ball.competition.PageHelper.until;
import static com.briralix.ball.match.MatchInvitationTest.button;
import static com.briralix.ball.match.MatchInvitationTest.open;
import static com.briralix.ball.match.MatchInvitationTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.comment.PreCommentManager;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.match.activity.MatchDetailActivity;
import com.briralix.ball.application.match.activity.MatchInfoActivity;
import com.briralix.ball.common.database.PreCommentDatabaseHelper;
import com.briralix.ball.common.model.PreComment;
import com.briralix.ball.competition.PageHelper;
import com.briralix.ball.feed.FeedSteps;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.wheel.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An hour after kick-off a team's leader enters the score on the score wheels of the match
 * detail; both teams then see it.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchScoreTest {

    /**
     * JUnit runs this before every test, so each test calls TestServer.start before any user signs
     * in.
     */
    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Home's session, saved by playedMatch so a test can later switch back to Home; it is null
     * until playedMatch has run.
     */
    private String[] mHome;

    /**
     * Home dates Away, which agrees; both while the server's clock is 3 hours back, so the match
     * kicked off 2 hours ago. Away's leader stays signed in.
     */
    private int playedMatch() {
        // Away signs in first so its team id can be read while it is the current user; its session
        // is saved to return to after Home has dated.
        TestUsers.signInWithTeam("Away", "Away FC");
        String[] away = session();
        int awayTeam = PageHelper.myTeam();
        // Home signs in last, so the dateOnline call below is made as Home's leader.
        TestUsers.signInWithTeam("Home", "Home FC");
        mHome = session();
        // An offset of -10800 seconds puts the server three hours back, so a kick-off two hours
        // before the real now is one hour ahead of the server's shifted now.
        System.setProperty("backend.clock.offset", "-10800");
        // The finally clears the offset even if dating or answering throws, so the rest of the
        // test sees the server at real time, where the kick-off is two hours past.
        try {
            int match = MatchTestSteps.dateOnline(PageHelper.myTeam(), awayTeam,
                    MatchTestSteps.hoursAhead(-2).getTimeInMillis());
            // The invitation is answered from the invited team's session, which then stays current
            // after return.
            switchTo(away);
            MatchTestSteps.answer(match, 2);
            return match;
        } finally {
            System.clearProperty("backend.clock.offset");
        }
    }

    /** Sets the score wheels of a score view and confirms. */
    private static void enter(View wheels, int left, int right) {
        // The wheels must already be visible after the input-score click; a hidden score view
        // fails here instead of in a later, less clear assertion.
        assertEquals(View.VISIBLE, wheels.getVisibility());
        ((WheelView) wheels.findViewById(R.id.wheel_score_left)).setCurrentItem(left);
        ((WheelView) wheels.findViewById(R.id.wheel_score_right)).setCurrentItem(right);
        // Confirm submits both wheel positions; the tests rely on wheel item i standing for score
        // i, so items 3 and 1 read back as "3 : 1".
        wheels.findViewById(R.id.wheel_score_confirm).performClick();
    }

    /**
     * Away's leader enters 3 to 1 on the match detail, and the wheels close; Home then opens its
     * own detail and reads the same score from the server.
     */
    @Test
    public void enterScoreAfterTheMatch() {
        int match = playedMatch();
        MatchDetailActivity detail = open(match);
        // Against the real-time server the kick-off is two hours past, so the match is waiting for
        // a score.
        assertEquals(detail.getString(R.string.match_text_status_waiting_for_input_score), status(detail));
        // In this state the positive button is the input-score button, and its label is checked
        // before it is clicked.
        Button input = button(detail, R.id.match_detail_button_positive);
        assertEquals(detail.getString(R.string.match_text_button_input_score), input.getText().toString());
        input.performClick();
        View wheels = detail.findViewById(R.id.activity_match_detail_score_view);
        enter(wheels, 3, 1);
        TextView scoreA = detail.findViewById(R.id.match_detail_text_view_score_a);
        // The score text is filled only after the server answers, so the test waits for it before
        // asserting.
        until(() -> "3".equals(scoreA.getText().toString()));
        assertEquals("3", scoreA.getText().toString());
        // A successful entry hides the wheels again.
        assertEquals(View.GONE, wheels.getVisibility());

        // the other team sees the score the server took (the left wheel is the first team's)
        switchTo(mHome);
        // A new activity is built in Home's session instead of reusing detail, so Home's view
        // loads from scratch and not from what Away's screen holds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class);
        intent.putExtra(MatchDetailActivity.INTENT_KEY_MATCH_ID, match);
        MatchDetailActivity seen = Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get();
        TextView seenA = seen.findViewById(R.id.match_detail_text_view_score_a);
        // This waits only for some text to appear; the assertion below checks both sides.
        until(() -> seenA.getText().length() > 0);
        // Score a and score b are joined as left : right, so the entered 3 and 1 must come back as
        // "3 : 1".
        assertEquals("3 : 1", seenA.getText() + " : "
                + ((TextView) seen.findViewById(R.id.match_detail_text_view_score_b)).getText());
    }

    /**
     * The older match page (MatchInfoActivity, a feed item's match) shows the match from the
     * team's side: its leader enters the score there, the page then shows it as a win.
     */
    @Test
    public void enterScoreOnTheMatchPage() {
        // This is the same past match with Away signed in, opened here on MatchInfoActivity by its
        // id.
        int match = playedMatch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchInfoActivity.class);
        intent.putExtra(MatchInfoActivity.INTENT_KEY_MATCH_ID, match);
        MatchInfoActivity page = Robolectric.buildActivity(MatchInfoActivity.class, intent).setup().get();
        View input = page.findViewById(R.id.common_match_view_button_input_score);
        // The input-score button becomes visible after the page has loaded the match, so the test
        // waits before clicking it.
        until(() -> input.getVisibility() == View.VISIBLE);
        input.performClick();
        // The left wheel is set to 2 and the right wheel to 0.
        enter(page.findViewById(R.id.activity_match_info_score_view), 2, 0);
        TextView mine = page.findViewById(R.id.common_match_view_text_view_score_left);
        until(() -> mine.getText().length() > 0);
        // Joined as left : right, the entered 2 and 0 must read back as "2 : 0".
        assertEquals("2 : 0", mine.getText() + " : "
                + ((TextView) page.findViewById(R.id.common_match_view_text_view_score_right)).getText());
        // Once a score is in, the input button is hidden.
        assertEquals(View.GONE, input.getVisibility());
    }

    /** A comment created for the match shows on the match page once its success is broadcast. */
    @Test
    public void createdCommentShowsOnTheMatchPage() {
        int match = playedMatch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchInfoActivity.class);
        intent.putExtra(MatchInfoActivity.INTENT_KEY_MATCH_ID, match);
        MatchInfoActivity page = Robolectric.buildActivity(MatchInfoActivity.class, intent).setup().get();

        // The comment is built as the signed-in Away leader's, with its team as the creator group
        // and the match id as replyId.
        int me = LoginApplication.getInstance().getLoginId();
        PreComment comment = new PreComment();
        comment.setCommentId(1);
        comment.setContent("Well played");
        comment.setCreateTime(DateTime.now());
        comment.setCreatorId(me);
        comment.setLoginId(me);
        comment.setCreatorGroupId(PageHelper.myTeam());
        comment.setReplyId(match);
        comment.setType(0);
        comment.setIsDeleted(false);
        // The row is written to the local comment database before the success broadcast is sent,
        // so it already exists when the page reacts.
        PreCommentDatabaseHelper.getInstance(page).insert(comment);
        page.sendBroadcast(new Intent(PreCommentManager.SEND_BROADCAST_ACTION_MATCH_CREATE_COMMENT_SUCCESS)
                .putExtra(PreCommentManager.SEND_BROADCAST_EXTRA_COMMENT, comment));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // FeedSteps.row looks up the list row with the comment text; a non-null result means the
        // comment is shown.
        assertNotNull(FeedSteps.row(page.findViewById(R.id.activity_match_info_list_view), "Well played"));
    }
}
