/*
 * Robolectric tests of a leader managing his team's members: listing and opening members,
 * promoting and removing one, inviting a player who has no team, and answering join applications.
 * A captain with a team is signed in before each test and his group id kept in fields. Tests
 * switch the active user with Session.use() before acting, because each screen or background task
 * runs as whoever is current. Outcomes are checked on screen and against the server through
 * serverRole(), which re-fetches the member list, and applications(), which runs the apply-list
 * task.
 */
package com.briralix.ball.team;

import static com.briralix.ball.team.TeamSteps.run;
import static com.briralix.ball.team.TeamSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.dashboard.work.BackgroundTaskApplyTeamList;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.application.message.activity.MessageHelperDetailsActivity;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.application.team.activity.TeamMembersActivity;
import com.briralix.ball.application.team.work.BackgroundTaskApplyJoinTeam;
import com.briralix.ball.http.collector.SearchGroupListCollector;
import com.briralix.ball.http.collector.model.MemberCollector;
import com.briralix.ball.http.collector.MemberListCollector;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.request.MemberListRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The leader manages the members: list, promote, remove; answers applications. */
@RunWith(RobolectricTestRunner.class)
public class TeamMembersTest {

    /**
     * The team's leader, signed in fresh before each test; tests call use() on him to act as
     * leader again after acting as someone else.
     */
    private TeamSteps.Session mCaptain;
    /**
     * Cached once in setUp, so serverRole() always queries the captain's team whichever user is
     * active.
     */
    private int mGroupId;

    @Before
    public void setUp() {
        TeamSteps.start();
        mCaptain = new TeamSteps.Session(TestUsers.signInWithTeam("Chief", "Members FC"));
        mGroupId = mCaptain.groupId();
    }

    /** The names in the member list, as shown. */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // Skips headers and footers so only member rows are read; e.g. with one header, one footer
        // and two members the count is 4 and only positions 1 and 2 are read.
        for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
            // A null convert view makes the adapter build a new row, so the text reflects current
            // data.
            View row = a.getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.activity_team_members_list_item_text_view_member_name))
                    .getText().toString());
        }
        return out;
    }

    /** user id → role of the team's confirmed members, as the server holds them. */
    private int serverRole(int userId) {
        MemberListCollector collector = new MemberListCollector();
        // The collector is read straight after doRequest returns, so it must already be filled by
        // then; the 0 is passed as is.
        new MemberListRequest(mGroupId, 0).doRequest(new HttpResponse(collector), true);
        for (MemberCollector m : collector.getList()) {
            if (m.getUser_id() == userId) {
                // Roles seen in these tests: 2 after promotion and 0 after accepting an
                // application.
                return m.getRole();
            }
        }
        // -1 means the user is not among the confirmed members, e.g. after removal or a refused
        // application.
        return -1;
    }

    private TeamMemberInfoActivity memberPage(int userId, boolean fromMessage) throws Exception {
        Intent intent = new Intent();
        intent.putExtra(TeamMemberInfoActivity.USER_ID, userId);
        // Tests that answer applications pass true; the agree and reject views they click are the
        // ones this flag is expected to expose.
        intent.putExtra(TeamMemberInfoActivity.IS_FROM_MESSAGE_PAGE, fromMessage);
        TeamMemberInfoActivity page = Robolectric.buildActivity(TeamMemberInfoActivity.class, intent).setup().get();
        settle();
        return page;
    }

    @Test
    public void listsMembersPromotesAndRemovesOne() throws Exception {
        TeamSteps.Session winger = TeamSteps.addMember(mCaptain, "Winger");
        Intent intent = new Intent();
        intent.putExtra(TeamMembersActivity.GROUP_ID, mGroupId);
        intent.putExtra(TeamMembersActivity.IS_SELF_TEAM, true);
        TeamMembersActivity members = Robolectric.buildActivity(TeamMembersActivity.class, intent).setup().get();
        settle();
        ListView list = members.findViewById(R.id.activity_team_members_list_view_team_members);
        // The captain is listed before the added member, which fixes the row clicked below.
        assertEquals(List.of("Chief", "Winger"), names(list));

        // One past the headers is the second member, "Winger".
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
        Intent next = shadowOf(members).getNextStartedActivity();
        // 0 is the default, so a missing extra fails the comparison instead of throwing.
        assertEquals(winger.mId, next.getIntExtra(TeamMemberInfoActivity.USER_ID, 0));

        // The member page is built directly with the same id rather than from the recorded intent.
        TeamMemberInfoActivity page = memberPage(winger.mId, false);
        page.findViewById(R.id.activity_team_member_relativelayout_promote_captain).performClick();
        settle();
        assertEquals(2, serverRole(winger.mId));
        // Promotion must show the leader badge and offer the drop-captain action on the same page
        // without reopening it.
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_team_member_text_view_leader).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_team_member_relativelayout_drop_captain).getVisibility());

        page.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        TeamSteps.clickInDialog(page.getString(R.string.team_member_info_page_dialog_remove_team));
        TeamSteps.confirm();
        settle();
        // After removal the server no longer lists Winger, and the page shows the no-team text in
        // place of a team name.
        assertEquals(-1, serverRole(winger.mId));
        assertEquals(page.getString(R.string.common_text_no_team),
                ((TextView) page.findViewById(R.id.activity_team_member_text_view_team_name)).getText().toString());
    }

    /** The leader invites a player with no team from his page; the invitation reaches the player's team helper. */
    @Test
    public void leaderInvitesAPlayerWithNoTeam() throws Exception {
        // Signing in the free player makes him current, so the captain must be made current again
        // before inviting.
        TeamSteps.Session free = new TeamSteps.Session(TestUsers.signIn("Free Agent"));
        mCaptain.use();
        TeamMemberInfoActivity page = memberPage(free.mId, false);
        View invite = page.findViewById(R.id.activity_team_member_relativelayout_invite_team);
        assertTrue(invite.isShown());
        invite.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.enter_text_with_tip_dialog_edit_text))
                .setText("We need a striker");
        // The text is set before OK is pressed, so the invitation carries "We need a striker".
        ShadowDialog.getLatestDialog().findViewById(R.id.enter_text_with_tip_dialog_button_ok).performClick();
        settle();

        // The player must be current before his conversations are fetched, or the captain's would
        // be loaded.
        free.use();
        // Pulls conversations from the server so the helper screen has the invitation to show.
        MessageApplication.getInstance().getConversationFromServer(FindBallApp.getContext(), free.mId);
        MessageHelperDetailsActivity helper = Robolectric.buildActivity(MessageHelperDetailsActivity.class,
                new Intent().putExtra(MessageHelperDetailsActivity.INTENT_KEY_MESSAGE_TYPE, 0)).setup().get();
        settle();
        ListView list = helper.findViewById(R.id.message_helper_details_common_list_view);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The message text is built from the leader's name and the team name.
        assertEquals("Chief invites you to join Members FC", ((TextView) row.findViewById(
                R.id.message_helper_details_textview_message_content_one)).getText().toString());
    }

    /** The teams a user has applied to, as the server lists them to that user. */
    private static int applications(TeamSteps.Session user) throws Exception {
        // Makes the given user current as a side effect; callers must switch back before acting as
        // someone else.
        user.use();
        AtomicReference<Object> answer = new AtomicReference<>();
        // The callback stores its data in the reference, and it is read right after run() returns.
        run(new BackgroundTaskApplyTeamList((ok, state, msg, data) -> answer.set(data), 0));
        SearchGroupListCollector c = (SearchGroupListCollector) answer.get();
        // A null group list counts as no applications.
        return c.getGroup() == null ? 0 : c.getGroup().size();
    }

    /** Applications reach the leader from a message: one accepted (joins), one refused (dropped). */
    @Test
    public void leaderAcceptsOneApplicationAndRefusesAnother() throws Exception {
        TeamSteps.Session keeper = new TeamSteps.Session(TestUsers.signIn("Keeper"));
        // Each player applies just after signing in, so the application is sent as that player.
        run(new BackgroundTaskApplyJoinTeam("", mGroupId, keeper.mId, null, 0));
        TeamSteps.Session striker = new TeamSteps.Session(TestUsers.signIn("Striker"));
        run(new BackgroundTaskApplyJoinTeam("", mGroupId, striker.mId, null, 0));
        // Checks the striker's application exists before the leader refuses it; this also leaves
        // the striker current.
        assertEquals(1, applications(striker));

        // Switches back to the leader, since applications() left the striker current.
        mCaptain.use();
        TeamMemberInfoActivity keeperPage = memberPage(keeper.mId, true);
        keeperPage.findViewById(R.id.activity_team_member_relativelayout_agree_team).performClick();
        settle();
        // Accepting makes the keeper a confirmed member with role 0.
        assertEquals(0, serverRole(keeper.mId));

        TeamMemberInfoActivity strikerPage = memberPage(striker.mId, true);
        assertEquals(View.VISIBLE, strikerPage.findViewById(R.id.activity_team_member_relativelayout_reject_team).getVisibility());
        strikerPage.findViewById(R.id.activity_team_member_relativelayout_reject_team).performClick();
        settle();
        // Refusing closes the page; the server must then not list the striker, and his own
        // application list must be empty.
        assertTrue(strikerPage.isFinishing());
        assertEquals(-1, serverRole(striker.mId));
        assertEquals(0, applications(striker));
    }
}
