/*
 * Exercises the match list hosted in a Cordova web view. The activity gets the title type and the
 * leader's team id, pushes rows to the page, answers the page's pull-down refresh, and starts the
 * match detail for result on a row tap. The detail's result is then handed back to the list by
 * hand, and the list must push an update for that one match. The rival signs in first so its team
 * can be invited, and the lister stays signed in as the inviter.
 */
package com.briralix.ball.match;

import static com.briralix.ball.competition.PageHelper.call;
import static com.briralix.ball.competition.PageHelper.waitPushed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.match.activity.MatchDetailActivity;
import com.briralix.ball.application.match.activity.MatchListActivity;
import com.briralix.ball.competition.PageHelper;

import org.apache.cordova.CordovaWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * "my matches" (Me page) lists the team's matches on the Cordova page; a tap opens the
 * match detail, and a match changed there comes back to its row.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchListTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void listOpenAndComeBack() {
        TestUsers.signInWithTeam("Rival", "Rivals FC");
        int rival = PageHelper.myTeam();
        TestUsers.signInWithTeam("Lister", "Listers FC");
        int mine = PageHelper.myTeam();
        // The lister's team invites the rival, so the lister is the inviter who can call the match
        // off later.
        int match = MatchTestSteps.dateOnline(mine, rival, MatchTestSteps.hoursAhead(80).getTimeInMillis());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchListActivity.class);
        intent.putExtra(MatchListActivity.INTENT_KEY_TITLE_TYPE, MatchListActivity.INTENT_VALUE_TITLE_TYPE_MY_MATCH);
        intent.putExtra(MatchListActivity.INTENT_KEY_GROUP_ID, mine);
        MatchListActivity list = Robolectric.buildActivity(MatchListActivity.class, intent).setup().get();
        // PageHelper finds the Cordova view under the window's decor view, and every page check
        // below goes through it.
        CordovaWebView page = PageHelper.webView(list.getWindow().getDecorView());
        // waitPushed waits for a push on the refresh action that contains the rival's name and
        // returns its text, so the match id can be checked in it.
        String shown = waitPushed(page, "refresh", "Rivals FC");
        assertTrue(shown, shown.contains("\"match_id\":" + match));
        // the page's pull-down asks the plugin again
        String again = call(page, "MatchListPlugin", "onHeadRefreshing", "[{}]");
        assertTrue(again, again != null && again.contains("Rivals FC"));

        // a tap answers nothing to the page: the bridge is called as cordova.js does
        ((CordovaWebView.ExposedJsApi) shadowOf(page).getJavascriptInterface(CordovaWebView.JS_BRIDGE_NAME))
                .exec("MatchListPlugin", "onItemClick", "tap", "[{\"match_id\":" + match + "}]");
        // The exec above calls the bridge object directly, the way the page does, with callback id
        // "tap" and one argument naming the match. The detail may start only after the plugin
        // handles the call, so the test waits until it is queued.
        PageHelper.until(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(MatchDetailActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(match, next.intent.getIntExtra(MatchDetailActivity.INTENT_KEY_MATCH_ID, -1));

        // the inviter calls the match off in the detail; the list redraws that row
        MatchDetailActivity detail = MatchInvitationTest.open(match);
        // The detail is opened as the inviter, so its negative button calls the match off after a
        // confirmation.
        detail.findViewById(R.id.match_detail_button_negtive).performClick();
        MatchTestSteps.waitMessageDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PageHelper.until(detail::isFinishing);
        // Cancelling leaves RESULT_OK and a result intent on the detail. receiveResult passes both
        // to the list against the original request.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(list).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // The list must push a refreshByMatch update carrying status 4 for this same match id.
        String row = waitPushed(page, "refreshByMatch", "\"status\":4");
        assertTrue(row, row.contains("\"match_id\":" + match));
    }
}
