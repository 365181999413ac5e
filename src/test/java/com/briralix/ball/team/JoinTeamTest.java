/*
 * Covers three ways into the team that the captain creates in setUp: applying from the team page,
 * accepting an invitation and refusing one. Each TeamSteps.Session holds one user's sign-in, and
 * use() switches to it. invitedPage therefore has to switch to the captain to invite and then back
 * to the invitee to sync and open the team helper. Results are read only after settle(). Checks on
 * the server go through appliedTeams and TeamSteps.serverTeam.
 */
package com.briralix.ball.team;

import static com.briralix.ball.team.TeamSteps.run;
import static com.briralix.ball.team.TeamSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.dashboard.work.BackgroundTaskApplyTeamList;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.application.message.activity.MessageHelperDetailsActivity;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.application.team.work.BackgroundTaskInviteJoinTeam;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.http.collector.SearchGroupListCollector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** Join a team from its page, by applying, or by answering an invitation. */
@RunWith(RobolectricTestRunner.class)
public class JoinTeamTest {

    /**
     * The captain's session, kept so invitedPage can switch back to the captain to send the
     * invitation.
     */
    private TeamSteps.Session mCaptain;
    /**
     * The id of the captain's team, read once in setUp and used by every test.
     */
    private int mGroupId;

    @Before
    public void setUp() {
        // Called before any sign-in so the users and the team below are made on the server it
        // starts.
        TeamSteps.start();
        mCaptain = new TeamSteps.Session(TestUsers.signInWithTeam("Captain", "Join FC"));
        mGroupId = mCaptain.groupId();
    }

    /** The names of the teams the signed-in user has applied to, as the server lists them. */
    private static String appliedTeams() throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        // The callback stores its data argument in answer, which is read once run returns.
        run(new BackgroundTaskApplyTeamList((ok, state, msg, data) -> answer.set(data), 0));
        SearchGroupListCollector c = (SearchGroupListCollector) answer.get();
        // An empty string means no answer or no group list; otherwise only the first listed team's
        // name is returned, which is enough while the applicant has one application.
        return c == null || c.getGroup() == null ? "" : c.getGroup().get(0).getName();
    }

    /** The team helper's notices, opened as the Messages tab opens them. */
    private MessageHelperDetailsActivity mNotices;

    /**
     * The captain invites a new user, who syncs the Messages tab, opens its team helper and taps
     * the invitation there.
     */
    private ViewTeamInfoActivity invitedPage() throws Exception {
        // The invitee signs in first to get an id, and the Session keeps it for switching back
        // later.
        TeamSteps.Session invitee = new TeamSteps.Session(TestUsers.signIn("Invitee"));
        // The invitation is sent as the captain, from the team's owner.
        mCaptain.use();
        run(new BackgroundTaskInviteJoinTeam("come", mGroupId, invitee.mId, null, 0));
        invitee.use();
        // Back as the invitee, syncing conversations from the server brings the invitation into
        // the messages the team helper lists.
        MessageApplication.getInstance().getConversationFromServer(FindBallApp.getContext(), invitee.mId);
        // Message type 0 is the value this test passes to open the team helper's list.
        mNotices = Robolectric.buildActivity(MessageHelperDetailsActivity.class,
                new Intent().putExtra(MessageHelperDetailsActivity.INTENT_KEY_MESSAGE_TYPE, 0)).setup().get();
        settle();
        return tapInvitation();
    }

    /** Taps the invitation row of the team helper and opens the page it starts. */
    private ViewTeamInfoActivity tapInvitation() throws Exception {
        ListView list = mNotices.findViewById(R.id.message_helper_details_common_list_view);
        // The first data row sits after any header views the list holds.
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("Captain invites you to join Join FC", ((TextView) row.findViewById(
                R.id.message_helper_details_textview_message_content_one)).getText().toString());
        // The click is made on the row's content layout, which is the view that starts the team
        // page.
        row.findViewById(R.id.message_helper_details_linearlayout_content_all).performClick();
        Intent intent = shadowOf(mNotices).getNextStartedActivity();
        // The started intent is replayed into a real team page, which reads the invitation from
        // it.
        ViewTeamInfoActivity page = Robolectric.buildActivity(ViewTeamInfoActivity.class, intent).setup().get();
        settle();
        return page;
    }

    @Test
    public void appliesToARecruitingTeam() throws Exception {
        TestUsers.signIn("Applicant");
        // A user who is not a member opens the team page, so the apply button must be offered.
        ViewTeamInfoActivity page = TeamSteps.teamPage(mGroupId, false);
        View apply = page.findViewById(R.id.activity_team_member_relativelayout_apply_join);
        assertEquals(View.VISIBLE, apply.getVisibility());

        apply.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.enter_text_with_tip_dialog_edit_text))
                .setText("I play in goal");
        // The reason typed in the dialog goes along with the application when OK is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.enter_text_with_tip_dialog_button_ok).performClick();
        settle();

        // The toast says the application waits for the captain's confirmation, not that the user
        // has joined.
        assertEquals(page.getString(R.string.view_team_info_page_text_submit_succeed_waiting_confirm),
                TeamSteps.toast());
        // The server lists the team among the applicant's applications.
        assertEquals("Join FC", appliedTeams());
    }

    /** The page opened from the invitation offers accept and refuse, and nothing else. */
    private static void assertAnswerButtonsOnly(ViewTeamInfoActivity page) {
        // The page opened from the invitation offers accepting and refusing, and hides applying.
        assertTrue(page.findViewById(R.id.activity_team_member_relativelayout_agree_join).isShown());
        assertTrue(page.findViewById(R.id.activity_team_member_relativelayout_refuse_join).isShown());
        assertFalse(page.findViewById(R.id.activity_team_member_relativelayout_apply_join).isShown());
    }

    @Test
    public void acceptsAnInvitation() throws Exception {
        ViewTeamInfoActivity page = invitedPage();
        assertAnswerButtonsOnly(page);
        page.findViewById(R.id.activity_team_member_relativelayout_agree_join).performClick();
        settle();

        MemberShip m = LoginApplication.getInstance().getLoginUser().getMemberShip();
        // Accepting updates the signed-in user's membership to the captain's team at once.
        assertEquals(mGroupId, m.getGroupId());
        // The member count shown becomes 2: the captain and the invitee.
        assertEquals("2", ((android.widget.TextView) page.findViewById(
                R.id.activity_view_team_info_text_view_team_member_count)).getText().toString());
    }

    /** Refusing sends the invitation's own status, so the server drops it: tapped again, the page asks nothing. */
    @Test
    public void refusesAnInvitation() throws Exception {
        ViewTeamInfoActivity page = invitedPage();
        assertAnswerButtonsOnly(page);
        page.findViewById(R.id.activity_team_member_relativelayout_refuse_join).performClick();
        settle();
        // Refusing shows no toast and hides the answer buttons.
        assertNull(TeamSteps.toast());
        assertFalse(page.findViewById(R.id.activity_team_member_relativelayout_agree_join).isShown());
        // No membership is kept, and the server's team still has only its captain.
        assertNull(LoginApplication.getInstance().getLoginUser().getMemberShip());
        assertEquals(1, TeamSteps.serverTeam(mGroupId).getTotal_members());

        // Tapping the same notice again opens a fresh page, which offers applying instead, since
        // the server has dropped the invitation.
        page = tapInvitation();
        assertFalse(page.findViewById(R.id.activity_team_member_relativelayout_agree_join).isShown());
        assertTrue(page.findViewById(R.id.activity_team_member_relativelayout_apply_join).isShown());
    }
}
