package com.briralix.ball.team;

import static com.briralix.ball.team.TeamSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import com.briralix.ball.application.team.work.BackgroundTaskAddPartner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J28: a leader finds a team by name and sees his partner teams. The team page's partner buttons
 * (add, refuse, remove) are never shown nor reachable as decompiled, so the partnership is made by
 * its worker.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerTeamTest {

    @Before
    public void setUp() {
        TeamSteps.start();
    }

    @Test
    public void findsATeamAndListsPartners() throws Exception {
        int other = new TeamSteps.Session(TestUsers.signInWithTeam("Rival", "Harbour Seals")).groupId();
        TestUsers.signInWithTeam("Leader", "Partner FC");

        Intent intent = new Intent();
        intent.putExtra(FriendSearchActivity.SEARCH_TYPE, 2);
        FriendSearchActivity search = Robolectric.buildActivity(FriendSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.activity_friend_search_friend_edittext_search)).setText("harbour");
        search.findViewById(R.id.activity_friend_search_friend_button_search).performClick();
        settle();
        ListView found = search.findViewById(R.id.activity_friend_search_friend_listview);
        assertEquals(1, found.getAdapter().getCount());
        shadowOf(found).performItemClick(0);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(other, open.getIntExtra(ViewTeamInfoActivity.GROUP_ID, 0));

        // The page's "add partner" button is never shown nor wired (as decompiled): its worker is run.
        TeamSteps.run(new BackgroundTaskAddPartner(other, "", null, 0));
        assertEquals(1, TeamSteps.serverTeam(other).getPartnership());

        PartnerTeamActivity partners = Robolectric.buildActivity(PartnerTeamActivity.class).setup().get();
        settle();
        ListView list = partners.findViewById(R.id.choose_match_opponent_common_list_view);
        assertEquals(View.VISIBLE, partners.findViewById(R.id.choose_match_opponent_common_pull_refresh_view).getVisibility());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Harbour Seals", ((TextView) row.findViewById(R.id.opponent_team_list_view_item_team_name)).getText());
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        assertEquals(other, shadowOf(partners).getNextStartedActivity().getIntExtra(ViewTeamInfoActivity.GROUP_ID, 0));
    }
}
