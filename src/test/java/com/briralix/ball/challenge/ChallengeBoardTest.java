package com.briralix.ball.challenge;

import static com.briralix.ball.competition.PageHelper.pushed;
import static com.briralix.ball.competition.PageHelper.until;
import static com.briralix.ball.competition.PageHelper.waitPushed;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.challenge.activity.ChallengeBoardActivity;
import com.briralix.ball.competition.PageHelper;
import com.briralix.ball.match.MatchTestSteps;

import org.apache.cordova.CordovaWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * J36: the challenge board (Plaza) lists the open challenges of the user's city on the Cordova
 * page; the time filter "weekend" keeps those on a Saturday or Sunday (China time).
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeBoardTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** The next given weekday at 10:00 China time, at least 3 hours ahead. */
    private static long next(int dayOfWeek) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        while (c.get(Calendar.DAY_OF_WEEK) != dayOfWeek || c.getTimeInMillis() < System.currentTimeMillis() + 3 * 3600000L) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis();
    }

    @Test
    public void browseAndFilterByTime() {
        TestUsers.signInWithTeam("Boarder", "Boarders FC");
        MatchTestSteps.challenge(next(Calendar.SATURDAY), "Saturday Pitch");
        MatchTestSteps.challenge(next(Calendar.WEDNESDAY), "Wednesday Pitch");
        ChallengeBoardActivity board = Robolectric.buildActivity(ChallengeBoardActivity.class).setup().get();
        CordovaWebView page = PageHelper.webView(board.getWindow().getDecorView());
        String shown = waitPushed(page, "refresh", "Saturday Pitch");
        assertTrue(shown, shown.contains("Wednesday Pitch"));
        assertTrue(shown, shown.contains("Boarders FC"));

        board.findViewById(R.id.challenge_board_linear_layout_time).performClick();
        ListView times = board.findViewById(R.id.activity_challengeboard_list_popup_window_listview);
        shadowOf(times).performItemClick(1);
        until(() -> !pushed(page).contains("Wednesday Pitch"));
        shown = pushed(page);
        assertFalse(shown, shown.contains("Wednesday Pitch"));
        assertTrue(shown, shown.contains("Saturday Pitch"));
    }
}
