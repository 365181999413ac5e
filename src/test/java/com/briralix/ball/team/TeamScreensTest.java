/*
 * Robolectric tests for the home screen's Team tab and the screens reached from it: applied teams
 * for a user with no team, the tab pages for a member, creating a team, posting and commenting on
 * an announcement, the team space feed, and the older album screen. Each test signs users in
 * through TestUsers, builds screens directly, and starts any screen it opens from the intent the
 * previous one recorded. settle() follows every action that reaches the server, and results are
 * checked on screen and, where it matters, against the server.
 */
package com.briralix.ball.team;

import static com.briralix.ball.team.TeamSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.feed.work.FeedCreateWorker;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.post.activity.PostActivity;
import com.briralix.ball.application.post.activity.PostEditActivity;
import com.briralix.ball.application.space.activity.TeamFeedListActivity;
import com.briralix.ball.application.space.activity.TeamSpaceActivity;
import com.briralix.ball.application.team.activity.CreateTeamActivity;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.application.team.work.BackgroundTaskApplyJoinTeam;
import com.briralix.ball.common.activity.QRInfoActivity;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.feed.FeedSteps;
import com.briralix.ball.http.collector.model.GroupCollector;
import com.briralix.ball.match.MatchTestSteps;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.CommentListInfoCollector;
import com.briralix.ball.http.collector.CommentRequestParams;
import com.briralix.ball.http.request.CommentListRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The Team tab, creating a team, announcements, the team space, the old album. */
@RunWith(RobolectricTestRunner.class)
public class TeamScreensTest {

    @Before
    public void setUp() {
        TeamSteps.start();
    }

    private static String text(View root, int id) {
        // Takes any root view, so text held outside the activity's own content can also be read.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The home screen on its Team tab, with the tab's workers ended. */
    private static HomeMenuActivity teamTab() throws InterruptedException {
        // A new home activity is built on every call, so calling again reloads the tab as the
        // current user.
        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
        home.findViewById(R.id.layout_home_tab_host_linearlayout_team).performClick();
        settle();
        return home;
    }

    @Test
    public void teamTabShowsAppliedTeamsWithoutATeamAndThePagesWithOne() throws Exception {
        TeamSteps.Session captain = new TeamSteps.Session(TestUsers.signInWithTeam("Cap", "Tab FC"));
        int groupId = captain.groupId();
        // The fan signs in last and has no team, so the first teamTab() below is built as the fan.
        int fan = TestUsers.signIn("Fan");
        TeamSteps.run(new BackgroundTaskApplyJoinTeam("", groupId, fan, null, 0));

        HomeMenuActivity home = teamTab();
        assertEquals(View.VISIBLE, home.findViewById(R.id.team_main_relative_layout_no_team).getVisibility());
        // The applied-teams number is looked up from the window's decor view rather than the
        // activity.
        assertEquals("1", text(home.getWindow().getDecorView(), R.id.activity_dash_board_no_team_apply_teams_number));
        ListView applied = home.findViewById(R.id.activity_dash_board_no_team_common_list_view);
        // The first row after the list's headers is the one team applied to, and tapping it opens
        // that team's page.
        shadowOf(applied).performItemClick(applied.getHeaderViewsCount());
        assertEquals(groupId, shadowOf(home).getNextStartedActivity().getIntExtra(ViewTeamInfoActivity.GROUP_ID, 0));
        home.findViewById(R.id.activity_dash_board_no_team_button_create_team).performClick();
        assertEquals(CreateTeamActivity.class.getName(), TeamSteps.next(home));

        // Switching to the captain and rebuilding the tab shows the member view instead of the
        // no-team one.
        captain.use();
        home = teamTab();
        assertEquals(View.GONE, home.findViewById(R.id.team_main_relative_layout_no_team).getVisibility());
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Three pages, opening on index 2.
        assertEquals(2, pager.getCurrentItem());
        home.findViewById(R.id.team_main_linear_layout_right).performClick();
        // The right-hand button is pressed first, then the team detail entry is clicked.
        home.findViewById(R.id.team_main_linear_layout_menu_team_detail).performClick();
        assertEquals(groupId, shadowOf(home).getNextStartedActivity().getIntExtra(ViewTeamInfoActivity.GROUP_ID, 0));
    }

    @Test
    public void tappingTheAppliedTeamsListsRefreshHeaderOpensNoTeam() throws Exception {
        int groupId = new TeamSteps.Session(TestUsers.signInWithTeam("Cap", "Tab FC")).groupId();
        int fan = TestUsers.signIn("Fan");
        TeamSteps.run(new BackgroundTaskApplyJoinTeam("", groupId, fan, null, 0));

        HomeMenuActivity home = teamTab();
        ListView applied = home.findViewById(R.id.activity_dash_board_no_team_common_list_view);
        // Position 0 is the refresh header, so nothing must be started.
        shadowOf(applied).performItemClick(0);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void createsATeamWhereTheDeviceIsWithAPickedGround() throws Exception {
        TestUsers.signIn("Founder");
        CreateTeamActivity create = Robolectric.buildActivity(CreateTeamActivity.class).setup().get();
        settle();
        // Only checks that some location text was filled in before creating.
        assertTrue(text(create.getWindow().getDecorView(), R.id.create_team_text_view_team_location).length() > 0);
        ((EditText) create.findViewById(R.id.create_team_edit_text_team_name)).setText("Fresh FC");
        MatchTestSteps.pickPlace(create, R.id.create_team_page_linear_layout_usual_stadium, "Riverside Ground");
        create.findViewById(R.id.create_team_button_create).performClick();
        settle();

        Intent qr = shadowOf(create).getNextStartedActivity();
        assertEquals(QRInfoActivity.class.getName(), qr.getComponent().getClassName());
        // The new team's id is taken from the founder's local membership, which creation must have
        // set.
        int groupId = LoginApplication.getInstance().getLoginUser().getMemberShip().getGroupId();
        // The QR screen's extra is read by its literal key, so renaming that key breaks this
        // check.
        assertEquals(groupId, qr.getIntExtra("com.briralix.ball.common.activity.qrcode.info.id", 0));
        GroupCollector team = TeamSteps.serverTeam(groupId);
        assertEquals("Fresh FC", team.getName());
        assertEquals("Riverside Ground", team.getSite());
        // Floats are compared within 1e-4.
        assertEquals(39.9f, team.getLatitude(), 1e-4);
        assertEquals(116.4f, team.getLongitude(), 1e-4);
        assertTrue(create.isFinishing());
    }

    @Test
    public void leaderPostsAnAnnouncementThatOpensFromTheTab() throws Exception {
        TestUsers.signInWithTeam("Boss", "Notice FC");
        HomeMenuActivity home = teamTab();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        settle();
        home.findViewById(R.id.announce_list_button_add).performClick();
        // The edit screen is built from the intent the add button recorded.
        PostEditActivity edit = Robolectric.buildActivity(PostEditActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.activity_team_member_edit_text_content)).setText("Training at 7");
        edit.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        settle();
        assertTrue(edit.isFinishing());

        // A new home is built to reload the announcements from the server.
        home = teamTab();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        settle();
        ListView list = home.findViewById(R.id.announce_list_common_list_view);
        int first = list.getHeaderViewsCount();
        assertEquals("Training at 7", text(list.getAdapter().getView(first, null, list), R.id.list_view_item_content));
        shadowOf(list).performItemClick(first);
        Intent open = shadowOf(home).getNextStartedActivity();
        PostActivity post = Robolectric.buildActivity(PostActivity.class, open).setup().get();
        settle();
        ListView comments = post.findViewById(R.id.announce_with_comments_list_view);
        // The announcement's own text is in the last header, just before the first comment, hence
        // getHeaderViewsCount() - 1.
        assertEquals("Training at 7", text(comments.getAdapter().getView(comments.getHeaderViewsCount() - 1, null, comments),
                R.id.comment_newest_comment_content));

        // a comment is queued and sent in the background
        ((EditText) post.findViewById(R.id.comment_add_layout_edit_text)).setText("See you there");
        post.findViewById(R.id.comment_add_layout_add_button).performClick();
        CommentRequestParams params = new CommentRequestParams();
        // Comments are looked up by the post id the list passed to the post screen, with type 1.
        params.setReply_id(open.getIntExtra(PostActivity.INTENT_KEY_POST_ID, 0));
        params.setType(1);
        CommentListInfoCollector sent = new CommentListInfoCollector();
        // Polls up to 100 times, 20 ms apart (about 2 seconds), until the server lists a comment;
        // if none arrives the get(0) below throws and the test fails.
        for (int i = 0; i < 100 && (sent.getCommentList() == null || sent.getCommentList().isEmpty()); i++) {
            Thread.sleep(20);
            new CommentListRequest(params).doRequest(new HttpResponse(sent), true);
        }
        assertEquals("See you there", sent.getCommentList().get(0).getContent());
    }

    @Test
    public void teamSpaceListsTheTeamsPostsAndItsLeaderDeletesOne() throws Exception {
        TeamSteps.Session lead = new TeamSteps.Session(TestUsers.signInWithTeam("Lead", "Space FC"));
        for (FeedCreateWorker post : new FeedCreateWorker[] {
                new FeedCreateWorker(1, null, "Team news", null), new FeedCreateWorker(0, null, "Just me", null) }) {
            post.execute();
            // get() waits for each worker, so both posts exist before the space is opened.
            post.get();
        }

        Intent intent = new Intent();
        intent.putExtra(TeamFeedListActivity.GROUP_ID, lead.groupId());
        TeamFeedListActivity space = Robolectric.buildActivity(TeamFeedListActivity.class, intent).setup().get();
        settle();
        ListView list = space.findViewById(R.id.activity_base_feed_common_pull_refresh_list_view);
        // Rows are found by text: the team name and the first worker's post appear, while the
        // second worker's post must not.
        assertNotNull(FeedSteps.row(list, "Space FC"));
        assertNull(FeedSteps.row(list, "Just me"));
        FeedSteps.row(list, "Team news").findViewById(R.id.layout_feed_list_item_imageview_delete).performClick();
        // Confirms deletion through the latest alert dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(FeedSteps.row(list, "Team news"));
        // The server feed read by FeedSteps.feed(4) must also be empty afterwards.
        assertTrue(FeedSteps.feed(4).isEmpty());
    }

    @Test
    public void aFeedTheLeaderDeletedStaysGoneWhenTheNextPageLoads() throws Exception {
        TeamSteps.Session lead = new TeamSteps.Session(TestUsers.signInWithTeam("Lead", "Pages FC"));
        // Eleven posts, so that loading a further page has something to bring back, as the test
        // relies on.
        for (int i = 0; i < 11; i++) {
            FeedCreateWorker post = new FeedCreateWorker(1, null, "News " + i, null);
            post.execute();
            post.get();
        }

        Intent intent = new Intent();
        intent.putExtra(TeamFeedListActivity.GROUP_ID, lead.groupId());
        TeamFeedListActivity space = Robolectric.buildActivity(TeamFeedListActivity.class, intent).setup().get();
        settle();
        CommonPullRefreshListView list = space.findViewById(R.id.activity_base_feed_common_pull_refresh_list_view);
        FeedSteps.row(list, "News 10").findViewById(R.id.layout_feed_list_item_imageview_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Forces the next page to load after the delete; the deleted post must not come back with
        // it.
        list.setFooterRefreshing();
        settle();
        assertNull(FeedSteps.row(list, "News 10"));
    }

    /** The older team album, opened directly: a photo taken for it becomes a post with its caption. */
    @Test
    public void albumPhotoBecomesAPost() throws Exception {
        TeamSteps.Session lead = new TeamSteps.Session(TestUsers.signInWithTeam("Keeper", "Album FC"));
        Intent intent = new Intent().putExtra(TeamSpaceActivity.GROUP_ID, lead.groupId());
        TeamSpaceActivity album = Robolectric.buildActivity(TeamSpaceActivity.class, intent).setup().get();
        settle();
        album.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_dialog_list_view);
        // Choice 0 starts an activity for a result, taking a photo into the path given by
        // EXTRA_OUTPUT.
        shadowOf(choices).performItemClick(0);
        ShadowActivity.IntentForResult shot = shadowOf(album).getNextStartedActivityForResult();
        // Nothing answers the camera intent here, so the test writes a 64×64 PNG at that path
        // itself, creating folders first.
        File photo = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result has no data intent, so the screen must read the photo from the output path it
        // chose.
        shadowOf(album).receiveResult(shot.intent, Activity.RESULT_OK, null);
        settle();
        Dialog caption = ShadowDialog.getLatestDialog();
        ((EditText) caption.findViewById(R.id.enter_text_with_tip_dialog_edit_text)).setText("Cup final");
        // The first caption button posts the photo with the caption typed above.
        caption.findViewById(R.id.enter_text_with_tip_dialog_button_one).performClick();
        settle();
        assertNotNull(FeedSteps.row(album.findViewById(R.id.activity_team_space_page_list_view), "Cup final"));
    }
}
