/*
 * Robolectric tests that drive the competition screen against a test server started before each
 * test. Helpers find a page by its fragment type and return its web view or feed list. With these,
 * a test can wait on pushed page content, call plugin actions as the page would, and read the
 * intent the next screen was started with. One test follows a competition through detail,
 * standings and schedule into a round screen and then a match. Other tests check that a feed keeps
 * its own competition after a second screen closes, and that closing the screen before the detail
 * answers leaves no error toast.
 */
package com.briralix.ball.competition;

import static com.briralix.ball.competition.PageHelper.call;
import static com.briralix.ball.competition.PageHelper.until;
import static com.briralix.ball.competition.PageHelper.waitPushed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.competition.activity.CompetitionInfoActivity;
import com.briralix.ball.application.competition.activity.CompetitionScheduleDetailActivity;
import com.briralix.ball.application.competition.fragment.CompetitionDetailFragment;
import com.briralix.ball.application.competition.fragment.CompetitionFeedFragment;
import com.briralix.ball.application.competition.fragment.CompetitionScheduleFragment;
import com.briralix.ball.application.competition.fragment.CompetitionToplistFragment;
import com.briralix.ball.application.match.activity.MatchDetailActivity;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.feed.FeedSteps;

import org.apache.cordova.CordovaWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * A competition's detail, schedule and standings pages; a round opens its matches, a match
 * opens the match detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CompetitionInfoTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test's own sign-ins and posts go to the running server.
        TestServer.start();
    }

    /**
     * Returns the web view of the first fragment that is an instance of the given type, so a
     * subclass matches too. Only fragments currently held by the activity's fragment manager are
     * searched, so a page not yet added fails with an AssertionError naming the type instead of
     * returning null.
     */
    private static CordovaWebView page(CompetitionInfoActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return PageHelper.webView(f.getView());
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * setup() carries the activity through creation to the resumed state, so its fragments exist
     * when the controller returns. Callers keep the controller to drive pause, stop and destroy
     * later.
     */
    private static ActivityController<CompetitionInfoActivity> open(int competitionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompetitionInfoActivity.class);
        intent.putExtra(CompetitionInfoActivity.KEY_COMPETITION_ID, competitionId);
        return Robolectric.buildActivity(CompetitionInfoActivity.class, intent).setup();
    }

    /**
     * Same search as page, but it returns the feed fragment's pull-refresh list, looked up by id.
     */
    private static CommonPullRefreshListView feed(CompetitionInfoActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CompetitionFeedFragment) {
                return f.getView().findViewById(R.id.activity_findball_feed_list_view_feed);
            }
        }
        throw new AssertionError("no feed page");
    }

    @Test
    public void feedKeepsItsCompetitionAfterAnotherCompetitionClosed() throws Exception {
        TestUsers.signIn("Fan");
        FeedSteps.post("League goals #Haidian Weekend League#");
        // The cup screen (competition 1) stays open for the whole test; only its list is kept.
        CommonPullRefreshListView cup = feed(open(1).get());
        ActivityController<CompetitionInfoActivity> league = open(2);
        ListView leagueFeed = feed(league.get());
        // Waits until the league screen lists the league post, so its load has finished before the
        // screen is torn down.
        until(() -> FeedSteps.row(leagueFeed, "League goals") != null);
        // Closing the second screen is the step under test: the cup list must still load
        // competition 1 posts afterwards.
        league.pause().stop().destroy();

        FeedSteps.post("Cup goals #Beijing Spring Cup#");
        // Triggers a reload of the surviving list; the post made after the league screen closed
        // can only appear through this refresh.
        cup.setRefreshing();
        until(() -> FeedSteps.row(cup, "Cup goals") != null);
        assertTrue("the competition's own post", FeedSteps.row(cup, "Cup goals") != null);
        // A league row here would mean the cup list picked up the closed screen's competition.
        assertNull("the other competition's post", FeedSteps.row(cup, "League goals"));
    }

    @Test
    public void leavingBeforeTheDetailAnswersShowsNoLateError() {
        TestUsers.signIn("Fan");
        // Tasks handed to the AsyncTask executor are collected here instead of running, so the
        // detail request cannot answer while the screen is open.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // Competition 99 is opened and its screen fully torn down before any held task runs.
        open(99).pause().stop().destroy();
        // The held tasks run only now, after destroy, on the serial executor, so their results
        // arrive for a closed screen.
        held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        until(() -> PageHelper.toast() != null);
        assertNull("no error toast once the screen is closed", PageHelper.toast());
    }

    @Test
    public void viewCompetitionRoundAndMatch() {
        TestUsers.signIn("Fan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompetitionInfoActivity.class);
        intent.putExtra(CompetitionInfoActivity.KEY_COMPETITION_ID, 2);
        intent.putExtra(CompetitionInfoActivity.KEY_COMPETITION_TITLE_NAME, "Haidian Weekend League");
        CompetitionInfoActivity activity = Robolectric.buildActivity(CompetitionInfoActivity.class, intent).setup().get();

        // waitPushed is given the page, the action name and a text the result must contain; the
        // returned string is then searched for further content.
        String detail = waitPushed(page(activity, CompetitionDetailFragment.class), "refresh", "Haidian Weekend League");
        assertTrue(detail, detail.contains("Season-long league"));
        // The contact bar must be visible once the detail has loaded.
        assertEquals("the contact bar dials the organiser", View.VISIBLE,
                activity.findViewById(R.id.competition_detail_linearlayout_bottom_contact).getVisibility());
        String table = waitPushed(page(activity, CompetitionToplistFragment.class), "refresh", "toplist");
        assertTrue(table, table.contains("Dongcheng United"));

        CordovaWebView schedule = page(activity, CompetitionScheduleFragment.class);
        String rounds = waitPushed(schedule, "refresh", "Matchday 2");
        assertTrue(rounds, rounds.contains("Matchday 1"));
        // Calls the schedule plugin's onItemClick with a JSON array as the page would; schedule_id
        // 21 is the value that must reach the next intent.
        call(schedule, "CompetitionSchedulePlugin", "onItemClick", "[{\"schedule_id\":21,\"title\":\"Matchday 1\"}]");
        // getNextStartedActivity reads the intent the click started without launching it, so the
        // round screen is built by hand from that same intent below.
        Intent round = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompetitionScheduleDetailActivity.class.getName(), round.getComponent().getClassName());
        // -1 is the default, so a missing extra fails the assertion rather than passing silently.
        assertEquals(21, round.getIntExtra(CompetitionScheduleDetailActivity.KEY_COMPETITION_SCHEDULE_ID, -1));

        CompetitionScheduleDetailActivity roundScreen = Robolectric.buildActivity(CompetitionScheduleDetailActivity.class, round)
                .setup().get();
        // The round screen's web view is found from its whole decor view, since there is no
        // fragment to search.
        CordovaWebView matches = PageHelper.webView(roundScreen.getWindow().getDecorView());
        String shown = waitPushed(matches, "refresh", "Haidian Lions");
        assertTrue(shown, shown.contains("Fengtai FC"));
        call(matches, "CompetitionScheduleDetailPlugin", "onItemClick", "[{\"match_id\":2101}]");
        Intent match = shadowOf(roundScreen).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), match.getComponent().getClassName());
        // The match id is read under its full string key.
        assertEquals(2101, match.getIntExtra("com.briralix.ball.application.match.activity.MatchDetailActivity.match.id", -1));
    }
}
