/*
 * Robolectric tests that drive the partnership screens end to end: a search screen finds a team,
 * its info page asks it to partner, the leader's own page counts and lists partners, and the
 * partner's page removes it. Each click that reaches the server is followed by settle() so replies
 * arrive before anything is asserted, and results are checked both on screen and in the server's
 * record via TeamSteps.serverTeam. Screens are never launched by Robolectric itself; open() builds
 * each one from the intent the previous screen recorded as started.
 */
package com.briralix.ball.team;

import static com.briralix.ball.team.TeamSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.friend.activity.FriendSearchActivity;
import com.briralix.ball.application.team.activity.PartnerTeamActivity;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A leader finds a team by name, asks it to partner from its page, opens his partner list from
 * his own team's page, and removes the partner from its page there.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerTeamTest {

    @Before
    public void setUp() {
        TeamSteps.start();
    }

    @Test
    public void addsAPartnerListsAndRemovesIt() throws Exception {
        // Only the rival's group id is kept. The leader signs in last and no other session is
        // switched to afterwards, so the search and the partner request below are made as the
        // leader.
        int other = new TeamSteps.Session(TestUsers.signInWithTeam("Rival", "Harbour Seals")).groupId();
        TeamSteps.Session leader = new TeamSteps.Session(TestUsers.signInWithTeam("Leader", "Partner FC"));

        Intent intent = new Intent();
        // The literal 2 selects the search type; the result row below opens ViewTeamInfoActivity,
        // which is what this test relies on.
        intent.putExtra(FriendSearchActivity.SEARCH_TYPE, 2);
        FriendSearchActivity search = Robolectric.buildActivity(FriendSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.activity_friend_search_friend_edittext_search)).setText("harbour");
        search.findViewById(R.id.activity_friend_search_friend_button_search).performClick();
        settle();
        ListView found = search.findViewById(R.id.activity_friend_search_friend_listview);
        // The lower-case query "harbour" must match "Harbour Seals" and nothing else.
        assertEquals(1, found.getAdapter().getCount());
        shadowOf(found).performItemClick(0);
        // The item click only records the intent; open() checks it targets the team page before
        // building that page.
        ViewTeamInfoActivity page = open(ViewTeamInfoActivity.class, shadowOf(search).getNextStartedActivity());
        View add = page.findViewById(R.id.activity_team_member_relativelayout_add_friend);
        assertTrue(add.isShown());
        add.performClick();
        settle();
        // The partnership value is read from the server, so it proves the request was stored and
        // not just shown.
        assertEquals(1, TeamSteps.serverTeam(other).getPartnership());
        // Once the request is sent, the same add view must be hidden.
        assertFalse(add.isShown());

        ViewTeamInfoActivity own = TeamSteps.teamPage(leader.groupId(), false);
        // The partner count is compared as displayed text, so it must read exactly "1".
        assertEquals("1", ((TextView) own.findViewById(R.id.activity_view_team_info_textview_friend_team_count))
                .getText().toString());
        own.findViewById(R.id.activity_view_team_info_linear_layout_friend_team).performClick();
        PartnerTeamActivity partners = open(PartnerTeamActivity.class, shadowOf(own).getNextStartedActivity());
        ListView list = partners.findViewById(R.id.choose_match_opponent_common_list_view);
        // Rows after the list's headers hold partners, so the first partner sits at
        // getHeaderViewsCount(); passing null as the recycled view builds a fresh row.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Harbour Seals", ((TextView) row.findViewById(R.id.opponent_team_list_view_item_team_name)).getText());
        shadowOf(list).performItemClick(list.getHeaderViewsCount());

        page = open(ViewTeamInfoActivity.class, shadowOf(partners).getNextStartedActivity());
        View more = page.findViewById(R.id.layout_common_title_bar_linear_layout_right);
        assertTrue(more.isShown());
        more.performClick();
        // The menu entry is found by its string, so changing the resource text changes what is
        // clicked; confirm() answers the dialog that follows.
        TeamSteps.clickInDialog(page.getString(R.string.view_team_info_page_text_delete_partner));
        TeamSteps.confirm();
        settle();
        assertEquals(0, TeamSteps.serverTeam(other).getPartnership());
        // After removal the page must offer the add action again, read freshly by id.
        assertTrue(page.findViewById(R.id.activity_team_member_relativelayout_add_friend).isShown());
    }

    @Test
    public void aTapOnTheListHeaderOpensNoTeam() throws Exception {
        TeamSteps.Session leader = new TeamSteps.Session(TestUsers.signInWithTeam("Leader", "Header FC"));
        // The leader's team has no partners, so position 0 can only be the list's header.
        Intent intent = new Intent().putExtra(PartnerTeamActivity.GROUP_ID, leader.groupId());
        PartnerTeamActivity partners = Robolectric.buildActivity(PartnerTeamActivity.class, intent).setup().get();
        settle();
        ListView list = partners.findViewById(R.id.choose_match_opponent_common_list_view);
        shadowOf(list).performItemClick(0);
        // A header tap must start no activity, so nothing is recorded.
        assertNull(shadowOf(partners).getNextStartedActivity());
    }

    /** The screen the intent names, started with it, with its server data loaded. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        // Fails with a readable mismatch when the intent names another screen; a null intent or
        // component throws instead.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // settle() lets the screen's server requests finish, so callers can assert loaded data at
        // once.
        settle();
        return activity;
    }
}
