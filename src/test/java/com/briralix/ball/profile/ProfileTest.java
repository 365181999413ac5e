/*
 * Checks the signed-in user's own profile in two places: the Me tab of the home screen, and the
 * TeamMemberInfoActivity that tab starts. On that page the height is edited through a dialog.
 * Going back from the page must save the edit, which the test confirms by reading the user
 * straight from the server with UserInfoRequest.
 */
package com.briralix.ball.profile;

import static com.briralix.ball.friend.Steps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.UserInfoCollector;
import com.briralix.ball.http.request.UserInfoRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The "Me" tab shows my profile; my own profile page edits a field and saves it on back. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Reads a view's text; the id must belong to a TextView, or the cast fails.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabOpensMyProfileWhichSavesAnEdit() throws Exception {
        // The returned id belongs to the signed-in user and is used both to check the profile
        // intent and to query the server at the end.
        int me = TestUsers.signInWithTeam("Mia", "Tigers");
        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
        home.findViewById(R.id.layout_home_tab_host_linearlayout_me).performClick();
        // Runs the tasks queued on the main looper so the Me tab's content is drawn before its
        // texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mia", text(home, R.id.activity_user_info_textview_user_name));
        assertEquals("Tigers", text(home, R.id.activity_user_info_textview_team_name));
        assertTrue(home.findViewById(R.id.activity_user_info_textview_leader).isShown());

        home.findViewById(R.id.activity_user_info_linearlayout_my_info).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The default 0 makes a missing USER_ID extra fail.
        assertEquals(me, next.getIntExtra(TeamMemberInfoActivity.USER_ID, 0));
        TeamMemberInfoActivity info = Robolectric.buildActivity(TeamMemberInfoActivity.class, next).setup().get();
        settle(() -> "Tigers".equals(text(info, R.id.activity_team_member_text_view_team_name)));
        assertEquals("Mia", text(info, R.id.activity_team_member_text_view_user_name));
        assertTrue(info.findViewById(R.id.activity_team_member_image_view_height).isShown());

        info.findViewById(R.id.activity_team_member_linear_layout_height).performClick();
        // Clicking the height row opens an AlertDialog; the latest dialog is that one, and its
        // text field takes the new value.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.enter_text_dialog_edit_text)).setText("182");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The page text is updated by a task on the main looper, so the looper is run before the
        // formatted height is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(info.getString(R.string.team_member_info_page_text_height, "182"),
                text(info, R.id.activity_team_member_text_view_height));

        info.findViewById(R.id.layout_common_title_bar_linear_layout_left).performClick();
        // Waits until the back button has finished the page; the save is checked only after that.
        settle(info::isFinishing);
        assertTrue(info.isFinishing());
        UserInfoCollector collector = new UserInfoCollector();
        new UserInfoRequest(me).doRequest(new HttpResponse(collector), true);
        // The server's copy must hold 182, not just the page.
        assertEquals(182, collector.getUser().toUser(me).getHeight());
    }
}
