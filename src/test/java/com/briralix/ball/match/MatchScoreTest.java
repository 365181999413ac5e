package com.briralix.ball.match;

import static com.briralix.ball.competition.PageHelper.session;
import static com.briralix.ball.competition.PageHelper.switchTo;
import static com.briralix.ball.competition.PageHelper.until;
import static com.briralix.ball.match.MatchInvitationTest.button;
import static com.briralix.ball.match.MatchInvitationTest.open;
import static com.briralix.ball.match.MatchInvitationTest.status;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.match.activity.MatchDetailActivity;
import com.briralix.ball.competition.PageHelper;
import com.briralix.ball.lib.wheel.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J35: an hour after kick-off a team's leader enters the score on the score wheels of the match
 * detail; both teams then see it.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchScoreTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void enterScoreAfterTheMatch() {
        TestUsers.signInWithTeam("Away", "Away FC");
        String[] away = session();
        int awayTeam = PageHelper.myTeam();
        TestUsers.signInWithTeam("Home", "Home FC");
        String[] home = session();
        // dated and agreed while the server's clock was 3 hours back: it kicked off 2 hours ago
        System.setProperty("backend.clock.offset", "-10800");
        int match;
        try {
            match = MatchTestSteps.dateOnline(PageHelper.myTeam(), awayTeam,
                    MatchTestSteps.hoursAhead(-2).getTimeInMillis());
            switchTo(away);
            MatchTestSteps.answer(match, 2);
        } finally {
            System.clearProperty("backend.clock.offset");
        }

        MatchDetailActivity detail = open(match);
        assertEquals(detail.getString(R.string.match_text_status_waiting_for_input_score), status(detail));
        Button input = button(detail, R.id.match_detail_button_positive);
        assertEquals(detail.getString(R.string.match_text_button_input_score), input.getText().toString());
        input.performClick();
        View wheels = detail.findViewById(R.id.activity_match_detail_score_view);
        assertEquals(View.VISIBLE, wheels.getVisibility());
        ((WheelView) wheels.findViewById(R.id.wheel_score_left)).setCurrentItem(3);
        ((WheelView) wheels.findViewById(R.id.wheel_score_right)).setCurrentItem(1);
        wheels.findViewById(R.id.wheel_score_confirm).performClick();
        TextView scoreA = detail.findViewById(R.id.match_detail_text_view_score_a);
        until(() -> "3".equals(scoreA.getText().toString()));
        assertEquals("3", scoreA.getText().toString());
        assertEquals(View.GONE, wheels.getVisibility());

        // the other team sees the score the server took (the left wheel is the first team's)
        switchTo(home);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class);
        intent.putExtra(MatchDetailActivity.INTENT_KEY_MATCH_ID, match);
        MatchDetailActivity seen = Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get();
        TextView seenA = seen.findViewById(R.id.match_detail_text_view_score_a);
        until(() -> seenA.getText().length() > 0);
        assertEquals("3 : 1", seenA.getText() + " : "
                + ((TextView) seen.findViewById(R.id.match_detail_text_view_score_b)).getText());
    }
}
