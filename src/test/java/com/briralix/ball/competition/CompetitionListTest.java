/*
 * Drives the competition list screen in Robolectric against the test server, reading what the
 * native side pushes into the Cordova page and calling the page's plugin actions directly. The
 * first test checks that the opening list holds one city's competitions, narrows it by status
 * through the popup, asks for a second page and taps a row, then checks the intent that opens the
 * competition. The second test opens the common search in competition mode with another city id
 * and checks that the results switch to that city.
 */
package com.briralix.ball.competition;

import static com.briralix.ball.competition.PageHelper.call;
import static com.briralix.ball.competition.PageHelper.waitPushed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.competition.activity.CompetitionInfoActivity;
import com.briralix.ball.application.competition.activity.CompetitionListActivity;
import com.briralix.ball.application.search.activity.CommonSearchActivity;

import org.apache.cordova.CordovaWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The competition list page, from the Plaza search (type 4) and from CompetitionListActivity
 * with its filters; a tap on a row opens the competition.
 */
@RunWith(RobolectricTestRunner.class)
public class CompetitionListTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void browseFilterAndOpen() {
        TestUsers.signIn("Browser");
        // setup() takes the activity through create, start and resume, so the page and its first
        // load are under way before the web view is looked up.
        CompetitionListActivity activity = Robolectric.buildActivity(CompetitionListActivity.class).setup().get();
        // The page is reached through the window's decor view, and every later push and plugin
        // call goes through this one web view.
        CordovaWebView page = PageHelper.webView(activity.getWindow().getDecorView());
        // The third argument of waitPushed marks the refresh wanted, so the returned text already
        // includes the Haidian competition and the next checks look for the others in that same
        // push.
        String shown = waitPushed(page, "refresh", "Haidian Weekend League");
        assertTrue(shown, shown.contains("Beijing Spring Cup"));
        // The Shanghai competition does turn up in the second test, where the search is given city
        // id "3".
        assertFalse("another city's competition", shown.contains("Shanghai Autumn Cup"));

        // status "applying" (row 2 of the popup) lists only the competition open for sign-up
        activity.findViewById(R.id.activity_competition_list_linear_layout_status).performClick();
        // The popup's list is looked up after the click because the status tab's click is what
        // shows it.
        ListView conditions = activity.findViewById(R.id.activity_competition_list_popup_window_listview);
        shadowOf(conditions).performItemClick(2);
        // The backslashes match the escaped quotes of the JSON as it sits in the pushed text, so
        // this waits for a refresh that carries status 0, the filter chosen above.
        shown = waitPushed(page, "refresh", "\\\"status\\\":0");
        assertTrue(shown, shown.contains("Beijing Spring Cup"));
        // Haidian Weekend League was listed before filtering, so its absence shows that the status
        // choice reached the list request.
        assertFalse(shown, shown.contains("Haidian Weekend League"));

        // the page's pull-up asks the plugin for page 2: there is none
        String more = call(page, "CompetitionListPlugin", "onFootRefreshing", "[{\"page_index\":2}]");
        assertNotNull(more);
        assertTrue(more, more.contains("competitions\\\":[]"));

        // The tap is simulated with the row object's own shape (id, title, dates, status), but
        // only the id and title are checked on the resulting intent.
        call(page, "CompetitionListPlugin", "onItemClick", "[{\"competition_id\":1,\"title\":\"Beijing Spring Cup\","
                + "\"from_date\":\"2030-04-01\",\"to_date\":\"2030-05-30\",\"status\":0}]");
        // Robolectric starts nothing, so the intent the activity asked to start is read back
        // instead of a new screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompetitionInfoActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check rather than match.
        assertEquals(1, next.getIntExtra(CompetitionInfoActivity.KEY_COMPETITION_ID, -1));
        assertEquals("Beijing Spring Cup", next.getStringExtra(CompetitionInfoActivity.KEY_COMPETITION_TITLE_NAME));
    }

    @Test
    public void searchCompetitionsOfACity() {
        TestUsers.signIn("Searcher");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonSearchActivity.class);
        intent.putExtra(CommonSearchActivity.INTENT_KEY_SEARCH_TYPE, CommonSearchActivity.INTENT_VALUE_SEARCH_TYPE_COMPETITION);
        // The city id goes in under its full string key and as the String "3", not as an int.
        intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.city.id", "3");
        CommonSearchActivity activity = Robolectric.buildActivity(CommonSearchActivity.class, intent).setup().get();
        CordovaWebView page = PageHelper.webView(activity.getWindow().getDecorView());
        // Here any refresh carrying a competitions list counts.
        String shown = waitPushed(page, "refresh", "competitions");
        assertTrue(shown, shown.contains("Shanghai Autumn Cup"));
        // The Beijing cup belongs to the first test's city, so its absence shows that the results
        // follow the city id.
        assertFalse(shown, shown.contains("Beijing Spring Cup"));
    }
}
