/*
 * Checks the home screen's Plaza tab for a signed-in user. It waits for the advert carousel, then
 * checks the city label, the number of adverts and the first advert's title. A synthetic touch on
 * the carousel must start CompetitionInfoActivity for that advert. Each of ten tiles, clicked in
 * turn, must start its own screen, and the four search tiles must also pass a search type and the
 * user's city. The shadow's queue of started intents is drained after each click and must be empty
 * at the end.
 */
package com.briralix.ball.plaza;

import static com.briralix.ball.plaza.Ui.text;
import static com.briralix.ball.plaza.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.challenge.activity.ChallengeBoardActivity;
import com.briralix.ball.application.competition.activity.CompetitionInfoActivity;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.application.map.activity.ChooseCityActivity;
import com.briralix.ball.application.match.activity.MatchListActivity;
import com.briralix.ball.application.news.activity.NewsBoardActivity;
import com.briralix.ball.application.search.activity.CommonSearchActivity;
import com.briralix.ball.application.search.activity.SearchHomeActivity;
import com.briralix.ball.common.activity.QRScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Plaza tab of the home screen, with the signed-in user's city, the adverts of that city
 * and the tiles that open the other discovery screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PlazaTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Counts how many of the five carousel dots are visible, giving 0 to 5; the test treats this
     * count as the number of adverts shown.
     */
    private static int visibleDots(HomeMenuActivity home) {
        int[] dots = { R.id.layout_scroll_view_home_text_view_dot_1, R.id.layout_scroll_view_home_text_view_dot_2,
                R.id.layout_scroll_view_home_text_view_dot_3, R.id.layout_scroll_view_home_text_view_dot_4,
                R.id.layout_scroll_view_home_text_view_dot_5 };
        int n = 0;
        for (int id : dots) {
            n += home.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    @Test
    public void plazaShowsTheCityItsAdvertsAndOpensTheTiles() {
        TestUsers.signIn("Plaza");
        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
        // The dots become visible only once adverts are loaded, so at least one visible dot is the
        // sign that loading is done.
        waitUntil(() -> visibleDots(home) > 0);

        assertEquals("北京市", text(home, R.id.fragment_square_textview_city));
        // two Beijing adverts and two for every city
        assertEquals(4, visibleDots(home));
        assertEquals("Beijing Spring Cup", text(home, R.id.layout_scroll_view_home_text_view_title));

        // a tap on the carousel opens the competition the first advert shows
        View gallery = home.findViewById(R.id.layout_scroll_home_view_gallery);
        // A down and an up at the same point, sharing downTime t with the up 50 ms later, make the
        // gallery see a tap on its first item; MotionEvent.obtain needs explicit times, so they
        // are taken from uptimeMillis.
        long t = SystemClock.uptimeMillis();
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent advert = shadowOf(home).getNextStartedActivity();
        assertEquals(CompetitionInfoActivity.class.getName(), advert.getComponent().getClassName());
        // The extras are read by literal key strings, which must match the keys the advert click
        // writes, spelled exactly as they stand.
        assertEquals(1, advert.getIntExtra("com.briralix.ball.competition.info.id", -1));
        assertEquals("Beijing Spring Cup", advert.getStringExtra("com.briralix.ball.competition.infp.title.name"));

        // Each row holds a tile's view id, the activity the tile must start and, for
        // CommonSearchActivity, the search type it must pass; -1 marks a tile with no type to
        // check.
        Object[][] tiles = {
                { R.id.fragment_square_linearlayout_left, ChooseCityActivity.class, -1 },
                { R.id.fragment_square_linearlayout_search, SearchHomeActivity.class, -1 },
                { R.id.fragment_square_linearlayout_recent_match, MatchListActivity.class, -1 },
                { R.id.fragment_square_linearlayout_challenge, ChallengeBoardActivity.class, -1 },
                { R.id.fragment_square_linearlayout_news, NewsBoardActivity.class, -1 },
                { R.id.fragment_square_linearlayout_qr_code, QRScanActivity.class, -1 },
                { R.id.fragment_square_linearlayout_stadium, CommonSearchActivity.class, 1 },
                { R.id.fragment_square_linearlayout_around_user, CommonSearchActivity.class, 2 },
                { R.id.fragment_square_linearlayout_around_team, CommonSearchActivity.class, 3 },
                { R.id.fragment_square_linearlayout_competition, CommonSearchActivity.class, 4 } };
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
            // Only the search tiles have a positive type, for example 1 for the stadium tile, so
            // only they are checked for the type and city extras.
            if ((Integer) tile[2] > 0) {
                // tile[2] is a boxed Integer and getIntExtra's int is boxed too, so assertEquals
                // compares two Integers by value; a missing extra gives -1 and fails.
                assertEquals(tile[2], next.getIntExtra(CommonSearchActivity.INTENT_KEY_SEARCH_TYPE, -1));
                assertEquals(TestUsers.CITY, next.getStringExtra(CommonSearchActivity.INTENT_KEY_CITY_ID));
            }
        }
        // Every click took exactly one intent off the queue, so any extra started activity would
        // still be queued here.
        assertTrue(shadowOf(home).getNextStartedActivity() == null);
    }
}
