/*
 * Robolectric tests of a team's info page: as a player of another team sees it, as its leader
 * edits it, and as a member quits through its menu. Each test signs in the users it needs, opens
 * the page through TeamSteps.teamPage, clicks through views and dialogs, and then checks the page,
 * the server's team record and the locally held membership. The user signed in last, or switched
 * to with use(), is the one the page is viewed as.
 */
package com.briralix.ball.team;

import static com.briralix.ball.team.TeamSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.space.activity.TeamFeedListActivity;
import com.briralix.ball.application.team.activity.TeamMembersActivity;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.http.collector.model.GroupCollector;
import com.briralix.ball.match.MatchTestSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A team's page as another team's player sees it; its leader edits it, a member quits. */
@RunWith(RobolectricTestRunner.class)
public class TeamPageTest {

    @Before
    public void setUp() {
        TeamSteps.start();
    }

    private static String text(ViewTeamInfoActivity page, int id) {
        // Reads a view's text as a String for comparison with expected values.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAnotherTeamAndOpensItsMembersAndSpace() throws Exception {
        TeamSteps.Session captain = new TeamSteps.Session(TestUsers.signInWithTeam("Host", "Page FC"));
        TeamSteps.addMember(captain, "Winger");
        int groupId = captain.groupId();
        // The visitor signs in last, with a team of his own, so the page below is seen by another
        // team's player.
        TestUsers.signInWithTeam("Visitor", "Visitors FC");

        ViewTeamInfoActivity page = TeamSteps.teamPage(groupId, false);
        assertEquals("Page FC", text(page, R.id.activity_view_team_info_text_view_team_name));
        // Two members: the host and the winger added above.
        assertEquals("2", text(page, R.id.activity_view_team_info_text_view_team_member_count));
        assertEquals(page.getString(R.string.view_team_info_page_recruiting_yes),
                text(page, R.id.activity_view_team_info_text_view_recruiting));
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_team_member_relativelayout_order_match).getVisibility());
        // Applying to join is hidden since this visitor already belongs to a team, while
        // challenging to a match stays visible.
        assertEquals(View.GONE, page.findViewById(R.id.activity_team_member_relativelayout_apply_join).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.activity_view_team_info_linear_layout_team_announce).getVisibility());

        page.findViewById(R.id.activity_view_team_info_linearlayout_team_member).performClick();
        Intent members = shadowOf(page).getNextStartedActivity();
        assertEquals(TeamMembersActivity.class.getName(), members.getComponent().getClassName());
        assertEquals(groupId, members.getIntExtra(TeamMembersActivity.GROUP_ID, 0));
        // The default true means only an extra set explicitly to false passes.
        assertFalse(members.getBooleanExtra(TeamMembersActivity.IS_SELF_TEAM, true));

        page.findViewById(R.id.activity_view_team_info_linearlayout_team_space).performClick();
        Intent space = shadowOf(page).getNextStartedActivity();
        assertEquals(TeamFeedListActivity.class.getName(), space.getComponent().getClassName());
        assertEquals(groupId, space.getIntExtra(TeamFeedListActivity.GROUP_ID, 0));
    }

    @Test
    public void leaderRenamesMovesAndStopsRecruitingOnLeaving() throws Exception {
        TeamSteps.Session captain = new TeamSteps.Session(TestUsers.signInWithTeam("Boss", "Old Name FC"));
        ViewTeamInfoActivity page = TeamSteps.teamPage(captain.groupId(), false);

        page.findViewById(R.id.activity_view_team_info_linear_layout_team_head).performClick();
        // Renaming starts from the header's option dialog; the entry is found by its string.
        TeamSteps.clickInDialog(page.getString(R.string.common_text_change_nickname));
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.enter_text_dialog_edit_text)).setText("New Name FC");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's handler run before the next step.
        shadowOf(Looper.getMainLooper()).idle();

        MatchTestSteps.pickPlace(page, R.id.activity_view_team_info_linear_layout_usual_stadium, "Park Pitch");
        page.findViewById(R.id.activity_view_team_info_linear_layout_recruiting).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_dialog_list_view);
        // Choice 1 is the one that shows the recruiting-no text checked below.
        shadowOf(choices).performItemClick(1);
        assertEquals(page.getString(R.string.view_team_info_page_recruiting_no),
                text(page, R.id.activity_view_team_info_text_view_recruiting));

        page.findViewById(R.id.layout_common_title_bar_linear_layout_left).performClick();
        // settle() lets the save triggered by leaving reach the server before it is read.
        settle();
        assertTrue(page.isFinishing());
        GroupCollector team = TeamSteps.serverTeam(captain.groupId());
        assertEquals("New Name FC", team.getName());
        assertEquals(0, team.getIs_recruiting());
        assertEquals("Park Pitch", team.getSite());
        // The rename must also reach the locally held membership, not just the server.
        assertEquals("New Name FC", LoginApplication.getInstance().getLoginUser().getMemberShip().getGroupName());
    }

    @Test
    public void memberQuitsFromTheMenu() throws Exception {
        TeamSteps.Session captain = new TeamSteps.Session(TestUsers.signInWithTeam("Skipper", "Quit FC"));
        int groupId = captain.groupId();
        // Leaver is made current, so the page and the quit act as a plain member.
        TeamSteps.addMember(captain, "Leaver").use();

        ViewTeamInfoActivity page = TeamSteps.teamPage(groupId, false);
        page.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        TeamSteps.clickInDialog(page.getString(R.string.view_team_info_page_button_quit_team));
        TeamSteps.confirm();
        settle();

        // Quitting clears the local membership, drops the server count from 2 to 1, and offers the
        // apply-to-join action again.
        assertNull(LoginApplication.getInstance().getLoginUser().getMemberShip());
        assertEquals(1, TeamSteps.serverTeam(groupId).getTotal_members());
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_team_member_relativelayout_apply_join).getVisibility());
    }
}
